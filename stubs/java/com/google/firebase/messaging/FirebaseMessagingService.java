/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService: the Service that the push
 * service starts with one Intent per message (its data keys as String extras). Written from its
 * subclass, MyFirebaseMessagingService, which overrides handleIntent(Intent) and
 * onMessageReceived(RemoteMessage). As with the library, each Intent is handled on a worker
 * thread, one at a time, and the service stops itself once it has handled its last start; call
 * handleIntent directly to handle a message on the calling thread.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    private ExecutorService worker;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        worker.execute(() -> {
            try {
                if (intent != null) {
                    handleIntent(intent);
                }
            } finally {
                stopSelfResult(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Turns one delivered Intent into a RemoteMessage for onMessageReceived. */
    public void handleIntent(Intent intent) {
        onMessageReceived(new RemoteMessage(intent.getExtras()));
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /** Hook for a freshly issued token; nothing is done with it by default. */
    public void onNewToken(String token) {
    }
}
