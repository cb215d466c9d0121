/*
 * Hosts the notification dialogs on a hidden splash layout: it reads the notification model from
 * the launching intent and, by notification type, shows either the super task accept dialog or the
 * rejected super task reassign dialog, both with the back-to-finish flag set.
 */
package com.nortetro.swipetask.notificationactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.nortetro.swipetask.MainActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.notification.NotificationModel;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Preferences;

public class NotificationScreenActivity extends FragmentActivity {

    private RelativeLayout relMain;
    private NotificationModel model;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        relMain = findViewById(R.id.relMain);
        relMain.setVisibility(View.GONE);
        // Types are compared ignoring case; any other type shows no dialog, and a missing model or
        // type throws an exception that is caught and printed.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            try {
                model = (NotificationModel) getIntent().getExtras().getSerializable(Constant.NOTIFICATION_SUPERTASK);
                if (model.getNotification_type().toLowerCase().equalsIgnoreCase("supertask")) {
                    NotificationSuperTaskAcceptDialogActivity mDialog = new NotificationSuperTaskAcceptDialogActivity();
                    mDialog.newInstance(model, true).show(getSupportFragmentManager(), "SuperTask Crew Notification Accept");
                } else if (model.getNotification_type().toLowerCase().equalsIgnoreCase("supertask_rejected")) {
                    NotificationSuperTaskReassignDialogActivity mDialog = new NotificationSuperTaskReassignDialogActivity();
                    mDialog.newInstance(model, true).show(getSupportFragmentManager(), "Rejected SuperTask SV Notification Reassign");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A tapped notification, handed by SplashScreenActivity to a main screen (TAG_NOTIFICATION),
     * opens the same dialogs as above over that screen, which stays open; a supervisor also gets
     * the crew's end-of-shift review, and crew act on super tasks only.
     */
    public static void showOnMainScreen(FragmentActivity host) {
        if (!host.getIntent().getBooleanExtra(MainActivity.TAG_NOTIFICATION, false)) {
            return;
        }
        NotificationModel m = (NotificationModel) host.getIntent().getSerializableExtra(Constant.NOTIFICATION_SUPERTASK);
        boolean supervisor = "supervisor".equalsIgnoreCase(Preferences.getUserType(host));
        FragmentManager fm = host.getSupportFragmentManager();
        if ("supertask".equalsIgnoreCase(m.getNotification_type())) {
            NotificationSuperTaskAcceptDialogActivity.newInstance(m, false).show(fm, "SuperTask Crew Notification Accept");
        } else if (supervisor && "supertask_rejected".equalsIgnoreCase(m.getNotification_type())) {
            NotificationSuperTaskReassignDialogActivity.newInstance(m, false).show(fm, "Rejected SuperTask SV Notification Reassign");
        } else if (supervisor && "shift_end".equalsIgnoreCase(m.getNotification_type())) {
            NotificationSVEndOfShiftDialogActivity.newInstance(m, false).show(fm, "SV End Of Shift Notification");
        }
    }
}
