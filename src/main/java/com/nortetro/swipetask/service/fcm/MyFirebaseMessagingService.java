/*
 * Two entry points feed the same routing: handleIntent turns an intent's extras into JSON,
 * onMessageReceived wraps the message's data map, and both parse the result into a
 * NotificationModel with Gson. A model without notification_type is dropped before any routing.
 * For crew users, supertasks are stored through DatabaseCommands and followed by a
 * BackgroundService start whether or not the app is in front, and task_removed or task_reassgined
 * starts GetTaskService with a REMOVE_TASK flag. Model notifications get per-second IDs and a back
 * stack through SplashScreenActivity, while the generic fallback always reuses ID 1.
 */
package com.nortetro.swipetask.service.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SplashScreenActivity;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.BackgroundService;
import com.nortetro.swipetask.mInterface.GetTaskService;
import com.nortetro.swipetask.model.notification.NotificationModel;
import com.nortetro.swipetask.notificationactivity.IncomingReceiver;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives data messages and routes them by notification_type and the stored user type, showing a
 * system notification, broadcasting to IncomingReceiver or starting a service depending on whether
 * this app is in the foreground.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Downloads and decodes an image from strURL on the calling thread. It returns null when the
     * URL is malformed, the connection or read fails, or decoding throws;
     * BitmapFactory.decodeStream also yields null for data it cannot decode, so callers must
     * accept null either way.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            // The stream is closed here only on success; on an exception the finally block still
            // disconnects the connection.
            input.close();
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // connection stays null when new URL or openConnection throws, so this guard keeps the
            // finally block from throwing.
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Reports whether any running service's component class name equals the fully qualified name
     * of serviceClass. Passing Integer.MAX_VALUE as the limit keeps the list from being cut short.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the app as foreground only when a returned process is named exactly like the package
     * and has IMPORTANCE_FOREGROUND; a process with a suffixed name such as package:worker does
     * not match.
     */
    private boolean isAppInForeground(ActivityManager am) {
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is read as background, so routing takes the notification branch.
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows one notification under the fixed ID 0, so each call replaces the previous one. When
     * from equals "image" ignoring case, the icon bitmap is shown through BigPictureStyle; any
     * other value shows text only.
     */
    private void sendNotification(String from, String message, Bitmap icon) {
        Intent in = new Intent(this, SplashScreenActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing SplashScreenActivity in its
        // task, and FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        if (from.equalsIgnoreCase("image")) {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Android Learning")
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Android Learning")
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Builds a notification for shift, issue-log and rejected-supertask models. The model's body
     * is the title and its title is the text, the reverse of the model overload of
     * sendNotification. The model goes with the content intent under
     * Constant.NOTIFICATION_SUPERTASK, so SplashScreenActivity receives it on tap.
     */
    private void sendNotificationStartEnd(NotificationModel m) {
        // The ID is seconds since the epoch taken modulo Integer.MAX_VALUE so it fits an int: for
        // example 2,147,483,650,000 ms gives 2,147,483,650 s and ID 3. Two calls within the same
        // second share an ID, and the later notification replaces the earlier one.
        int notificationID = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        notificationIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, m);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addParentStack puts any parent activities declared for SplashScreenActivity in the
        // manifest ahead of it, so Back from the opened screen walks up that chain.
        stackBuilder.addParentStack(SplashScreenActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Using notificationID as the request code keeps PendingIntents from different seconds
        // apart; when one with the same code already exists, FLAG_UPDATE_CURRENT replaces its
        // extras with this model.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Below API 16 the shared base builder supplies timestamp, a five-step vibration, red
        // light and sound. From 16 on, an expanded big-text notification with maximum priority is
        // built instead.
        if (Build.VERSION.SDK_INT < 16) {
            NotificationCompat.Builder builder = buildNotificationCommon(getApplicationContext())
                    .setSmallIcon(R.mipmap.notification)
                    .setContentTitle(m.getBody())
                    .setContentText(m.getTitle())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager
                    = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationID, builder.build());
        } else {


            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);

            // The pattern {1000, 1000} waits one second and then vibrates for one second. The LED
            // blinks red three seconds on and three off where the device has one.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setLights(Color.RED, 3000, 3000)
                    .setSound(alarmSound)
                    .setContentTitle(m.getBody())
                    .setSmallIcon(R.mipmap.notification)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pendingIntent)
                    .setContentText(m.getTitle());

            // When expanded, the body becomes the heading and the model's title is shown in full,
            // and also again as the summary line.
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(m.getTitle());
            bigStyle.setBigContentTitle(m.getBody());
            bigStyle.setSummaryText(m.getTitle());
            mBuilder.setStyle(bigStyle);
            // PRIORITY_MAX asks the system to rank this notification above others; on versions
            // that honour it this can raise a heads-up display.
            mBuilder.setPriority(Notification.PRIORITY_MAX);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(notificationID, mBuilder.build());

        }
    }


    /**
     * Starts BackgroundService through an explicit intent right after a crew supertask is stored.
     * If the service is already running, Android hands it another start command instead of
     * creating a second instance.
     */
    private void startBacgrlundService() {
        startService(new Intent(getApplicationContext(), BackgroundService.class));
    }

    /**
     * Receives the raw push intent. This is the only path that checks Preferences.isRemember, and
     * it logs the payload before that check, so dropped messages are still logged. Each branch
     * reads Preferences.getUserType again: storage and GetTaskService are for crew only,
     * broadcasts and notifications for crew or supervisor.
     */
    @Override
    public void handleIntent(Intent intent) {

        Bundle dataBundle = intent.getExtras();
        // Every extra becomes a JSON member, so empty extras give "{}" and a model with all fields
        // null, which the type check below throws away.
        final String json = bundleToJson(dataBundle);

        Logger.e("@@@@@@@ sendNotification : " + "" + json);

        // When the remember preference is off, the message is dropped here completely: nothing is
        // stored, broadcast or shown.
        if (!Preferences.isRemember(SwipeTaskApp.getAppContext()))
            return;
        if(json!=null && !TextUtils.isEmpty(json)) {
            // Gson fills the NotificationModel fields that match the JSON keys and by default
            // ignores keys with no matching field.
            NotificationModel m = (new Gson()).fromJson(json.toString(), NotificationModel.class);
            // After this check a non-null model always has a non-null notification_type, which
            // every branch below dereferences.
            if (m != null && m.getNotification_type() == null)
                return;


            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            // The app counts as foreground when this package's process is the foreground
            // process.

            // The app itself is in the foreground
            if (isAppInForeground(am)) {

                // A null model while in front falls back to the generic notification with ID 1; in
                // the background branch a null model does nothing.
                if(m!=null) {
                    // Types are compared ignoring case, so "SuperTask" is routed like "supertask".
                    // While in front, a supertask or rejection with no task_id is dropped
                    // entirely.
                    if (m.getNotification_type().toLowerCase().equalsIgnoreCase("supertask") || m.getNotification_type().toLowerCase().equalsIgnoreCase("supertask_rejected")) {
                        if (m.getTask_id() != null) {
                            // Only a new supertask for a crew user is stored and starts
                            // BackgroundService; rejections, and supervisors, skip storage.
                            if (m.getNotification_type().toLowerCase().equalsIgnoreCase("supertask") && Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew")) {
                                DatabaseCommands.insertNotification(m);
                                startBacgrlundService();
                            }
                            // While in front no system notification is shown; the model is sent as
                            // an extra of an explicit broadcast to IncomingReceiver.
                            if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew") || Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("supervisor")) {
                                Intent brocastIntent = new Intent(getApplicationContext(), IncomingReceiver.class);
                                brocastIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, m);
                                getApplicationContext().sendBroadcast(brocastIntent);

                            }

                        }
                    } else if (m.getNotification_type().toLowerCase().equalsIgnoreCase("shift_end") || m.getNotification_type().toLowerCase().equalsIgnoreCase("shift_start") || m.getNotification_type().toLowerCase().equalsIgnoreCase("issue_log")) {
                        // Shift start, shift end and issue-log messages become system
                        // notifications even while the app is in front, with crew set to false on
                        // the model first.
                        if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew") || Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("supervisor")) {
                            m.setCrew(false);
                            sendNotificationStartEnd(m);
                        }
                    } else {
                        // Any other type is ignored unless it matches task_removed or
                        // task_reassgined exactly as spelled here, ignoring case, and only crew
                        // users act on it.
                        if (m.getNotification_type().toLowerCase().equalsIgnoreCase("task_removed") || m.getNotification_type().toLowerCase().equalsIgnoreCase("task_reassgined")) {
                            if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew")) {
                                Intent i = new Intent(this, GetTaskService.class);
                                Bundle b = new Bundle();
                                // GetTaskService receives one boolean extra: true for
                                // task_removed, false for task_reassgined.
                                if (m.getNotification_type().toLowerCase().equalsIgnoreCase("task_removed")) {
                                    b.putBoolean(GetTaskService.REMOVE_TASK, true);
                                } else {
                                    b.putBoolean(GetTaskService.REMOVE_TASK, false);
                                }
                                i.putExtras(b);
                                startService(i);
                            }
                        }
                    }
                }else{
                        Logger.e("@@@@@ OTHER NOTIFICATIOn");
                    sendNotification("GetNotification");
                    }
            } else {
                // In the background a supertask needs no task_id, and supertask_rejected is shown
                // through the shift-style notification instead of being broadcast.
                if (m != null) {
                    if (m.getNotification_type().toLowerCase().equalsIgnoreCase("supertask")) {
                        if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew")) {
                            DatabaseCommands.insertNotification(m);
                            startBacgrlundService();
                        }
                        if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew") || Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("supervisor")) {
                            // crew is set to true only for supertasks shown from the background,
                            // and the flag goes with the model to SplashScreenActivity.
                            m.setCrew(true);
                            // The model overload titles the notification with the model's title
                            // and uses its subject as the text.
                            sendNotification(m);
                        }
                    } else if (m.getNotification_type().toLowerCase().equalsIgnoreCase("supertask_rejected") || m.getNotification_type().toLowerCase().equalsIgnoreCase("shift_end") || m.getNotification_type().toLowerCase().equalsIgnoreCase("shift_start") || m.getNotification_type().toLowerCase().equalsIgnoreCase("issue_log")) {
                        // Rejections, shifts and issue logs all get the body-titled notification
                        // here, marked with crew false.
                        if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew") || Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("supervisor")) {
                            m.setCrew(false);
                            sendNotificationStartEnd(m);
                        }
                    } else {
                        if (m.getNotification_type().toLowerCase().equalsIgnoreCase("task_removed") || m.getNotification_type().toLowerCase().equalsIgnoreCase("task_reassgined")) {
                            if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew")) {
                                Intent i = new Intent(this, GetTaskService.class);
                                Bundle b = new Bundle();
                                if (m.getNotification_type().toLowerCase().equalsIgnoreCase("task_removed")) {
                                    b.putBoolean(GetTaskService.REMOVE_TASK, true);
                                } else {
                                    b.putBoolean(GetTaskService.REMOVE_TASK, false);
                                }
                                i.putExtras(b);
                                startService(i);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Copies each extra into a JSONObject under its own key; a value that JSONObject.put rejects
     * is skipped silently, so the result is always a JSON string and never null. For example,
     * String extras notification_type=shift_start and task_id=7 give members
     * "notification_type":"shift_start" and "task_id":"7".
     */
    public String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                json.put(key, bundle.get(key));
            } catch (JSONException e) {
            }
        }
        return json.toString();
    }

    /**
     * Takes the RemoteMessage data map directly and has no remember check. All routing sits in a
     * try block, so any exception during parsing or routing ends in the generic notification with
     * ID 1 and a printed stack trace.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        String tag = (String) message.getData().get("tag");
        String messagee = (String) message.getData().get("message");
        String image = (String) message.getData().get("image");


        if (message.getData() == null)
            return;
        try {
            Map<String, String> params = message.getData();
            // JSONObject(Map) copies each entry into the same flat JSON shape that bundleToJson
            // builds, so Gson parses both sources the same way.
            JSONObject json = new JSONObject(params);


            Logger.e("@@@@@@@ sendNotification : " + "" + json.toString());
            NotificationModel m = (new Gson()).fromJson(json.toString(), NotificationModel.class);
            if (m != null && m.getNotification_type() == null)
                return;


            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

            // The app itself is in the foreground
            if (isAppInForeground(am)) {

            // The routing below matches handleIntent branch for branch; only the input source and
            // the exception fallback differ.
            if(m!=null) {
                if (m.getNotification_type().toLowerCase().equalsIgnoreCase("supertask") || m.getNotification_type().toLowerCase().equalsIgnoreCase("supertask_rejected")) {
                    if (m.getTask_id() != null) {
                        if (m.getNotification_type().toLowerCase().equalsIgnoreCase("supertask") && Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew")) {
                            DatabaseCommands.insertNotification(m);
                            startBacgrlundService();
                        }
                        if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew") || Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("supervisor")) {
                            Intent brocastIntent = new Intent(getApplicationContext(), IncomingReceiver.class);
                            brocastIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, m);
                            getApplicationContext().sendBroadcast(brocastIntent);
                        }

                    }
                } else if (m.getNotification_type().toLowerCase().equalsIgnoreCase("shift_end") || m.getNotification_type().toLowerCase().equalsIgnoreCase("shift_start") || m.getNotification_type().toLowerCase().equalsIgnoreCase("issue_log")) {
                    if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew") || Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("supervisor")) {
                        m.setCrew(false);
                        sendNotificationStartEnd(m);
                    }
                } else {
                    if (m.getNotification_type().toLowerCase().equalsIgnoreCase("task_removed") || m.getNotification_type().toLowerCase().equalsIgnoreCase("task_reassgined")) {
                        if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew")) {
                            Intent i = new Intent(this, GetTaskService.class);
                            Bundle b = new Bundle();
                            if (m.getNotification_type().toLowerCase().equalsIgnoreCase("task_removed")) {
                                b.putBoolean(GetTaskService.REMOVE_TASK, true);
                            } else {
                                b.putBoolean(GetTaskService.REMOVE_TASK, false);
                            }
                            i.putExtras(b);
                            startService(i);
                        }
                    }
                }
            }else{
                Logger.e("@@@@@ OTHER NOTIFICATIOn");
                sendNotification("GetNotification");
            }
        } else {
                if (m != null) {
                    if (m.getNotification_type().toLowerCase().equalsIgnoreCase("supertask")) {
                        if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew")) {
                            DatabaseCommands.insertNotification(m);
                            startBacgrlundService();
                        }
                        if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew") || Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("supervisor")) {
                            m.setCrew(true);
                            sendNotification(m);
                        }
                    } else if (m.getNotification_type().toLowerCase().equalsIgnoreCase("supertask_rejected") || m.getNotification_type().toLowerCase().equalsIgnoreCase("shift_end") || m.getNotification_type().toLowerCase().equalsIgnoreCase("shift_start") || m.getNotification_type().toLowerCase().equalsIgnoreCase("issue_log")) {
                        if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew") || Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("supervisor")) {
                            m.setCrew(false);
                            sendNotificationStartEnd(m);
                        }
                    } else {
                        if (m.getNotification_type().toLowerCase().equalsIgnoreCase("task_removed") || m.getNotification_type().toLowerCase().equalsIgnoreCase("task_reassgined")) {
                            if (Preferences.getUserType(getApplicationContext()).toLowerCase().equalsIgnoreCase("crew")) {
                                Intent i = new Intent(this, GetTaskService.class);
                                Bundle b = new Bundle();
                                if (m.getNotification_type().toLowerCase().equalsIgnoreCase("task_removed")) {
                                    b.putBoolean(GetTaskService.REMOVE_TASK, true);
                                } else {
                                    b.putBoolean(GetTaskService.REMOVE_TASK, false);
                                }
                                i.putExtras(b);
                                startService(i);
                            }
                        }
                    }
                }
            }
            } catch (Exception e) {
                // Malformed payloads land here too, so the user still gets a notification, but it
                // carries only the fixed text, not a model.
                sendNotification("GetNotification");
                e.printStackTrace();

            }

    }

    /**
     * Shows a supertask notification titled with the model's title and its subject as text,
     * carrying the model to SplashScreenActivity. IDs, back stack and PendingIntent reuse follow
     * the same per-second scheme as sendNotificationStartEnd.
     */
    private void sendNotification(NotificationModel m) {


        int notificationID = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        notificationIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, m);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(SplashScreenActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(notificationID, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The API split matches sendNotificationStartEnd: the shared base builder below 16,
        // big-text style and PRIORITY_MAX from 16 on.
        if (Build.VERSION.SDK_INT < 16) {
            NotificationCompat.Builder builder = buildNotificationCommon(getApplicationContext())
                    .setSmallIcon(R.mipmap.notification)
                    .setContentTitle(m.getTitle())
                    .setContentText(m.getSubject())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager
                    = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationID, builder.build());
        } else {


            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setLights(Color.RED, 3000, 3000)
                    .setSound(alarmSound)
                    .setContentTitle(m.getTitle())
                    .setSmallIcon(R.mipmap.notification)
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pendingIntent)
                    .setContentText(m.getSubject());

            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            // The subject fills both the expanded text and the summary line, with the title as the
            // expanded heading.
            bigStyle.bigText(m.getSubject());
            bigStyle.setBigContentTitle(m.getTitle());
            bigStyle.setSummaryText(m.getSubject());
            mBuilder.setStyle(bigStyle);
            mBuilder.setPriority(Notification.PRIORITY_MAX);

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(notificationID, mBuilder.build());

        }
    }

    /**
     * Generic fallback notification. The text is put under NOTIFICATION_SUPERTASK as a String, not
     * a NotificationModel, so whatever reads that extra gets a different type here. The fixed ID 1
     * makes repeated fallbacks replace one another and keeps them apart from the image overload's
     * ID 0.
     */
    private void sendNotification(String message) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra(Constant.NOTIFICATION_SUPERTASK, message);
        // Request code 0 with FLAG_ONE_SHOT makes this PendingIntent usable for a single send.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("SwipeTask")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1/* ID of notification */, notificationBuilder.build());
    }

    /**
     * Base builder used below API 16: the timestamp is now; the vibration runs one-second steps
     * that start with a pause (off, on, off, on, off); the red LED is three seconds on and three
     * off; and the default notification sound plays.
     */
    private static NotificationCompat.Builder buildNotificationCommon(Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setWhen(System.currentTimeMillis());

        // Set the vibrate into the notification
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

        // Set color, lights and sound alert
        mBuilder.setLights(Color.RED, 3000, 3000);
        // Callers set the same default sound again on the returned builder, which simply
        // overwrites this value.
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        return mBuilder;
    }
}
