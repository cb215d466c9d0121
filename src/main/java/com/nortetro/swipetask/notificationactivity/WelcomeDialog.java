/*
 * Displays a welcome dialog showing a start time, a header text and a task count supplied by the
 * caller. newInstance stores the three values in the argument bundle, and onCreate reads them back
 * into fields. onCreateView inflates dialog_welcome and copies the values into its three text
 * views. onResume makes the dialog window transparent while it is shown as a dialog.
 */
package com.nortetro.swipetask.notificationactivity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetro.swipetask.R;

public class WelcomeDialog extends DialogFragment {
    private Dialog dialog;
    private static String TAG_TASK_COUNT = "task_count";
    /**
     * The header argument of newInstance is stored under this key and ends up in the verses field.
     */
    private static String TAG_VERSES = "verses";
    private static String TAG_START_TIME = "start_time";
    /**
     * These defaults apply only when the fragment has no arguments at all.
     */
    private String verses = "";
    private String start_time = "";
    private int task_count = 0;

    /**
     * Has no body, so setContent performs no view setup.
     */
    private void initView(View view) {
    }

    public static WelcomeDialog newInstance(String start_time, int task_count, String header) {
        WelcomeDialog that = new WelcomeDialog();
        Bundle args = new Bundle();
        args.putInt(TAG_TASK_COUNT, task_count);
        args.putString(TAG_VERSES, header);
        args.putString(TAG_START_TIME, start_time);
        that.setArguments(args);

        return that;
    }

    private void setContent(View view) {
        initView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            task_count = getArguments().getInt(TAG_TASK_COUNT, 0);
            // Returns null if the key is missing, and TextView shows empty text for null.
            start_time = getArguments().getString(TAG_START_TIME);
            verses = getArguments().getString(TAG_VERSES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_welcome, container, false);
        setContent(view);
        TextView txtStartTime = (TextView) view.findViewById(R.id.txtStartTime);
        TextView txtVerses = (TextView) view.findViewById(R.id.txtVerses);
        TextView txtTaskCount = (TextView) view.findViewById(R.id.txtTaskCount);
        txtStartTime.setText(start_time);
        txtVerses.setText(verses);
        // Converted to a String so setText shows the number instead of treating the int as a
        // resource id.
        txtTaskCount.setText(String.valueOf(task_count));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getShowsDialog()) {

            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Captured only while shown as a dialog, and only read within this class.
            this.dialog = getDialog();
        }
    }
}
