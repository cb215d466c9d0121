/*
 * Uploads locally recorded task results to the server one task at a time, as a chain of
 * asynchronous requests. onCreate starts the chain when a network is connected. syncTaskToServer
 * sets a syncing flag in Preferences so that a second chain is not begun while one is marked
 * running. uploadTaskProcess loads the next task for the user's role, builds one update request
 * and posts it. Each successful response marks that task synced and calls uploadTaskProcess again;
 * the chain ends and clears the flag when no task is returned, the network is down or a request
 * fails.
 */
package com.nortetro.swipetask.mInterface;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.Cart.ImageURLModel;
import com.nortetro.swipetask.model.IssueModel;
import com.nortetro.swipetask.model.ProjectModel;
import com.nortetro.swipetask.model.Request.RequestUpdateCustomField;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.ImageModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.TaskData;
import com.nortetro.swipetask.model.nfc.NFCCategoryModel;
import com.nortetro.swipetask.model.nfc.NFCImageModel;
import com.nortetro.swipetask.model.nfc.NFCRequestLogModel;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncService extends IntentService {

    /**
     * Task handled in the current step; the callback reads it to mark that task synced. Only one
     * request is in flight at a time, because the next step starts from inside the callback.
     */
    private TaskData taskData;
    /**
     * True when the user type is crew. It selects the database queries, custom fields and images
     * used, and which sync-status update follows a success.
     */
    private boolean isCrew = false;

    public SyncService() {
        // Names the IntentService worker thread.
        super(SyncService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }

    /**
     * The intent is not handed to the worker thread, whose end would stop the service while the
     * uploads begun in onCreate are pending; the chain stops the service itself when it ends.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // No chain is running (offline, or nothing left to upload): nothing to wait for.
        if (!Preferences.isSyncingProcessGoingOn(getApplicationContext())) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void syncTaskToServer() {
        // The flag is kept in Preferences, so it outlasts this service instance; while it is set,
        // no new chain starts here.
        if (!Preferences.isSyncingProcessGoingOn(getApplicationContext())) {
            Preferences.setSyncingProcessGoingOn(getApplicationContext(), true);
            uploadTaskProcess();
        }
    }

    private void uploadTaskProcess() {
        // Going offline ends the chain here and clears the syncing flag, so a later call to
        // syncTaskToServer can start uploading again.
        if (!isNetworkAvailable()) {
            Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
            return;
        }
        // The role is compared ignoring case, so a stored "Crew" or "CREW" also selects the crew
        // path; any other value selects the other queries.
        final String mUserType = Preferences.getUserType(getApplicationContext());
        taskData = null;
        if (mUserType.toLowerCase().equalsIgnoreCase("crew")) {
            taskData = DatabaseCommands.getTaskAllInfo();
            isCrew = true;
        } else {
            taskData = DatabaseCommands.getTaskSVAllInfo();
            isCrew = false;
        }

        // No task is left, so the chain ends normally: it clears the flag, broadcasts
        // REFRESH_NFC_TASK and stops the service.
        if (taskData == null) {
            Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
            this.sendBroadcast(new Intent(Constant.REFRESH_NFC_TASK));
            this.stopSelf();
            return;
        }

        final RequestUpdateCustomField mRequestJSON = new RequestUpdateCustomField();
        final ArrayList<IssueModel> mIssueModelArrayList = new ArrayList<IssueModel>();
        final IssueModel mIssueModel = new IssueModel();
        mIssueModel.setId(taskData.getTask_id());
        // Status id 5 is sent once an end date is recorded, and 2 before that; on success the crew
        // path passes this same id to the database update.
        mIssueModel.setStatus_id(taskData.getEnd_date_user() == null ? 2L : 5L);
        mIssueModel.setNotes(taskData.getNotes());

        // Only crew uploads carry the issue log.
        if (isCrew) {
            mIssueModel.setIssue_log(taskData.getIssue_log());
        }

        final ProjectModel mProjectModel = new ProjectModel();
        mProjectModel.setId(taskData.getProject_id());
        mProjectModel.setName(taskData.getProject_name());
        mIssueModel.setProject(mProjectModel);
        final ArrayList<DetailModel> mDetailModelArrayList = new ArrayList<DetailModel>();

        // Each custom field pairs a field id stored with the task with a name and a value. The
        // start, end, task type and duration fields are always sent.
        final DetailModel mDetailModel = new DetailModel();
        mDetailModel.setId(taskData.getActual_start_time_stamp_id());
        mDetailModel.setName("ActualStart_Timestamp");
        mDetailModel.setValue(MyUtils.getmTimeFromDate(taskData.getStart_date_user()));
        mDetailModelArrayList.add(mDetailModel);

        final DetailModel mDetailModelEnd = new DetailModel();
        mDetailModelEnd.setId(taskData.getActual_end_time_stamp_id());
        mDetailModelEnd.setName("ActualEnd_Timestamp");
        mDetailModelEnd.setValue(MyUtils.getmTimeFromDate(taskData.getEnd_date_user()));

        mDetailModelArrayList.add(mDetailModelEnd);

        final DetailModel mDetailModelTaskType = new DetailModel();
        mDetailModelTaskType.setId(taskData.getTask_type_id());
        mDetailModelTaskType.setName("TaskType");
        mDetailModelTaskType.setValue(taskData.getTask_type_name());

        mDetailModelArrayList.add(mDetailModelTaskType);
        // The duration is end minus start as hh:mm:ss. For example, 5,025,000 ms gives 1 hour, 83
        // - 60 = 23 minutes and 5,025 - 4,980 = 45 seconds, so "01:23:45". Hours past 99 print
        // with more digits.
        if (taskData.getEnd_date_user() != null && taskData.getStart_date_user() != null) {
            final DetailModel mDetailModelDuration = new DetailModel();
            mDetailModelDuration.setId(taskData.getActial_duration_id());
            mDetailModelDuration.setName("ActualDuration");

            Date start_date_user = taskData.getStart_date_user();
            long diff = taskData.getEnd_date_user().getTime() - start_date_user.getTime();
            String format = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(diff),
                    TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
                    TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))

            );
            mDetailModelDuration.setValue(format);
            mDetailModelArrayList.add(mDetailModelDuration);
        } else {
            final DetailModel mDetailModelDuration = new DetailModel();
            mDetailModelDuration.setId(taskData.getActial_duration_id());
            mDetailModelDuration.setName("ActualDuration");
            mDetailModelDuration.setValue("");
            mDetailModelArrayList.add(mDetailModelDuration);
        }

        // Non-crew uploads add the reviewer id, taken from the current user, plus the rating and
        // the rating time.
        if (!isCrew) {
            final DetailModel mDetailModelReviewerId = new DetailModel();
            mDetailModelReviewerId.setId(taskData.getReviewerId());
            mDetailModelReviewerId.setName("Reviewer_id");
            mDetailModelReviewerId.setValue(String.valueOf(Preferences.getUserId(this.getApplicationContext())));
            mDetailModelArrayList.add(mDetailModelReviewerId);

            final DetailModel mDetailModelRating = new DetailModel();
            mDetailModelRating.setId(taskData.getRatingId());
            mDetailModelRating.setName("Rating");
            mDetailModelRating.setValue(String.valueOf(taskData.getRating()));
            mDetailModelArrayList.add(mDetailModelRating);

            final DetailModel mDetailModelRatingDate = new DetailModel();
            mDetailModelRatingDate.setId(taskData.getRatingdatetimeid());
            mDetailModelRatingDate.setName("Rating_DateTime");
            mDetailModelRatingDate.setValue(MyUtils.getTimeWithoutSecondl(taskData.getRatingdatetime()));
            mDetailModelArrayList.add(mDetailModelRatingDate);
        }
        mIssueModel.setCustom_fields(mDetailModelArrayList);
        // Crew images are sent only with finished tasks. In NFC mode there is one request_log
        // entry per stored category, each with its priority upper-cased, its notes and its images
        // encoded from the saved paths. Otherwise the images come from URLs saved in Preferences
        // under the task id.
        if (taskData.getEnd_date_user() != null && isCrew) {
            if (Preferences.isNFCStatus(getApplicationContext())) {
                List<NFCRequestLogModel> mRequest_log = new ArrayList<>();
                List<NFCCategoryModel> entries = DatabaseCommands.getNFCCategoryListFORSYNC(taskData.getTask_id());
                for (int i = 0; i < entries.size(); i++) {
                    ArrayList<ImageModel> mImages = new ArrayList<>();
                    NFCRequestLogModel mNFCRequestLogModel = new NFCRequestLogModel();
                    mNFCRequestLogModel.setCategory_id(entries.get(i).getCategory_id());
                    mNFCRequestLogModel.setPriority(entries.get(i).getPriority().toUpperCase());
                    mNFCRequestLogModel.setNote(entries.get(i).getNotes());
                    List<NFCImageModel> mNFCCategoryImage = DatabaseCommands.getNFCCategoryImageList(entries.get(i).getSr_id());
                    for (int j = 0; j < mNFCCategoryImage.size(); j++) {
                        ImageModel mImage = new ImageModel();
                        mImage.setImage(MyUtils.getEncodedImage(mNFCCategoryImage.get(j).getImage_path()));
                        mImages.add(mImage);
                    }
                    mNFCRequestLogModel.setImages(mImages);
                    mRequest_log.add(mNFCRequestLogModel);
                }
                mIssueModel.setRequest_log(mRequest_log);
            } else {
                final ArrayList<ImageModel> mImageModels = new ArrayList<>();
                final List<ImageURLModel> mImageURLModelList = Preferences.loadImages(getApplicationContext(), taskData.getTask_id());
                for (int ii = 0; ii < mImageURLModelList.size(); ii++) {
                    final ImageModel mImageModel = new ImageModel();
                    mImageModel.setImage(MyUtils.getEncodedImage(mImageURLModelList.get(ii).getImageURL()));
                    mImageModels.add(mImageModel);
                }
                mIssueModel.setImages(mImageModels);
            }
        }
        // Non-crew images come from the database and are sent whether or not the task has ended.
        if (!isCrew) {
            final ArrayList<ImageModel> mImageModels = new ArrayList<>();
            final List<com.nortetro.swipetask.model.image.ImageModel> mImageURLModelList = DatabaseCommands.getImages(taskData.getTask_id());
            for (int ii = 0; ii < mImageURLModelList.size(); ii++) {
                final ImageModel mImageModel = new ImageModel();
                mImageModel.setImage(MyUtils.getEncodedImage(mImageURLModelList.get(ii).getImage_path()));
                mImageModels.add(mImageModel);
            }
            mIssueModel.setImages(mImageModels);
        }
        // The request always holds exactly one issue, which is why the success callback reads its
        // status id from index 0.
        mIssueModelArrayList.add(mIssueModel);
        mRequestJSON.setIssues(mIssueModelArrayList);
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));
        final SwipeTaskAppService mSwipeTaskAppService = ServiceGenerator.createServicePost(this, SwipeTaskAppService.class, "https://api.taskservice.example", true);
        final Call<LoginResponse> mSendEmail = mSwipeTaskAppService.getUpdateIssue(mRequestJSON);
        mSendEmail.enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                if (response.isSuccessful()) {
                    Logger.e("@@@@@Sucessfull Upload");
                    // A crew success stores the status id that was sent and records the sync time;
                    // the other role only marks the task synced.
                    if (isCrew) {
                        DatabaseCommands.updateTaskSyncStatusWhenSyncedToServerForTaskId(taskData.getTask_id(), mRequestJSON.getIssues().get(0).getStatus_id());
                        Preferences.setSyncDateTime(getApplicationContext(), MyUtils.getCurrentTimeStamp());
                    } else
                        DatabaseCommands.updateSVTaskSyncStatusWhenSyncedToServerForTaskId(taskData.getTask_id());
                    // Marking comes before this call, which loads the next task from the database
                    // and repeats the whole upload for it.
                    uploadTaskProcess();
                } else {
                    try {
                        Logger.e("@@@@@Unsuccessfull");
                        // On a server error the same task stays unsynced and the chain ends, so
                        // it is retried on the next sync start. The parsed error is not used.
                        Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
                        stopSelf();
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            Gson mGson = new Gson();
                            LoginResponse mErrorResponce = mGson.fromJson(error, LoginResponse.class);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                Logger.e("@@@@@Unsuccessfull" + t.getLocalizedMessage());
                // Transport failures also end the chain; the task is retried on the next sync
                // start.
                Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
                stopSelf();
            }

        });
    }

    /**
     * Same test as in GetTaskService: true if any network reports CONNECTED, and false with no
     * connectivity manager or no network list.
     */
    public boolean isNetworkAvailable() {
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


    @Override
    public void onCreate() {
        // onCreate runs once per service instance and before the first onStartCommand. So the flag
        // is already set when onStartCommand checks it, and only the first start after creation
        // begins a chain.
        super.onCreate();
        if (isNetworkAvailable())
            syncTaskToServer();
    }

    @Override
    public void onDestroy() {
        // Reached after stopSelf is called by the chain, or by onStartCommand when no chain was
        // running.
        super.onDestroy();
        Logger.e("@@@@@@ Service onDestroy");
    }
}
