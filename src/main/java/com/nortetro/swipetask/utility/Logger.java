package com.nortetro.swipetask.utility;

import android.util.Log;

/** One place for the app's debug logging. */
public class Logger {

    private static final String TAG = "SwipeTask";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
