/*
 * Downloads the user's task list in the background and applies it to the local database, either
 * inserting the tasks or uninstalling the ones the server returns. Each start command stores the
 * removal mode from the intent's REMOVE_TASK extra in a field. When a network is connected, it
 * then sends one asynchronous request that carries a userid header. The response callback reads
 * that field, changes the database according to the NFC preference and broadcasts REFRESH_TASK;
 * failures only show a toast. A static instance reference lets other code ask whether the service
 * is alive.
 */
package com.nortetro.swipetask.mInterface;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SplashScreenActivity;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.SuperTaskCustomModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.model.notification.NotificationModel;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTaskService extends Service {

    /**
     * Intent extra key read by onStartCommand; when it is true, the next response removes the
     * listed tasks from the database instead of inserting them.
     */
    public static String REMOVE_TASK = "RemoveNotfication";
    /**
     * Set on each start command and cleared in onDestroy, so isInstanceCreated reports whether the
     * service is alive.
     */
    private static GetTaskService instance = null;
    private boolean isRunning = false;
    /**
     * Removal mode of the most recent start command, read later in the response callback. A start
     * command that arrives before an earlier response returns changes how that earlier response is
     * applied.
     */
    private boolean isRemove = false;

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before the network check, so isInstanceCreated reports true even when no sync is
        // started.
        instance = this;
        // An offline start does nothing beyond keeping the service running; nothing is queued for
        // when the network returns.
        if (isNetworkAvailable()) {
            Bundle extras;
            // A null intent, such as the one delivered when the system restarts a sticky service,
            // or an intent without extras leaves the service running without syncing.
            if (intent != null && (extras = intent.getExtras()) != null) {
                isRemove = extras.getBoolean(REMOVE_TASK, false);
                syncTaskFromServer();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; those restarts
        // carry a null intent and so skip the sync above.
        return Service.START_STICKY;
    }

    private void checkLocalData() {
        if (!isRunning) {
            List<SuperTaskCustomModel> list = DatabaseCommands.getNotification();
            if (list == null || list.size() <= 0) {
                Logger.e("@@@@@ STOP SERVICE");
                this.stopSelf();
            }
        }
    }

    /**
     * Calling services for task details webService method
     */
    private void getTaskFromServer() {
        // The request identifies the user through a single userid header built from the user id
        // stored in Preferences.
        final List<HeaderData> headerDataList = new ArrayList<>();
        final HeaderData headerData;
        headerData = new HeaderData();
        headerData.setKeyName("userid");
        headerData.setValueName(String.valueOf(Preferences.getUserId(SwipeTaskApp.getAppContext())));
        headerDataList.add(headerData);
        Logger.e("@@@@@@@@ User Id : " + Preferences.getUserId(SwipeTaskApp.getAppContext()));
        SwipeTaskAppService mySwipeTaskAppService = ServiceGenerator.createService(SwipeTaskApp.getAppContext(), SwipeTaskAppService.class, "https://api.taskservice.example", true, headerDataList);
        final Call<TaskListResponse> request = mySwipeTaskAppService.getIssue();
        // enqueue returns at once; Retrofit on Android delivers the callbacks on the main thread,
        // which lets them show toasts directly.
        request.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                if (response.isSuccessful()) {
                    TaskListResponse taskListResponse = response.body();
                    Logger.e("@@@@@@Successfull");
                    // A successful body without an issues list changes nothing and sends no
                    // refresh broadcast.
                    if (taskListResponse.getIssues() != null) {
                        if (isRemove) {
                            // Removal mode collects the task ids as strings; for example, issues
                            // with ids 12 and 40 give ["12", "40"]. The NFC preference then
                            // decides which uninstall routine receives them.
                            List<String> taskIdList = new ArrayList<>();
                            for (int i = 0; i < taskListResponse.getIssues().size(); i++) {
                                taskIdList.add(String.valueOf(taskListResponse.getIssues().get(i).getTask_id()));
                            }
                            if (Preferences.isNFCStatus(SwipeTaskApp.getAppContext()))
                                DatabaseCommands.unInstallNFCTaskWithTaskIds(taskIdList);
                            else
                                DatabaseCommands.unInstallTaskWithTaskIds(taskIdList);
                        } else {
                            Logger.e("@@@@@@@@ " + taskListResponse.getIssues().size());
                            // Insert mode stores every returned task, stores the categories only
                            // when NFC mode is on, and then records the current date as the
                            // database date.
                            DatabaseCommands.insertTask_List(taskListResponse.getIssues());
                            if (Preferences.isNFCStatus(SwipeTaskApp.getAppContext()))
                                DatabaseCommands.insertCategory(taskListResponse.getIssue_categories());
                            Preferences.setDBDate(SwipeTaskApp.getAppContext(), MyUtils.getCurrentDate());
                        }
                        // Sent after either branch has changed the database, so receivers see the
                        // updated data.
                        sendBroadcast(new Intent(Constant.REFRESH_TASK));
                    }
                } else {
                    // Status codes listed in Constant.mErrorCode get the generic message; any
                    // other error body is parsed as a LoginResponse and its message is shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(GetTaskService.this.getApplicationContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body can be read only once. A null body, or JSON that
                            // cannot be parsed, throws, and the exception is only printed, so no
                            // toast appears.
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson mGson = new Gson();
                                LoginResponse mErrorResponce = mGson.fromJson(error, LoginResponse.class);
                                Toast.makeText(GetTaskService.this.getApplicationContext(), mErrorResponce.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Transport failures show the generic "internet down" message; no retry is scheduled.
            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                try {
                    Toast.makeText(GetTaskService.this.getApplicationContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sync tasks from server.
     */
    private void syncTaskFromServer() {
        getTaskFromServer();
    }


    /**
     * Shows a notification with the model's title and subject that opens the splash screen.
     */
    private void sendNotification(final NotificationModel mModel) {
        int id = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        notificationIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, mModel);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(SplashScreenActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT < 16) {
            final NotificationCompat.Builder notificationBuilder =
                    buildNotificationCommon(getApplicationContext()).setSmallIcon(R.mipmap.notification)
                            .setContentTitle(mModel.getTitle()).setContentText(mModel.getSubject()).setAutoCancel(true)
                            .setSound(soundUri).setContentIntent(pendingIntent);


            final NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, notificationBuilder.build());
        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap icon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.mipmap.ic_launcher);
            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setAutoCancel(true)
                            .setVibrate(new long[]{1000, 1000})
                            .setLights(Color.RED, 3000, 3000)
                            .setSound(defaultSoundUri)
                            .setContentTitle(mModel.getTitle())
                            .setSmallIcon(R.mipmap.notification)
                            .setLargeIcon(icon)
                            .setContentIntent(pendingIntent)
                            .setContentText(mModel.getSubject());

            final NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(mModel.getSubject());
            bigStyle.setBigContentTitle(mModel.getTitle());
            bigStyle.setSummaryText(mModel.getSubject());
            notificationBuilder.setStyle(bigStyle);
            notificationBuilder.setPriority(2);
            final NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(id, notificationBuilder.build());
        }
    }

    private static NotificationCompat.Builder buildNotificationCommon(final Context context) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis());
        final long[] pattern = new long[]{1000, 1000, 1000, 1000, 1000};
        builder.setVibrate(pattern);
        builder.setLights(Color.RED, 3000, 3000);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(soundUri);
        return builder;

    }

    /**
     * Method to check network availability.
     */
    public boolean isNetworkAvailable() {
        // Returns true as soon as any network reports CONNECTED; for example, Wi-Fi disconnected
        // with mobile connected gives true. A missing connectivity manager or network list gives
        // false.
        final ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null)
            return false;
        final NetworkInfo[] mInfo = mConnectivityManager
                .getAllNetworkInfo();
        if (mInfo != null) {
            for (int i = 0; i < mInfo.length; i++) {
                if (mInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            isNetworkAvailable();
        }

    };

    @Override
    public void onDestroy() {
        // Clearing the reference makes isInstanceCreated report false once the system has
        // destroyed the service.
        instance = null;
        super.onDestroy();
    }
}
