/*
 * Runs in the background for crew users and enforces deadlines on super-task entries kept in the
 * local database. A connectivity receiver registered at start launches a one-minute timer when the
 * network comes up. On each tick, the pending entries are read and passed one at a time through
 * checkData. An unflagged entry past its five-minute time gets a local notification and a database
 * update, and a flagged entry past its ten-minute time is fetched from the server and sent back
 * with a reject status, then deleted locally. The isRunning flag keeps a tick from starting a new
 * pass while one is still waiting on network callbacks, and the service stops itself once the
 * database returns no entries.
 */
package com.nortetro.swipetask.mInterface;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SplashScreenActivity;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.CreateSuperTaskModel;
import com.nortetro.swipetask.model.Request.RequestSuperTaskAcceptModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskDetailResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.SuperTaskCustomModel;
import com.nortetro.swipetask.model.TaskDetailModel;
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
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundService extends Service {

    /**
     * The timer exists only while a network is up and the user is crew. It is rebuilt on each
     * connect event and cancelled on disconnect or destroy.
     */
    private Timer timer;
    /**
     * Counts the ticks since the current timer started and is only written to the log.
     */
    private int count = 0;
    /**
     * Set when a pass takes its first entry and cleared only when that pass has emptied its list.
     */
    private boolean isRunning = false;

    private static BackgroundService instance;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set on every start and cleared in onDestroy, so isInstanceCreated reports whether the
        // service is alive.
        instance = this;
        // The filter listens for Wi-Fi connection changes, Wi-Fi on/off changes and general
        // connectivity changes. Any of them makes the receiver re-check the network.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.net.wifi.STATE_CHANGE");
        mIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mConnReceiver, new IntentFilter(mIntentFilter));
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // then runs again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }


    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // On connect, any old timer is cancelled before a new one may start, so a burst of
            // connectivity broadcasts still leaves at most one timer running.
            if (isNetworkAvailable()) {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                // The user type is compared to "crew" ignoring case, so only crew users get the
                // deadline checks.
                if (Preferences.getUserType(BackgroundService.this.getApplicationContext()).equalsIgnoreCase("crew")) {
                    loadData();
                }
            } else {
                // On disconnect the timer is stopped and the tick count reset, and the next
                // connect starts over from tick zero.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    count = 0;
                }
            }
        }
    };


    /**
     * Any network in the CONNECTED state counts, so mobile data alone is enough.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }


    private void loadData() {
        // The TimerTask runs on the Timer's own background thread, not the main thread.
        count = 0;
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                count++;
                Logger.e("@@@@@ SERVICE " + count);
                // The network is checked again on every tick, because a tick can fire after a drop
                // but before the receiver has cancelled the timer.
                if (isNetworkAvailable()) {
                    checkLocalData();
                }
            }
        };
        // A delay of 0 runs the first check at once, then every 60,000 ms.
        timer.schedule(doAsynchronousTask, 0, 60000);//EXECUTE AFTER EVERY ONE MINUTE
    }

    private void checkLocalData() {
        // While a pass is still in progress, the tick does nothing and the next tick tries again.
        if (!isRunning) {
            // A fresh list is read on every tick, and the pass uses it up by removing entries from
            // the front.
            List<SuperTaskCustomModel> listData = DatabaseCommands.getNotification();
            if (listData != null && listData.size() > 0) {
                checkData(listData);
            } else {
                Logger.e("@@@@@ STOP SERVICE");
                // With nothing pending the service stops itself, and onDestroy then cancels the
                // timer and unregisters the receiver.
                stopSelf();
            }
        }
    }

    /**
     * Works through listData from index 0, calling itself after each removal until the list is
     * empty. Branches that finish locally recurse straight away, while the network branch carries
     * on from its callbacks, so each entry is handled once per pass.
     */
    private void checkData(List<SuperTaskCustomModel> listData) {
        if (listData != null && listData.size() > 0) {
            isRunning = true;
            SuperTaskCustomModel model = listData.get(0);
            Logger.e("@@@@@ Super task TASK NAME :" + model.getTask_name());
            // Flagged entries are checked against their ten-minute time, and unflagged ones
            // against their five-minute time.
            if (model.isIsfive_min_notification()) {//AUTO REJECT
                long my10minDuration = model.getTen_min_duration();
                long myCurrentDuration = System.currentTimeMillis();
                Logger.e("@@@@@ my10minDuration  : myCurrentDuration" + MyUtils.getCurrentTimeStamp(my10minDuration) + " : " + MyUtils.getCurrentTimeStamp(myCurrentDuration));
                // Both values are epoch milliseconds. If the stored time is 1,000,000 and now is
                // 1,060,000, the deadline has passed and the reject sequence starts.
                if (my10minDuration < myCurrentDuration) {//HIT THE Auto Reject
                    getWebServiceData(model.getTask_id(), listData);
                } else {//REMOVE THE DATA FROM ARRAYLIST
                    // The deadline has not passed yet: the entry stays in the database and is
                    // looked at again on a later tick.
                    listData.remove(0);
                    checkData(listData);
                }
            } else {//SEND 5MIN NOTIFICATION aND UPDATE THE DATA IN DATABASE
                long my5minDuration = model.getFive_min_duration();//5min From assignigng
                long myCurrentDuration = System.currentTimeMillis();
                Logger.e("@@@@@ my5minDuration  : myCurrentDuration" + MyUtils.getCurrentTimeStamp(my5minDuration) + " : " + MyUtils.getCurrentTimeStamp(myCurrentDuration));
                if (my5minDuration < myCurrentDuration) {   //HIT THE 5 MIN NOTIFICATION
                    // The database entry is updated by task id before the notification is built
                    // and shown.
                    DatabaseCommands.updateTaskWithFiveMin(model.getTask_id());
                    NotificationModel mData = new NotificationModel();
                    mData.setTask_id(String.valueOf(model.getTask_id()));
                    mData.setTitle(model.getTask_name());
                    mData.setSubject(model.getSubject());
                    mData.setCrew(true);
                    // The crew flag and the "supertask" type travel inside the model that the
                    // notification's tap intent carries.
                    mData.setNotification_type("supertask");
                    sendNotification(mData);
                    listData.remove(0);
                    checkData(listData);
                } else {
                    listData.remove(0);
                    checkData(listData);
                }
            }
        } else {
            isRunning = false;
            Logger.e("@@@@@ updation finish");
        }
    }

    /**
     * Fetches the task's full details, with the id sent in a task_id header. Failures drop the
     * entry from this pass only; it stays in the database and is retried on a later tick.
     */
    private void getWebServiceData(long id, final List<SuperTaskCustomModel> listData) {
        ArrayList<HeaderData> mList = new ArrayList<>();
        HeaderData mDataTM = new HeaderData();
        mDataTM.setKeyName("task_id");
        mDataTM.setValueName(String.valueOf(id));
        mList.add(mDataTM);
        SwipeTaskAppService mApiService = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.crewboard.example", true, mList);
        Call<SuperTaskDetailResponse> call = mApiService.getSuperTaskDetail();
        call.enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                //AUTO adjust
                listData.remove(0);  ///REMOVE LATEST
                checkData(listData);
            }

            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                if (response.isSuccessful()) {
                    SuperTaskDetailResponse mData = response.body();
                    Logger.e("@@@Successfull");
                    // On success with no body or no issues, the entry is dropped from the queue
                    // and the pass moves on.
                    if (mData != null && mData.getIssues() != null) {
                        setData(mData.getIssues(), listData);
                    } else {
                        listData.remove(0);
                        checkData(listData);
                    }
                } else {
                    //AUTO adjust
                    listData.remove(0);
                    checkData(listData);
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            Gson gson = new Gson();
                            LoginResponse mData = gson.fromJson(error, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), mData.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds a one-issue request that copies the server's details for the task and sets the fixed
     * status id 11, the note "Auto Reject" and the task type "Supertask".
     */
    private void setData(final TaskDetailModel taskDetail, final List<SuperTaskCustomModel> listData) {
        final RequestSuperTaskAcceptModel mRequest = new RequestSuperTaskAcceptModel();
        ArrayList<CreateSuperTaskModel> mlist = new ArrayList<>();
        CreateSuperTaskModel mItem = new CreateSuperTaskModel();
        mItem.setId(taskDetail.getTask_id());
        mItem.setSubject(taskDetail.getSubject());
        mItem.setDescription(taskDetail.getDescription());
        mItem.setStatus_id(11l);
        mItem.setStart_date(taskDetail.getStart_date());
        mItem.setProject_id(taskDetail.getProject().getId());
        mItem.setTracker_id(taskDetail.getTracker().getId());
        mItem.setNotes("Auto Reject");
        mItem.setTask_type("Supertask");
        mItem.setAuthor_id(taskDetail.getAuthor().getId());
        mlist.add(mItem);
        mRequest.setIssues(mlist);
        Logger.e("@@@@@ mRequest REJECT : " + new Gson().toJson(mRequest));

        // The post service is built without the task_id header list, and the task id travels in
        // the request body instead.
        SwipeTaskAppService mApiService = ServiceGenerator.createServicePost(getApplicationContext(), SwipeTaskAppService.class, "https://api.crewboard.example", true);
        Call<LoginResponse> call = mApiService.getUpdateIssueAcceptReject(mRequest);
        call.enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                listData.remove(0);// REMOVE THE LATEST TASK CAUSE ITS REJECTED , HENCE MOVE TO NEXT TASK
                checkData(listData);
            }

            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                // The entry leaves this pass whatever the outcome. Only a successful reply deletes
                // it from the database, so a rejected call is tried again on a later tick.
                listData.remove(0);// REMOVE THE LATEST TASK CAUSE ITS REJECTED , HENCE MOVE TO NEXT TASK
                if (response.isSuccessful()) {
                    DatabaseCommands.removeTaskWithTenMin(taskDetail.getTask_id());
                    checkData(listData);
                 Logger.e("@@@@@@ SUCCESS AUTO REJECT");
                } else {
                    checkData(listData);
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            Gson gson = new Gson();
                            LoginResponse mData = gson.fromJson(error, LoginResponse.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // The instance is cleared first so isInstanceCreated reports false from here on.
        instance = null;
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is guarded.
            unregisterReceiver(mConnReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the notification base used below Jelly Bean: a vibration pattern that alternates 1000
     * ms pause and 1000 ms buzz, a red light 3 s on and 3 s off, and the default notification
     * sound.
     */
    private static NotificationCompat.Builder buildNotificationCommon(Context context) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context).setWhen(System.currentTimeMillis());
        mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        mBuilder.setLights(Color.RED, 3000, 3000);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        return mBuilder;
    }

    private void sendNotification(NotificationModel mData) {
        // The task id is used as the id, so reminders for different tasks do not replace each
        // other.
        int notificationId = mData.getTask_id().hashCode();
        Intent resultIntent = new Intent(this, SplashScreenActivity.class);
        // The model is handed to SplashScreenActivity under Constant.NOTIFICATION_SUPERTASK.
        resultIntent.putExtra(Constant.NOTIFICATION_SUPERTASK, mData);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The back stack is built from the activity's declared parent, so Back after the tap
        // follows that chain.
        stackBuilder.addParentStack(SplashScreenActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Below Jelly Bean a plain notification is posted. Newer versions get a large icon, a
        // big-text style that expands long subjects, and maximum priority.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.Builder mBuildertest = buildNotificationCommon(getApplicationContext())
                    .setSmallIcon(R.mipmap.notification)
                    .setContentTitle(mData.getTitle())
                    .setContentText(mData.getSubject())
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(resultPendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, mBuildertest.build());
        } else {
            Uri notifSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap largeicon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                    .setAutoCancel(true)
                    .setVibrate(new long[]{1000, 1000})
                    .setLights(Color.RED, 3000, 3000)
                    .setSound(notifSound)
                    .setContentTitle(mData.getTitle())
                    .setSmallIcon(R.mipmap.notification)
                    .setLargeIcon(largeicon)
                    .setContentIntent(resultPendingIntent)
                    .setContentText(mData.getSubject());
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(mData.getSubject());
            bigText.setBigContentTitle(mData.getTitle());
            bigText.setSummaryText(mData.getSubject());
            builder.setStyle(bigText);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, builder.build());
        }
    }


}
