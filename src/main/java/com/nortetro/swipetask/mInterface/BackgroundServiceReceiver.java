/*
 * Starts BackgroundService whenever any broadcast reaches this receiver, whatever the intent's
 * action. Any exception raised while starting it is printed and swallowed, so the receiver's
 * onReceive does not fail.
 */
package com.nortetro.swipetask.mInterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortetro.swipetask.utility.Logger;

public class BackgroundServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.e("@@@@@@@ BackgroundServiceReceiver");
            Intent myIntent = new Intent(context, BackgroundService.class);
            context.startService(myIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
