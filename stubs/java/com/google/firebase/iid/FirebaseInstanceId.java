/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId: hands out this install's push token.
 * Written from its caller (LoginActivity sends it to the server at login). The token is made once,
 * at random, and kept in its own SharedPreferences file, so it stays the same across launches and
 * logouts like a real registration token.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortetro.swipetask.SwipeTaskApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = SwipeTaskApp.getAppContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
