/*
 * The activity builds a SignaturePad in code and adds it to the frame, and the pad collects every
 * touch point into one Path. Clear resets that path. Save draws the same path with the same paint
 * onto a white bitmap of the pad's size, writes it as a PNG in the cache directory, and returns
 * the file's path.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes one signature for a quality inspection. TAG_SIGNATURE carries who signs (TAG_SUPERVISOR
 * or TAG_CLIENT); the user draws on the pad and Save returns RESULT_OK with the path of the PNG
 * under TAG_SIGNATURE.
 */
public class SignatureActivity extends BaseManagerActivity {
    public static final String TAG_SIGNATURE = "signature";
    public static final String TAG_SUPERVISOR = "supervisor";
    public static final String TAG_CLIENT = "client";

    private SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        actionBar();
        final String who = getIntent().getStringExtra(TAG_SIGNATURE);
        // Any value other than TAG_CLIENT, including a missing extra, gets the supervisor title.
        getSupportActionBar().setTitle(TAG_CLIENT.equals(who) ? R.string.lbl_client_signature : R.string.lbl_supervisor_signature);
        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.frmSignature)).addView(pad);
        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(who);
            }
        });
    }

    private void save(String who) {
        // An empty path means nothing has been drawn since start or the last clear, so nothing is
        // written and the user is asked to sign.
        if (pad.path.isEmpty()) {
            Toast.makeText(this, R.string.message_sign_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // Math.max keeps both sizes at least 1, because createBitmap throws on a width or height
        // of 0, such as a pad not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(pad.getWidth(), 1), Math.max(pad.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap starts transparent, and the white fill gives black strokes on white in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(pad.path, pad.paint);
        // The name includes the signer and the time in milliseconds, so a supervisor file and a
        // client file do not overwrite each other.
        File file = new File(getCacheDir(), "signature_" + who + "_" + System.currentTimeMillis() + ".png");
        // Try-with-resources closes the stream whether compress succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.e("@@@ signature not saved: " + e.getMessage());
            // A write failure reuses the sign-first message and returns without setting a result.
            Toast.makeText(this, R.string.message_sign_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // The file path goes back, not the bitmap, under the same key that carried the signer.
        setResult(RESULT_OK, new Intent().putExtra(TAG_SIGNATURE, file.getAbsolutePath()));
        finish();
    }

    /** The drawing surface: one path of the finger's strokes. */
    static class SignaturePad extends View {
        /**
         * The path and paint are package-private and final, so save can redraw exactly what the
         * pad shows.
         */
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new subpath with moveTo, so separate strokes are not joined by
            // a line. MOVE and UP extend the current stroke, and other actions add no point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                path.lineTo(event.getX(), event.getY());
            }
            // Invalidating after every event makes onDraw repaint the whole path.
            invalidate();
            // Returning true claims the gesture, so the MOVE and UP events keep arriving after
            // DOWN.
            return true;
        }
    }
}
