/*
 * Supplies helpers that subclass screens call. actionBar installs the toolbar with an up arrow
 * that finishes the screen; showProgressDialog and dismissProgressDialog keep at most one progress
 * dialog in the field; the static dismiss and isNetworkAvailable are reused by the base fragments.
 * MyGestureDetector is an inner class, so a fling it accepts calls the enclosing screen's
 * onBackPressed; it acts only once a GestureDetector built with it receives touch events.
 */
package com.nortetro.swipetask.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.ossclib.MyProgressDialog;

/**
 * Base for the supervisor and NFC screens: the toolbar without counter or speedometer, progress
 * and offline dialogs. It declares no initNFC, as several subclasses keep a private one.
 */
public class BaseManagerActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected GestureDetector gestureDetector;
    private MyProgressDialog progressDialog = null;

    /**
     * Must run after setContentView with a layout holding R.id.toolbar; the up arrow finishes
     * directly instead of going through onBackPressed.
     */
    public void actionBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void showProgressDialog() {
        // Dismissing first means a showing dialog is closed before the field is overwritten with
        // the new one.
        dismissProgressDialog();
        // MyProgressDialog shows itself when made.
        progressDialog = new MyProgressDialog(this);
    }

    public void dismissProgressDialog() {
        progressDialog = dismiss(progressDialog);
    }

    /**
     * Dismisses a showing dialog and returns null, so a later show makes a fresh one; a dialog
     * that exists but is not showing is returned as it is. Shared with the base fragments.
     */
    static MyProgressDialog dismiss(MyProgressDialog dialog) {
        // Any exception from isShowing or dismiss is printed, and the dialog is then returned
        // unchanged.
        try {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    protected void showInternetDownToast() {
        // The text is taken through the application context.
        Toast.makeText(this, SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
    }

    /**
     * Offline alert; OK also finishes the screen, as BaseActivity's does.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // Not cancelable, so only OK closes it, and OK finishes the screen.
        builder.setMessage(getString(R.string.message_internet))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        builder.show();
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable(this);
    }

    /**
     * True when any network is CONNECTED; shared with the base fragments.
     */
    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo netInfo[] = connectivityManager.getAllNetworkInfo();
        if (netInfo != null) {
            // The first CONNECTED entry returns true; a network still connecting counts as
            // offline.
            for (NetworkInfo info : netInfo) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showMessage(CoordinatorLayout coordinatorLayout, String message, boolean showRetry) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        if (showRetry) {
            // The retry action is given an empty click handler.
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            snackbar.setActionTextColor(Color.RED);
        }
        // The snackbar's own text view is recoloured to yellow.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Swipe to go back: a mostly horizontal left-to-right fling closes the screen.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Distance is in pixels, and velocity in pixels per second, as onFling reports them.
         */
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event keeps the detector following the gesture, so it
            // can report the fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Either event can be null when the detector missed part of the gesture; then the
            // fling is ignored.
            if (e1 == null || e2 == null) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            // Example: dx 150, dy 40 and velocityX 800 go back; dx of minus 150 (right to left)
            // fails the first test, and dx 150 with dy 200 fails the second.
            if (dx > SWIPE_MIN_DISTANCE && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                onBackPressed();
                return true;
            }
            return false;
        }
    }
}
