/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage: one push message, read through its data
 * map. Written from its caller (MyFirebaseMessagingService.onMessageReceived). It is built from the
 * extras of the Intent the push service delivers: every data key arrives as a String extra, next to
 * the transport's own keys, which are left out of the data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !isTransportKey(key)) {
                data.put(key, (String) value);
            }
        }
    }

    private static boolean isTransportKey(String key) {
        return key.equals("from") || key.equals("collapse_key") || key.equals("message_type")
                || key.startsWith("google.") || key.startsWith("gcm.");
    }

    /** The data payload; empty, never null, when the message carried none. */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
