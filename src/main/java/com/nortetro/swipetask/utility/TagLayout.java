/*
 * Places the visible children in rows from left to right and starts a new row when the next child
 * would pass the right padding edge. onMeasure and onLayout walk the children with the same wrap
 * rule, so the height that onMeasure reports matches where onLayout puts the rows. Children set to
 * GONE take no space in either pass. A row's height is that of its tallest child.
 */
package com.nortetro.swipetask.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout for member chips: children go left to right and wrap to a new line when the row is
 * full.
 */
public class TagLayout extends ViewGroup {

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // The right edge that content may reach. Past it, a child starts a new row.
        int maxRight = widthSize - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A row wraps only once it already holds a child, so a child wider than the row still
            // gets a row of its own. For example, with no padding, a width of 200 and children 120
            // and 100 wide: the second gives 120 + 100 = 220 > 200, so it moves down by the first
            // row's height. With UNSPECIFIED width, nothing wraps.
            if (!unbounded && x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            // usedWidth is the widest row's right edge, and only the unbounded case reads it.
            usedWidth = Math.max(usedWidth, x);
            lineHeight = Math.max(lineHeight, h);
        }
        int height = y + lineHeight + getPaddingBottom();
        // resolveSize then fits the wanted size to the spec, for example capping it under AT_MOST.
        int width = unbounded ? usedWidth + getPaddingRight() : widthSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The same wrap test as onMeasure, here against the width the layout actually got (r -
            // l).
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
