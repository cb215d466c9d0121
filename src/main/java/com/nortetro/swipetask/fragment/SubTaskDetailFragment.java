/*
 * Shows one task's detail screen: its number, name, area, location, allocated and actual time
 * windows, a training-video thumbnail with play buttons, and a timer that counts down the
 * remaining time and switches to counting an overrun. A right swipe on one button drives the
 * task's lifecycle. The button's label, chosen from database state, decides whether the swipe
 * records a start or an end timestamp, and the local start and end methods write it to the
 * database and start or stop the counter. setData runs on every resume and rebuilds the timer from
 * the task's stored user start and end dates, while pause, stop and destroy cancel the counter.
 * Request builders send the same timestamps to a remote update endpoint and run the local step
 * only when that call succeeds.
 */
package com.nortetro.swipetask.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.VideoPlayerActivity;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.CounterValueService;
import com.nortetro.swipetask.model.IssueModel;
import com.nortetro.swipetask.model.ProjectModel;
import com.nortetro.swipetask.model.Request.RequestUpdateCustomField;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.TaskListDetailModel;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.TimeCounter;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class SubTaskDetailFragment extends BaseFragment {

    /**
     * These label strings also act as the task state: onSwipeRight compares the button's current
     * text against them, ignoring case, to decide between starting and ending.
     */
    private String TAG_SWIPE_TO_START = "SWIPE TO START TASK >>";
    private String TAG_SWIPE_TO_END = "SWIPE TO END TASK >>";

    private Button btnSwipe;
    private ImageButton btnPlay;
    private TextView txtNumber, txtTaskName, txtVideoDesc, txtAllocatedTime, txtActualTime, txtAreaName, txtLocation;
    private ImageView imgThumb, btnPlayImage;
    private TaskListModel mTask;
    private TaskListDetailModel mTaskDetail;
    private String mTaskName;
    /**
     * The running counter, replaced each time setData or startCounter builds a new one; stopTimer
     * acts only on the one held here.
     */
    private TimeCounter.CounterClass mCounter;
    /**
     * Timestamps from MyUtils.getCurrentTimeStamp. They stay empty until a swipe or a request
     * builder fills them, and the local start and end methods read them after they are set.
     */
    private String cDate = "", endDate = "";
    private int mNumber = 0;
    private long mTaskId = 0;
    /**
     * Video URL shared by isVideo, the thumbnail task and both play buttons.
     */
    private String fileName = "";
    /**
     * Two-digit, zero-padded hours:minutes:seconds, used for the ActualDuration value sent when a
     * task ends.
     */
    private static final String FORMAT = "%02d:%02d:%02d";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_task_detail, container, false);
        showCounter();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The task comes from the fragment arguments, and its detail row is looked up in the
            // local database by id. setData fills most fields only when both are present.
            mTask = (TaskListModel) bundle.getSerializable(SubTaskFragment.TAG_TASK);
            mTaskId = mTask.getTask_id();
            mTaskName = mTask.getTask_name();
            mNumber = bundle.getInt(SubTaskFragment.TAG_NUMBER);
            mTaskDetail = DatabaseCommands.getTaskDetail(mTaskId);
        }
        // initView and the video check below read mTask directly, so the arguments must carry the
        // task.
        initView(view);
        // The thumbnail and play buttons are wired only when the task has a non-empty training
        // video link.
        if (mTask.getTraining_video_link() != null && !TextUtils.isEmpty(mTask.getTraining_video_link())) {
            isVideo(mTask.getTraining_video_link());
        }
        return view;
    }

    private void initView(View view) {
        btnSwipe = view.findViewById(R.id.btnSwipe);
        txtNumber = view.findViewById(R.id.txtNumber);
        txtTaskName = view.findViewById(R.id.txtTaskName);
        txtVideoDesc = view.findViewById(R.id.txtVideoDesc);
        txtAllocatedTime = view.findViewById(R.id.txtAllocatedTime);
        txtActualTime = view.findViewById(R.id.txtActualTime);
        imgThumb = view.findViewById(R.id.imgThumb);
        btnPlay = view.findViewById(R.id.btnPlay);
        txtAreaName = view.findViewById(R.id.txtAreaName);
        txtLocation = view.findViewById(R.id.txtLocation);
        btnPlayImage = view.findViewById(R.id.btnPlayImage);

        // Picks the label from database state. With no start date it shows the start label. With a
        // start date and a completed task the button is blanked and hidden, so no swipe can match.
        // Otherwise it shows the end label.
        if (!DatabaseCommands.isStartDate(mTask.getTask_id())) {
            btnSwipe.setText(TAG_SWIPE_TO_START);
        } else {
            if (DatabaseCommands.isTaskCompleted(mTask.getTask_id())) {
                btnSwipe.setText("");
                btnSwipe.setVisibility(View.INVISIBLE);
            } else {
                btnSwipe.setText(TAG_SWIPE_TO_END);
            }
        }

        // Only right swipes act; the other three directions are empty on purpose, so they leave
        // the task unchanged.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
                // cDate must be set before startTaskLocal, which uses it for the database write,
                // the displayed start time and the user start date.
                if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START)) {
                    cDate = MyUtils.getCurrentTimeStamp();
                    startTaskLocal();
                } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END)) {
                    // The fragment manager is captured before endTaskLocal, because that call can
                    // press back and detach this fragment, after which getActivity would no longer
                    // reach the host.
                    FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                    endDate = MyUtils.getCurrentTimeStamp();
                    endTaskLocal();
                    // popBackStack is asynchronous, so the entry count read in the loop condition
                    // does not drop while the loop runs, and one pop is queued per current entry.
                    for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
                        mFragmentManager.popBackStack();
                    }
                    new DailyTaskFragment();
                }
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeTop() {
            }
        });
    }

    /**
     * Decodes a thumbnail frame off the main thread and hands it to imgThumb on the main thread.
     */
    public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {

            Bitmap bitmap = null;
            try {
                // Reads the fileName field rather than the execute argument; isVideo sets the
                // field before calling execute. Any Throwable from the retriever leaves the bitmap
                // null.
                bitmap = retriveVideoFrameFromURL(fileName);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap here, from a failed extraction, leaves the ImageView with no image.
            imgThumb.setImageBitmap(bitmap);
        }
    }

    /**
     * Stores the video URL and starts the thumbnail load. Any exception while wiring is caught and
     * only printed, so the rest of the screen still loads.
     */
    private void isVideo(String videoUrl) {
        try {
            fileName = videoUrl;
            new LoadVideoThumbnail().execute(fileName);

            // Both play controls launch the same player activity with the URL passed under
            // VideoPlayerActivity.TAG_VIDEO.
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    startActivity(intent);
                }
            });

            btnPlayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    startActivity(intent);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns a frame bitmap for the given path or URL, or null when none can be decoded or the
     * source is rejected.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath)
            throws Throwable {
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();

        try {

            mediaMetadataRetriever.setDataSource(videoPath);
            // The no-argument call fetches any available frame and acts as a probe. If even this
            // is null, the 4-second attempt is skipped.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();

            // Prefer a frame at 4 seconds when the video has any frame at all
            if (bitmap != null) {
                Bitmap b = mediaMetadataRetriever.getFrameAtTime(4000000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (b != null) {
                    bitmap = b;
                }
            }

            // Reaching here with null means no frame could be decoded. When the 4-second frame
            // fails but the probe frame exists, the probe frame is returned.
            if (bitmap == null) {
                Log.e("Thumbnail", "Failed to extract frame");
                return null;
            } else {
                Log.i("Thumbnail", "Extracted frame");
                 return bitmap;
            }

        } catch (IllegalArgumentException illegalArgumentException) {
            // setDataSource throws IllegalArgumentException for an unusable path. That case is
            // printed and falls through to the final return null.
            illegalArgumentException.printStackTrace();
        } finally {
            // Runs on every path, including the returns inside the try, so native retriever
            // resources are released once per call.
            mediaMetadataRetriever.release();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the whole display and counter on each resume, which pairs with onPause
        // cancelling the counter. Time that passes while paused is recomputed from the stored
        // dates.
        setData();
    }

    /**
     * Stores the issues of a successful task-list response in the local database. An error body is
     * parsed as a LoginResponse only to show its message.
     */
    Callback<TaskListResponse> taskListCallback = new Callback<TaskListResponse>() {
        @Override
        public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                DatabaseCommands.insertTask_List(response.body().getIssues());
            } else {
                try {
                    Logger.e("@@@Unsuccessfull");
                    // errorBody().string() consumes the body. A read or JSON failure is caught and
                    // only printed, so no toast appears.
                    String error = response.errorBody().string();
                    if (!TextUtils.isEmpty(error)) {
                        LoginResponse loginResponse = new Gson().fromJson(error, LoginResponse.class);
                        Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<TaskListResponse> call, Throwable t) {
            dismissProgressDialog();
            // Transport failures, such as no network, go to the shared handleErrorCode with no
            // response to inspect.
            handleErrorCode();
        }
    };

    /**
     * Fills the task fields and puts the timer into one of three states: finished, running, or not
     * started.
     */
    private void setData() {
        // The number is set even when the task or its detail is missing, in which case everything
        // else stays as inflated.
        txtNumber.setText(String.valueOf(mNumber));
        if (mTask != null && mTaskDetail != null) {
            txtTaskName.setText(mTaskName);
            txtVideoDesc.setText(mTask.getTraining_video_name());
            txtLocation.setText(mTask.getLocation());
            txtAreaName.setText(mTask.getArea());

            // Allocated window from the system start and end dates. system_duration is divided by
            // 60 with integer division, so 5400 shows "90 mins" and 150 shows "2 mins".
            String a1 = MyUtils.getAllocatedTime(mTask.getStart_date_system());
            String a2 = MyUtils.getAllocatedTime(mTask.getEnd_date_system());
            long difference = mTask.getSystem_duration();
            difference = difference / 60;
            txtAllocatedTime.setText(a1 + " - " + a2 + "                " + difference + " mins");

            //@ Set View
            a1 = MyUtils.getAllocatedTime(mTask.getStart_date_user());
            a2 = MyUtils.getAllocatedTime(mTask.getEnd_date_user());

            // A non-empty user start means the task has started. A non-empty user end as well
            // means it has finished.
            if (a1 != null && !TextUtils.isEmpty(a1)) {
                if (a2 != null && !TextUtils.isEmpty(a2)) {
                    //@ If End TIme is directly set
                    long diff = mTask.getUser_duration();
                    diff = diff / 60;
                    txtActualTime.setText(a1 + " - " + a2 + "               " + diff + " mins");
                    Date d1 = mTask.getStart_date_user();
                    Date d2 = mTask.getEnd_date_user();
                    // Despite its name, this holds milliseconds (Date.getTime differences), and it
                    // is compared with system_duration scaled from seconds to milliseconds.
                    final long totalINSec = (d2.getTime() - d1.getTime());
                    long myTOTAlMillisecond = mTask.getSystem_duration() * 1000;

                    // Finished case with no live counter. With 1800 s allocated (1,800,000 ms) and
                    // 2,100,000 ms taken, the overrun of 300,000 ms is shown with "-". With
                    // 1,500,000 ms taken, 300,000 ms shows as time left.
                    if (totalINSec > myTOTAlMillisecond) {
                        long myFinal = totalINSec - myTOTAlMillisecond;
                        setCounterText(myFinal, "-");
                        decrementTimerToolBar(myFinal);
                    } else {
                        long myFinal = myTOTAlMillisecond - totalINSec;
                        setCounterText(myFinal, "");
                        incrementTimerToolBar(myFinal);
                    }
                } else {
                    //@ If Not END TIME is set start counter as well
                    txtActualTime.setText(a1 + " - ");
                    // Running case: elapsed time is measured from the stored user start to now, so
                    // it survives pauses and fragment re-creation.
                    long totalTime = System.currentTimeMillis();
                    Date d1 = mTask.getStart_date_user();
                    long totalTimeSpent = totalTime - d1.getTime();
                    final long total = mTask.getSystem_duration() * 1000;
                    // Time left: with 600 s allocated and 450,000 ms elapsed, the counter starts
                    // from 150,000 ms. Its negative callback takes over with "-" once the
                    // allocation runs out.
                    if (total >= totalTimeSpent) {
                        Logger.e("@@@ +++ counter");
                        long myFinal = total - totalTimeSpent;
                        setCounterText(myFinal, "");
                        incrementTimerToolBar(myFinal);
                        mCounter = new TimeCounter.CounterClass(myFinal, 1000, new CounterValueService() {
                            @Override
                            public void getCounterValue(long time) {
                                setCounterText(time, "");
                                incrementTimerToolBar(time);
                            }

                            @Override
                            public void getCounterValueNagative(long time) {
                                setCounterText(time, "-");
                                decrementTimerToolBar(time);
                            }
                        });
                        mCounter.start();
                    } else {
                        //@ In Negative
                        Logger.e("@@@ --- counter");
                        // Already overrun: with 600 s allocated and 700,000 ms elapsed, the
                        // overrun starts at 100,000 ms. Only the negative callback does anything,
                        // since the count only grows from here.
                        long myFinal = totalTimeSpent - total;
                        setCounterText(myFinal, "-");
                        decrementTimerToolBar(myFinal);
                        mCounter = new TimeCounter.CounterClass(myFinal, 1000, new CounterValueService() {
                            @Override
                            public void getCounterValue(long time) {

                            }

                            @Override
                            public void getCounterValueNagative(long time) {
                                setCounterText(time, "-");
                                decrementTimerToolBar(time);
                            }
                        });
                        // Started through onStartIncrementCounter with the overrun so far, not
                        // through start(), because the count resumes past zero.
                        mCounter.onStartIncrementCounter(myFinal);
                    }
                }
            } else {
                // Not started: shows the full allocation, e.g. 1800 s as 1,800,000 ms, with no
                // counter created.
                long time = mTask.getSystem_duration() * 1000;
                setCounterText(time, "");
                defaultToolbar();
            }
        }

    }

    /**
     * Counts down the full allocation from a fresh start, the same shape as the running case in
     * setData but with zero time already spent.
     */
    private void startCounter() {
        final long total = mTask.getSystem_duration() * 1000;
        setCounterText(total, "");
        mCounter = new TimeCounter.CounterClass(total, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long time) {
                setCounterText(time, "");
                incrementTimerToolBar(time);
            }

            @Override
            public void getCounterValueNagative(long time) {
                // As in setData, the overrun here is shown with the "-" sign.
                setCounterText(time, "-");
                decrementTimerToolBar(time);
            }
        });
        mCounter.start();
    }

    /**
     * Sends the start to the server as one issue carrying four custom fields, and applies the
     * local start only when the server accepts it.
     */
    private void startTaskWS() {
        cDate = MyUtils.getCurrentTimeStamp();
        RequestUpdateCustomField requestModel = new RequestUpdateCustomField();
        ArrayList<IssueModel> tasklistModel = new ArrayList<>();
        IssueModel model = new IssueModel();
        model.setId(mTask.getTask_id());

        ProjectModel projectModel = new ProjectModel();
        projectModel.setId(mTaskDetail.getProject_id());
        projectModel.setName(mTaskDetail.getProject_name());
        model.setProject(projectModel);

        ArrayList<DetailModel> detailModels = new ArrayList<>();
        //@ New Detail Model
        DetailModel detailModel1 = new DetailModel();
        // Each custom field carries its id from the local task detail row. The start field gets
        // cDate converted by MyUtils.getmTime.
        detailModel1.setId(mTaskDetail.getActual_start_time_stamp_id());
        detailModel1.setName("ActualStart_Timestamp");
        detailModel1.setValue(MyUtils.getmTime(cDate));
        detailModels.add(detailModel1);

        DetailModel detailModel2 = new DetailModel();
        detailModel2.setId(mTaskDetail.getActual_end_time_stamp_id());
        detailModel2.setName("ActualEnd_Timestamp");
        // End time and duration are sent blank at start, because neither is known yet.
        detailModel2.setValue("");
        detailModels.add(detailModel2);

        DetailModel detailModel3 = new DetailModel();
        detailModel3.setId(mTaskDetail.getTask_type_id());
        detailModel3.setName("TaskType");
        detailModel3.setValue(mTaskDetail.getTask_type_name());
        detailModels.add(detailModel3);

        DetailModel detailModel4 = new DetailModel();
        detailModel4.setId(mTaskDetail.getActual_start_time_stamp_id());
        detailModel4.setName("ActualDuration");
        detailModel4.setValue("");
        detailModels.add(detailModel4);
        //@ Setting Submodel

        model.setCustom_fields(detailModels);
        tasklistModel.add(model);
        requestModel.setIssues(tasklistModel);


        showProgressDialog();
        // The user id from Preferences goes out as a "userid" header through ServiceGenerator.
        ArrayList<HeaderData> data = new ArrayList<>();
        HeaderData userid = new HeaderData();
        userid.setKeyName("userid");
        userid.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        data.add(userid);
        SwipeTaskAppService service = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.tasks.example", true, data);
        Call<LoginResponse> responseCall = service.getUpdateIssue(requestModel);
        // The callback is declared for TaskListResponse and cast through the raw Callback type to
        // fit the Call<LoginResponse>. Its body is never read, only the status and the error body.
        responseCall.enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    mTask.setStart_date_user(MyUtils.getMySystemDate(cDate));
                    startTaskLocal();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    handleErrorCode();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            LoginResponse loginResponse = new Gson().fromJson(error, LoginResponse.class);
                            Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                dismissProgressDialog();
                handleErrorCode();
            }
        });
    }

    /**
     * Writes cDate as the start for every task the database returns for mTask, then switches the
     * screen to its running state.
     */
    private void startTaskLocal() {
        ArrayList<TaskListModel> tempTask = DatabaseCommands.getParentIdToUpdateStartDate(mTask);
        DatabaseCommands.updateStartDateTimeForTaskWithTaskArray(getActivity(), tempTask, cDate);
        mTask.setStart_date_user(MyUtils.getMySystemDate(cDate));
        // Flipping the label is what makes the next right swipe end the task.
        btnSwipe.setText(TAG_SWIPE_TO_END);
        String a1 = MyUtils.getAllocatedTime(cDate);
        Logger.e("@@@" + a1);
        txtActualTime.setText(a1 + " - ");
        startCounter();
    }

    //@ EndTask Methods
    private void endTaskWS() {
        // Sends the end to the server with start, end, type and a computed duration, and applies
        // the local end only when the server accepts it.
        endDate = MyUtils.getCurrentTimeStamp();
        RequestUpdateCustomField requestModel = new RequestUpdateCustomField();
        ArrayList<IssueModel> tasklistModel = new ArrayList<>();
        IssueModel model = new IssueModel();
        model.setId(mTask.getTask_id());

        ProjectModel projectModel = new ProjectModel();
        projectModel.setId(mTaskDetail.getProject_id());
        projectModel.setName(mTaskDetail.getProject_name());
        model.setProject(projectModel);
        ArrayList<DetailModel> detailModels = new ArrayList<>();
        //@ New Detail Model
        DetailModel detailModel1 = new DetailModel();
        detailModel1.setId(mTaskDetail.getActual_start_time_stamp_id());
        detailModel1.setName("ActualStart_Timestamp");
        // The start value comes from the task's stored user start date rather than cDate, so it
        // stays correct after the fragment is re-created.
        detailModel1.setValue(MyUtils.getmTimeFromDate(mTask.getStart_date_user()));
        detailModels.add(detailModel1);

        DetailModel detailModel2 = new DetailModel();
        detailModel2.setId(mTaskDetail.getActual_end_time_stamp_id());
        detailModel2.setName("ActualEnd_Timestamp");
        detailModel2.setValue(MyUtils.getmTime(endDate));
        detailModels.add(detailModel2);

        DetailModel detailModel3 = new DetailModel();
        detailModel3.setId(mTaskDetail.getTask_type_id());
        detailModel3.setName("TaskType");
        detailModel3.setValue(mTaskDetail.getTask_type_name());
        detailModels.add(detailModel3);

        DetailModel detailModel4 = new DetailModel();
        detailModel4.setId(mTaskDetail.getActual_start_time_stamp_id());
        detailModel4.setName("ActualDuration");

        Date date1 = mTask.getStart_date_user();
        Date date2 = MyUtils.getMySystemDate(endDate);
        // Milliseconds between the stored start and endDate, e.g. 3,725,000 for one hour, two
        // minutes and five seconds.
        long diff = date2.getTime() - date1.getTime();

        // Each unit subtracts the larger units already counted. For 3,725,000 ms: hours 1, minutes
        // 62−60=2, seconds 3725−3720=5, giving "01:02:05". Hours are not wrapped at 24, so
        // 90,000,000 ms gives "25:00:00".
        String yourTime = String.format(FORMAT, TimeUnit.MILLISECONDS.toHours(diff), TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)), TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
        Logger.e("@@@ date1 " + date1);
        Logger.e("@@@ date2 " + date2);
        Logger.e("@@@ TIME DURATION " + yourTime);
        detailModel4.setValue(yourTime);
        detailModels.add(detailModel4);

        //@ Setting Submodel

        model.setCustom_fields(detailModels);
        tasklistModel.add(model);
        requestModel.setIssues(tasklistModel);

        showProgressDialog();
        ArrayList<HeaderData> data = new ArrayList<>();
        HeaderData userid = new HeaderData();
        userid.setKeyName("userid");
        userid.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        data.add(userid);
        SwipeTaskAppService service = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.tasks.example", true, data);
        Call<LoginResponse> responseCall = service.getUpdateIssue(requestModel);
        responseCall.enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                dismissProgressDialog();
                // Only a successful response runs the local end, so a rejected request leaves the
                // task running locally.
                if (response.isSuccessful()) {
                    endTaskLocal();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    handleErrorCode();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            LoginResponse loginResponse = new Gson().fromJson(error, LoginResponse.class);
                            Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                dismissProgressDialog();
                handleErrorCode();
            }
        });
    }

    /**
     * The order matters: the timer is stopped before leaving, and the end time is also stored as
     * the next start date before the database is updated and the screen, if it still has a host,
     * is popped.
     */
    private void endTaskLocal() {
        stopTimer();
        Preferences.setStartDate(SwipeTaskApp.getAppContext(), endDate);
        DatabaseCommands.taskEndWithTaskId(mTask.getTask_id(), mTask.getParent_id(), endDate, "", false);
        // Network callbacks can arrive after the fragment is detached, when getActivity returns
        // null. The preference and database writes above still happen in that case.
        if (getActivity() == null) {
            return;
        }
        getActivity().onBackPressed();
    }

    /**
     * The null check covers screens where no counter was ever built, such as an unstarted or
     * finished task. mCounter is not cleared, so later calls act on the same counter again.
     */
    private void stopTimer() {
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause has normally stopped the counter already; calling it again here and in onDestroy
        // covers each teardown step.
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }
}
