/*
 * Stand-in for com.cardiomood.android.controls.gauge.SpeedometerGauge: a dial, inflatable from XML,
 * with a 0..max scale painted in coloured ranges and a needle that moves to a value. Written from
 * its callers in BaseActivity, which show the elapsed shift on it (max and needle in seconds).
 */
package com.cardiomood.android.controls.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeedometerGauge extends View {

    private static final float START_ANGLE = 150f;
    private static final float SWEEP = 240f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<double[]> ranges = new ArrayList<>();
    private double maxSpeed = 100;
    private double speed;
    private ValueAnimator animator;

    public SpeedometerGauge(Context context) {
        this(context, null);
    }

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        needlePaint.setColor(Color.RED);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed > 0 ? maxSpeed : 1;
        invalidate();
    }

    /**
     * Paints [from, to] in color over whatever was added before. Earlier ranges the new opaque one
     * covers completely can no longer be seen, so they are dropped: the callers add one range a
     * second for a whole shift.
     */
    public void addColoredRange(double from, double to, int color) {
        if (Color.alpha(color) == 255) {
            for (Iterator<double[]> it = ranges.iterator(); it.hasNext(); ) {
                double[] r = it.next();
                if (r[0] >= from && r[1] <= to) {
                    it.remove();
                }
            }
        }
        ranges.add(new double[]{from, to, color});
        invalidate();
    }

    /** Moves the needle to value over duration ms, after startDelay ms. */
    public void setSpeed(double value, long duration, long startDelay) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat((float) speed, (float) value);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(a -> {
            speed = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float angleOf(double value) {
        double v = Math.max(0, Math.min(value, maxSpeed));
        return (float) (START_ANGLE + SWEEP * v / maxSpeed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 8f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f - stroke / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setStrokeWidth(stroke);
        for (double[] r : ranges) {
            arcPaint.setColor((int) r[2]);
            float start = angleOf(r[0]);
            canvas.drawArc(oval, start, angleOf(r[1]) - start, false, arcPaint);
        }
        double a = Math.toRadians(angleOf(speed));
        needlePaint.setStrokeWidth(stroke / 3f);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)),
                needlePaint);
        canvas.drawCircle(cx, cy, stroke / 2f, needlePaint);
    }
}
