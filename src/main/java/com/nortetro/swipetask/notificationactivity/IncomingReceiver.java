/*
 * Receives the broadcast carrying a notification model and opens NotificationScreenActivity with
 * that model under the same extra key, so the screen can choose which dialog to show; any failure,
 * such as missing extras, is caught and printed.
 */
package com.nortetro.swipetask.notificationactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortetro.swipetask.utility.Constant;

public class IncomingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            Intent alarmIntent = new Intent(context,NotificationScreenActivity.class);
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // A receiver's context is not an activity, so Android requires the new-task flag for
            // startActivity to succeed here.
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarmIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, intent.getExtras().getSerializable(Constant.NOTIFICATION_SUPERTASK));
            intent.getExtras().clear();
            context.startActivity(alarmIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
