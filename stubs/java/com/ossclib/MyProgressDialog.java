/*
 * Stand-in for com.ossclib.MyProgressDialog: a small "please wait" dialog (spinner plus an optional
 * message) written from its callers, which never call show() and only check isShowing() before
 * dismiss(), so it shows itself as soon as it is built.
 */
package com.ossclib;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        this(context, null);
    }

    /** Shows at once; the message line is left out when msg is null or empty. */
    public MyProgressDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        if (msg != null && msg.length() > 0) {
            TextView text = new TextView(context);
            text.setText(msg);
            text.setPadding(pad, 0, 0, 0);
            root.addView(text);
        }
        setContentView(root);
        // Callers dismiss it when their request ends; back must not hide it half way.
        setCancelable(false);
        show();
    }
}
