/*
 * Shows the notification_dialog_supervisor_accept layout in a DialogFragment and logs its
 * lifecycle events under the class name. When it is shown as a dialog, onResume sizes the window
 * on every resume to the screen's shorter side, with wrap-content height and a transparent
 * background.
 */
package com.nortetro.swipetask;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MyDialogFragment extends DialogFragment {
    private final String LOG_TAG = MyDialogFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOG_TAG, "onCreateView");
        View view = inflater.inflate(R.layout.notification_dialog_supervisor_accept, container, false);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.v(LOG_TAG, "onDismiss");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(LOG_TAG, "onResume");

        // Skipped when the fragment is embedded as a normal view, because getDialog() then has no
        // window to size.
        if (getShowsDialog()) {
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            // The shorter side keeps the width the same across rotation, for example 1080 for both
            // 1080x1920 and 1920x1080.
            int width = Math.min(metrics.widthPixels, metrics.heightPixels);
            getDialog().getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
