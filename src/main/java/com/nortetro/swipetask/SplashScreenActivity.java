package com.nortetro.swipetask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nortetro.swipetask.model.notification.NotificationModel;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Preferences;

import java.io.Serializable;

/**
 * The launcher and the target of every notification: a user who is not remembered (or user id
 * 0) goes to Login, anyone else to the main screen of their role, routed as LoginActivity routes
 * after login, with a notification handed on.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Intent next;
        if (!Preferences.isRemember(this) || Preferences.getUserId(this) == 0) {
            next = new Intent(this, LoginActivity.class);
        } else {
            next = new Intent(this, mainScreen());
            // The extra is a NotificationModel, or on one path only the String "GetNotification".
            Serializable extra = getIntent().getExtras() == null ? null
                    : getIntent().getExtras().getSerializable(Constant.NOTIFICATION_SUPERTASK);
            if (extra instanceof NotificationModel) {
                next.putExtra(Constant.NOTIFICATION_SUPERTASK, extra);
                next.putExtra(MainActivity.TAG_NOTIFICATION, true);
            }
        }
        startActivity(next);
        finish();
    }

    private Class<?> mainScreen() {
        String type = Preferences.getUserType(this);
        boolean nfc = Preferences.isNFCStatus(this);
        if (type != null && type.equalsIgnoreCase("supervisor")) {
            return nfc ? ManagerMainNFCActivity.class : ManagerMainActivity.class;
        }
        return nfc ? MainNFCActivity.class : MainActivity.class;
    }
}
