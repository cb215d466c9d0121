/*
 * Shows the detail popup for one supertask as a crew member sees it, and lets them accept or
 * reject it. onCreate binds the views and reads a status string and a SuperTaskModel from the
 * intent extras. When the model is present it fetches the task detail. The response then feeds
 * setData, setNotes and setGallery, which fill in the text, choose the layout for the status, and
 * build the attachment pager with its dot indicator. The detail model that setData keeps is reused
 * later by the accept call and by the reject dialog. The accept call posts a status update,
 * records the task in the local database and finishes with RESULT_OK.
 */
package com.nortetro.swipetask.crewactivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.VideoPlayerActivity;
import com.nortetro.swipetask.adapter.MySpinnerCrewListAdapter;
import com.nortetro.swipetask.adapter.ViewPagerAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.CreateSuperTaskModel;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.ImageDataModel;
import com.nortetro.swipetask.model.JournalsModel;
import com.nortetro.swipetask.model.Request.RequestSuperTaskAcceptModel;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskDetailResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.SuperTaskModel;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.notificationactivity.NotificationSuperTaskRejectDialogActivity;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Implements View.OnClickListener for the rejection-reason radio buttons and
 * ViewPager.OnPageChangeListener so the attachment pager can move the highlighted indicator dot.
 */
public class SuperTaskListDetailPopupCrewActivity extends BaseManagerActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Intent extra key whose value is read in onCreate as a serialized SuperTaskModel, not as a
     * bare id.
     */
    public static String TAG_TASK_ID = "task_id";
    /**
     * Intent extra key for the status string that setData matches, ignoring case, against
     * "Accepted", "Closed", "Open" and "Rejected" to choose a layout; any other value leaves the
     * layout as inflated.
     */
    public static String TAG_REQUEST = "Request";
    private SuperTaskModel model;
    private TextView txtTaskName, txtVideoDesc, txtAllocatedTime, txtActualTime, txtAreaName, txtLocation, txtNotes;
    private ImageView imgThumb;
    private ImageButton btnPlay;
    private Spinner spnCrew = null;
    /**
     * Backing list for the crew spinner. Index 0 is a "Select Crew" placeholder with crew id -999,
     * added both here and when getSpinnerData reloads the list.
     */
    private ArrayList<CrewModel> mListCrew = null;
    private MySpinnerCrewListAdapter mySpinnerCrewListAdapter;
    private LinearLayout lnrDescription, lnrAccept, lnrRejected, lnrReason, lnrButton, pager_indicator;
    private RelativeLayout relAccepted, relReportTo;
    private View deviderAccepted, deviderReportTo, deviderBottom, deviderCompletedTime;
    private TextView txtTitleTaskName, txtTaskDate, txtTaskDescription, txtArea, txtTimeTitle, txtTimeValue, txtAcceptedBy, txtAcceptedByValue;
    private TextView txtReportTo, txtCrewTitle, txtName, txtCompletedTime, txtCompletedTimeValue;
    private ImageView imageView, imageProfile;
    private EditText edtNotes;
    private RadioButton rbNonOnSite, rbMedicalEmergency, rbEquipmentFailure, rbSuppliesIssue, rbOther;
    private LinearLayout lnrRejectDialogAccept, lnrCompletedTime;
    /**
     * Filled from the "tasktype" custom field in setData; they stay 0 and empty when the response
     * has no such field.
     */
    private long task_type_id = 0;
    private String task_type_name = "";
    /**
     * fileName is the video path shared by isVideo, the thumbnail task and the play button's click
     * handler; request is the status string from the intent that selects the layout branch.
     */
    private String fileName = "", request = "";
    private Dialog dialog = null;
    /**
     * Full-screen image preview dialog, kept in a field so that a new preview replaces the open
     * one and onDestroy can dismiss it.
     */
    private Dialog nagDialog;
    // Pager
    private ViewPagerAdapter mAdapter;
    private ViewPager viewPager;
    /**
     * One indicator image per pager page; dotsCount holds the adapter count at the time setGallery
     * ran, and onPageSelected loops over exactly that many.
     */
    private ImageView[] dots;
    private int dotsCount;
    private AlertDialog myDialog;
    /**
     * Task detail from the last successful detail response. It is null until setData runs, and
     * endTaskWS and showRejectionDialog both read it.
     */
    private TaskDetailModel mResponseTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_supertask_crew);
        actionBar();
        // The views must be bound before the detail request starts, because the asynchronous
        // callbacks write directly into these fields.
        initViewUpdate();

        // getExtras() must return a bundle here, and request must come back non-null, because
        // setData later calls equalsIgnoreCase on it.
        request = (String) getIntent().getExtras().getSerializable(TAG_REQUEST);
        model = (SuperTaskModel) getIntent().getExtras().getSerializable(TAG_TASK_ID);
        // Without a model no detail request is sent, so the popup keeps its inflated defaults and
        // mResponseTask stays null.
        if (model != null)
            getWebServiceData();
    }

    private void initView() {
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtVideoDesc = (TextView) findViewById(R.id.txtVideoDesc);
        txtAllocatedTime = (TextView) findViewById(R.id.txtAllocatedTime);
        txtActualTime = (TextView) findViewById(R.id.txtActualTime);
        imgThumb = (ImageView) findViewById(R.id.imgThumb);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        txtAreaName = (TextView) findViewById(R.id.txtAreaName);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtNotes = (TextView) findViewById(R.id.txtNotes);
    }

    private void initViewUpdate() {
        txtTitleTaskName = (TextView) findViewById(R.id.txtTitleTaskName);
        txtTaskDate = (TextView) findViewById(R.id.txtTaskDate);

        // description
        txtTaskDescription = (TextView) findViewById(R.id.txtTaskDescription);
        // area,location,time,duration
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtArea = (TextView) findViewById(R.id.txtArea);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtTimeTitle = (TextView) findViewById(R.id.txtTimeTitle);
        txtTimeValue = (TextView) findViewById(R.id.txtTimeValue);

        txtAcceptedBy = (TextView) findViewById(R.id.txtAcceptedBy);
        txtAcceptedByValue = (TextView) findViewById(R.id.txtAcceptedByValue);

        txtReportTo = (TextView) findViewById(R.id.txtReportTo);
        txtCrewTitle = (TextView) findViewById(R.id.txtCrewTitle);
        txtNotes = (TextView) findViewById(R.id.txtNotes);

        txtName = (TextView) findViewById(R.id.txtName);

        lnrDescription = (LinearLayout) findViewById(R.id.lnrDescription);
        lnrAccept = (LinearLayout) findViewById(R.id.lnrAccept);

        lnrRejected = (LinearLayout) findViewById(R.id.lnrRejected);

        lnrReason = (LinearLayout) findViewById(R.id.lnrReason);
        lnrButton = (LinearLayout) findViewById(R.id.lnrButton);
        lnrCompletedTime = (LinearLayout) findViewById(R.id.lnrCompletedTime);
        // relative layout
        relAccepted = (RelativeLayout) findViewById(R.id.relAccepted);
        relReportTo = (RelativeLayout) findViewById(R.id.relReportTo);

        // view...
        deviderAccepted = (View) findViewById(R.id.deviderAccepted);
        deviderReportTo = (View) findViewById(R.id.deviderReportTo);
        deviderBottom = (View) findViewById(R.id.deviderBottom);
        // status and profile images
        imageView = (ImageView) findViewById(R.id.imageView);
        imageProfile = (ImageView) findViewById(R.id.imageProfile);
        lnrCompletedTime = (LinearLayout) findViewById(R.id.lnrCompletedTime);
        txtCompletedTime = (TextView) findViewById(R.id.txtCompletedTime);
        txtCompletedTimeValue = (TextView) findViewById(R.id.txtCompletedTimeValue);
        deviderCompletedTime = (View) findViewById(R.id.deviderCompletedTime);

        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        viewPager = (ViewPager) findViewById(R.id.pager_introduction);

        spnCrew = (Spinner) findViewById(R.id.spnCrew);
        // The list starts with only the placeholder so that the spinner shows a prompt before any
        // crew data arrives.
        mListCrew = new ArrayList<CrewModel>();
        CrewModel mDefault = new CrewModel();
        mDefault.setCrewId(-999);
        mDefault.setCrewFirstName("Select Crew");
        mDefault.setCrewLastName("");
        mListCrew.add(mDefault);
        mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(
                getApplicationContext(), mListCrew);
        spnCrew.setAdapter(mySpinnerCrewListAdapter);

        // Accept sends the status update only when a network is available; otherwise an alert
        // dialog is shown and nothing is posted.
        lnrAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    endTaskWS();
                } else
                    showAlertDialog();
            }
        });
        // Reject opens the rejection dialog only when a network is available, and shows the same
        // connection alert otherwise.
        lnrRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable())
                    showRejectionDialog();
                else
                    showAlertDialog();
            }
        });
    }

    /**
     * Loads the crew list for the user id stored in Preferences, sent under the header key
     * "sv_id". On success it rebuilds the spinner so the placeholder sits at index 0, followed by
     * the server entries in response order.
     */
    private void getSpinnerData() {
        showProgressDialog();
        ArrayList<HeaderData> getValue = new ArrayList<HeaderData>();
        HeaderData hr1;
        hr1 = new HeaderData();
        hr1.setKeyName("sv_id");
        hr1.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        getValue.add(hr1);

        ServiceGenerator
                .createService(getApplicationContext(),
                        SwipeTaskAppService.class, "https://api.taskservice.example", true, getValue)
                .getCrewList()
                .enqueue(new Callback<ArrayList<CrewModel>>() {

                    @Override
                    public void onResponse(
                            Call<ArrayList<CrewModel>> call,
                            Response<ArrayList<CrewModel>> response) {
                        // The progress dialog is closed before the response code is examined, so
                        // it goes away on every outcome.
                        dismissProgressDialog();
                        Logger.e("@@@@ ERROR CODE : " + response.code());
                        if (response.isSuccessful()) {
                            mListCrew.clear();
                            // A new list replaces the one just cleared. The earlier adapter still
                            // refers to the old instance, which is why a fresh adapter is built
                            // and set below instead of notifying the old one.
                            mListCrew = new ArrayList<>();

                            CrewModel m = new CrewModel();
                            m.setCrewId(-999);
                            m.setCrewFirstName("Select Crew");
                            m.setCrewLastName("");
                            mListCrew.add(m);
                            ArrayList<CrewModel> mListCrewGet = response
                                    .body();
                            // An empty server list leaves only the placeholder, so the spinner
                            // still shows "Select Crew".
                            if (mListCrewGet.size() > 0)
                                mListCrew.addAll(mListCrewGet);
                            mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(
                                    getApplicationContext(), mListCrew);
                            spnCrew.setAdapter(mySpinnerCrewListAdapter);
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            showInternetDownToast();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                // Any other failure reads the error body as JSON in the
                                // LoginResponse shape and toasts its message. A read or parse
                                // exception is only printed, and no toast appears.
                                String error = response.errorBody().string();
                                if (!TextUtils.isEmpty(error)) {
                                    LoginResponse e = new Gson().fromJson(error, LoginResponse.class);
                                    Toast.makeText(getApplicationContext(), e.getMessage(),
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<CrewModel>> call, Throwable t) {
                        // On transport failure the progress dialog is closed and the connection
                        // toast shown.
                        dismissProgressDialog();
                        showInternetDownToast();
                    }
                });

    }

    /**
     * Requests the supertask detail, passing the intent model's task id under the header key
     * "task_id". On success the response is split into its issue, journal and attachment parts,
     * and each part is applied only when it is present. Failures follow the same code checks as
     * the crew request.
     */
    private void getWebServiceData() {

        showProgressDialog();
        ArrayList<HeaderData> getValue = new ArrayList<HeaderData>();
        HeaderData hr1;
        hr1 = new HeaderData();
        hr1.setKeyName("task_id");
        hr1.setValueName(String.valueOf(model.getTask_id()));
        getValue.add(hr1);

        ServiceGenerator
                .createService(
                        getApplicationContext(),
                        SwipeTaskAppService.class, "https://api.taskservice.example", true, getValue)
                .getSuperTaskDetail()
                .enqueue(new Callback<SuperTaskDetailResponse>() {

                    @Override
                    public void onResponse(Call<SuperTaskDetailResponse> call,
                                           Response<SuperTaskDetailResponse> response) {
                        dismissProgressDialog();
                        if (response.isSuccessful()) {
                            SuperTaskDetailResponse mResponse = response
                                    .body();
                            Logger.e("@@@Successfull");
                            if (mResponse.getIssues() != null)
                                setData(mResponse.getIssues(), mResponse.getAuthorImage());
                            if (mResponse.getJournals() != null && mResponse.getJournals().size() > 0)
                                setNotes(mResponse.getJournals().get(0));
                            if (mResponse.getAttachments() != null)
                                setGallery(mResponse.getAttachments());

                        } else if (Constant.mErrorCode.contains(response.code())) {
                            showInternetDownToast();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                String error = response.errorBody().string();
                                if (!TextUtils.isEmpty(error)) {
                                    LoginResponse e = new Gson().fromJson(error, LoginResponse.class);
                                    Toast.makeText(getApplicationContext(), e.getMessage(),
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                        dismissProgressDialog();
                        showInternetDownToast();
                    }
                });

    }

    /**
     * Leaves the notes view untouched when the notes are null or empty, so whatever text it
     * already held stays visible.
     */
    private void setNotes(JournalsModel model) {
        if (model.getNotes() != null && !TextUtils.isEmpty(model.getNotes().toString()))
            txtNotes.setText("" + model.getNotes().toString());
    }

    /**
     * Builds the attachment pager and adds one dot per page to pager_indicator, all unselected at
     * first, then highlights the first dot. Registering this activity as the page listener lets
     * onPageSelected move the highlight as the user swipes.
     */
    private void setGallery(List<ImageDataModel> model) {
        mAdapter = new ViewPagerAdapter(getApplicationContext(), model);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getApplicationContext());
            // On API 21 and above the drawable is loaded through ContextCompat; older versions use
            // the Resources.getDrawable overload.
            if (Build.VERSION.SDK_INT >= 21) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonselecteditem_dot));
            } else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixel values, so each dot gets 4 px of space on its left and right.
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }

        // no attachments means no dots to highlight
        if (dotsCount == 0)
            return;

        if (Build.VERSION.SDK_INT >= 21) {
            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selecteditem_dot));
        } else {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }

    }

    /**
     * Opens a full-screen, non-cancelable preview of one image. The back key does not close it;
     * only the close button or onDestroy dismisses it. Any preview already open is dismissed
     * first, so at most one exists at a time.
     */
    private void showFullScreen(final ImageDataModel mImage) {

        if (nagDialog != null)
            nagDialog.dismiss();

        nagDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setCancelable(false);
        nagDialog.setContentView(R.layout.preview_image);

        ImageButton btnClose = (ImageButton) nagDialog
                .findViewById(R.id.btnIvClose);
        ImageView ivPreview = (ImageView) nagDialog
                .findViewById(R.id.iv_preview_image);

        // The image address is getUrl() and getFile() joined directly with no separator. The
        // profile placeholder shows while the image loads, and a half-size thumbnail is requested
        // first.
        Glide.with(getApplicationContext()).load(mImage.getUrl() + mImage.getFile())
                .centerCrop().placeholder(R.drawable.profile_male).crossFade()
                .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivPreview);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (nagDialog != null)
                    nagDialog.dismiss();
            }
        });
        nagDialog.show();
    }

    /**
     * Stores the video path in fileName, starts the background thumbnail task and wires the play
     * button to open VideoPlayerActivity with that path under TAG_VIDEO. The click handler reads
     * the field when it is clicked, so a later isVideo call changes which video plays.
     */
    private void isVideo(String video) {
        try {
            fileName = video;

            new LoadVideoThumbnail().execute(fileName);

            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(),
                            VideoPlayerActivity.class);
                    i.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    startActivity(i);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * doInBackground reads the fileName field rather than its argument, and turns any Throwable
     * from frame extraction into a null bitmap. onPostExecute runs on the UI thread and sets the
     * result on imgThumb; a null bitmap leaves the view with no image.
     */
    private class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... Url) {
            Bitmap bitmap = null;
            try {
                bitmap = retriveVideoFrameFromURL(fileName);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imgThumb
                    .setImageBitmap(bitmap);
        }

    }

    /**
     * Opens the video at the given path and takes a default frame. Only if that succeeds does it
     * try a later frame, keeping the first frame when the later one is unavailable. Only
     * IllegalArgumentException, raised for a bad data source, is caught here and gives null; other
     * errors propagate to the caller. The finally block releases the native retriever on every
     * path.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();

        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();

            // prefer the frame at 4 seconds when the video has frames at all
            if (bitmap != null) {
                // The time is given in microseconds, so 4000000L is 4 seconds. OPTION_CLOSEST_SYNC
                // returns the key frame nearest that time, which may not fall at exactly 4
                // seconds.
                Bitmap laterFrame = mediaMetadataRetriever.getFrameAtTime(4000000L,
                        FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (laterFrame != null)
                    bitmap = laterFrame;
            }

            // Only the log message depends on this check; the bitmap, null or not, is returned
            // unchanged.
            if (bitmap == null) {
                Log.e("Thumbnail", "Failed to extract frame");
            } else {
                Log.i("Thumbnail", "Extracted frame");
            }

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            bitmap = null;
        } finally {
            mediaMetadataRetriever.release();
        }
        return bitmap;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * Resets every dot to the unselected drawable and then highlights the one at position. The
     * pager reports only positions within its adapter, which keeps the index inside the dots array
     * built for that adapter.
     */
    @Override
    public void onPageSelected(int position) {

        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(
                    R.drawable.nonselecteditem_dot));
        }

        dots[position].setImageDrawable(getResources().getDrawable(
                R.drawable.selecteditem_dot));

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Creates the rejection dialog fragment through newInstance, passing the current task detail
     * and true. It shows the fragment with the tag "Notification Reject". Until the detail has
     * loaded, the task it receives is null.
     */
    private void showRejectionDialog() {

        NotificationSuperTaskRejectDialogActivity mRejectedDialog = new NotificationSuperTaskRejectDialogActivity();
        NotificationSuperTaskRejectDialogActivity f = mRejectedDialog
                .newInstance(mResponseTask, true);
        f.show(getSupportFragmentManager(), "Notification Reject");

        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from started activities are only logged; nothing on screen changes.
        Logger.e("@@@@@ + onActivityResult");

    }

    /**
     * Keeps the detail for later accept or reject calls and scans the custom fields by name for
     * task type, times, location and area. It then derives the allocated and actual durations and
     * fills the shared views. Finally it chooses one of four layouts according to request.
     */
    private void setData(final TaskDetailModel model, List<ImageDataModel> mImage) {

        mResponseTask = model;
        String reportTo = "";


        String task_name = model.getSubject() != null ? model.getSubject() : "";

        // Gives an empty string when there is no assignee, and "N/A" when there is an assignee
        // with a null or empty name.
        String assigned_name_by = model.getAssigned_to() != null ? (model.getAssigned_to().getName() != null && !TextUtils.isEmpty(model.getAssigned_to().getName()) ? model.getAssigned_to().getName() : "N/A") : "";

        String area = "";
        String location = "";

        long allocated_minute = 0;
        long actual_minute = 0;

        String start_time = null;
        String end_time = null;

        String actual_start_time = "";
        String actual_end_time = "";

        List<DetailModel> custom_field = model.getCustom_fields();
        if (custom_field != null) {
            // Field names are compared ignoring case, so "TaskType" matches "tasktype". If the
            // same name appears twice, the later entry overwrites the values taken from the
            // earlier one.
            for (int i = 0; i < model.getCustom_fields().size(); i++) {
                if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("training video")) {
                    String name = model.getCustom_fields().get(i).getName();
                    String url = model.getCustom_fields().get(i).getValue();

                } else if (model.getCustom_fields().get(i).getName()
                        .toLowerCase().equalsIgnoreCase("shift")) {
                    long id = model.getCustom_fields().get(i).getId();
                    String shift = model.getCustom_fields().get(i).getValue();

                } else if (model.getCustom_fields().get(i).getName()
                        .toLowerCase().equalsIgnoreCase("tasktype")) {
                    task_type_id = model.getCustom_fields().get(i).getId();
                    task_type_name = model.getCustom_fields().get(i).getValue();
                } else if (model.getCustom_fields().get(i).getName()
                        .toLowerCase().equalsIgnoreCase("start_timestamp")) {
                    // The task start date, a space, the field's clock value and ":00" form the
                    // timestamp, so the value 09:30 becomes "<start date> 09:30:00". An empty
                    // value leaves start_time null, and no allocated duration is computed.
                    if (!TextUtils.isEmpty(model.getCustom_fields().get(i).getValue()))
                        start_time = model.getStart_date() + " " + model.getCustom_fields().get(i).getValue() + ":00";
                } else if (model.getCustom_fields().get(i).getName()
                        .toLowerCase().equalsIgnoreCase("end_timestamp")) {
                    if (!TextUtils.isEmpty(model.getCustom_fields().get(i).getValue()))
                        end_time = model.getStart_date() + " " + model.getCustom_fields().get(i).getValue() + ":00";
                } else if (model.getCustom_fields().get(i).getName()
                        .toLowerCase().equalsIgnoreCase("actualend_timestamp")) {
                    long id = model.getCustom_fields().get(i).getId();
                    actual_end_time = model.getCustom_fields().get(i).getValue();
                } else if (model.getCustom_fields().get(i).getName()
                        .toLowerCase().equalsIgnoreCase("actualstart_timestamp")) {
                    long id = model.getCustom_fields().get(i).getId();
                    actual_start_time = model.getCustom_fields().get(i).getValue();
                } else if (model.getCustom_fields().get(i).getName()
                        .toLowerCase().equalsIgnoreCase("actualduration")) {
                    long id = model.getCustom_fields().get(i).getId();
                } else if (model.getCustom_fields().get(i).getName()
                        .toLowerCase().equalsIgnoreCase("location")) {
                    location = model.getCustom_fields().get(i).getValue();
                } else if (model.getCustom_fields().get(i).getName()
                        .toLowerCase().equalsIgnoreCase("area")) {
                    area = model.getCustom_fields().get(i).getValue();
                }

            }
        }
        // Both bounds must be present. getSystemDuration is called with the end time first and the
        // start time second.
        if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time))
            allocated_minute = DatabaseCommands.getSystemDuration(end_time, start_time);

        // Actual times carry no date, so they are joined to the task's start date in the same
        // "date time:00" form. All three parts are required, or actual_minute stays 0.
        if (model.getStart_date() != null && !TextUtils.isEmpty(actual_end_time) && !TextUtils.isEmpty(actual_start_time))
            actual_minute = DatabaseCommands.getSystemDuration(model.getStart_date() + " " + actual_end_time + ":00", model.getStart_date() + " " + actual_start_time + ":00");

        if (model.getProject() != null) {
            long id = model.getProject().getId();
            String name = model.getProject().getName();

        }
        if (model.getTracker() != null) {
            long id = model.getTracker().getId();
            String name = model.getTracker().getName();

        }

        if (model.getStatus() != null) {
            long id = model.getStatus().getId();
            String name = model.getStatus().getName();

        }

        if (model.getPriority() != null) {
            long id = model.getPriority().getId();
            String name = model.getPriority().getName();

        }

        // The author's name becomes the "report to" text in the accepted, closed and open layouts.
        if (model.getAuthor() != null) {
            long id = model.getAuthor().getId();
            reportTo = model.getAuthor().getName();
        }

        if (model.getDescription() != null) {
            String description = model.getDescription();
        }

        /* UPDATE UI */
        String scheduledDateTime = !TextUtils.isEmpty(start_time) ? start_time : MyUtils.getCurrentTimeStamp();

        // The header date uses the scheduled start time, or the current timestamp when no start
        // time was found.
        txtTaskDate.setText(MyUtils.getAllocatedTime(scheduledDateTime));
        txtTaskName.setText(task_name);
        txtArea.setText(area != null && !TextUtils.isEmpty(area) ? area.toString() : "N/A");
        txtLocation.setText(location != null && !TextUtils.isEmpty(location) ? location.toString() : "N/A");
        // The duration is divided by 60 with integer division before " mins" is appended, so a
        // value of 1830 prints as 30 mins. The range is set only when both times exist.
        if (!TextUtils.isEmpty(start_time) && !TextUtils.isEmpty(end_time)) {
            txtTimeValue.setText(MyUtils.getAllocatedTime(start_time) + " - " + MyUtils.getAllocatedTime(end_time) + " (" + allocated_minute / 60 + " mins)");
        }
        // Accepted layout: shows the report-to row and the completed-time row relabelled "ACCEPTED
        // TIME", and hides the description, reason and buttons. Here this.model is the
        // SuperTaskModel from the intent, not the detail parameter that shadows it, so the
        // accepted time comes from the intent.
        if (request.equalsIgnoreCase("Accepted")) {
            imageView.setImageResource(R.mipmap.accept_task_small);
            lnrDescription.setVisibility(View.GONE);
            deviderAccepted.setVisibility(View.VISIBLE);
            relAccepted.setVisibility(View.GONE);
            deviderReportTo.setVisibility(View.VISIBLE);
            relReportTo.setVisibility(View.VISIBLE);
            deviderBottom.setVisibility(View.VISIBLE);
            lnrReason.setVisibility(View.GONE);
            lnrButton.setVisibility(View.GONE);
            lnrCompletedTime.setVisibility(View.VISIBLE);
            deviderCompletedTime.setVisibility(View.GONE);
            txtTitleTaskName.setText("ACCEPTED SUPERTASK");
            txtTimeTitle.setText("ALLOCATED TIME");
            txtCompletedTime.setText("ACCEPTED TIME");

            if (this.model.getAccepted_on() != null && !TextUtils.isEmpty(this.model.getAccepted_on()))
                txtCompletedTimeValue.setText(MyUtils.getCustomDate(this.model.getAccepted_on()) + " " + MyUtils.getAllocatedTime(this.model.getAccepted_on()));

            if (mImage != null && mImage.size() > 0) {

                // The profile picture comes from the first author image, with getUrl() and
                // getFilename() joined directly; the male profile drawable is the placeholder.
                Glide.with(this).load(mImage.get(0).getUrl() + mImage.get(0).getFilename())
                        .centerCrop().placeholder(R.drawable.profile_male).crossFade()
                        .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageProfile);
            }
            txtReportTo.setText(reportTo != null && !TextUtils.isEmpty(reportTo) ? reportTo.toString() : "N/A");
            txtName.setText("REPORT TO");
            txtAcceptedByValue.setText(reportTo);
        } else if (request.equalsIgnoreCase("Closed")) {
            // Closed layout: same rows as accepted, but the completed-time row shows the actual
            // start-to-end range with actual_minute divided by 60, for example 2400 becomes 40
            // mins.
            imageView.setImageResource(R.mipmap.complete_task_small);
            lnrDescription.setVisibility(View.GONE);
            deviderAccepted.setVisibility(View.VISIBLE);
            relAccepted.setVisibility(View.GONE);
            deviderReportTo.setVisibility(View.VISIBLE);
            relReportTo.setVisibility(View.VISIBLE);
            deviderBottom.setVisibility(View.VISIBLE);
            lnrReason.setVisibility(View.GONE);
            lnrButton.setVisibility(View.GONE);
            lnrCompletedTime.setVisibility(View.VISIBLE);
            deviderCompletedTime.setVisibility(View.GONE);
            txtTitleTaskName.setText("COMPLETED SUPERTASK");
            txtTimeTitle.setText("ALLOCATED TIME ");
            txtCompletedTime.setText("COMPLETED TIME");

            if (model.getStart_date() != null && !TextUtils.isEmpty(actual_start_time) && !TextUtils.isEmpty(actual_end_time))
                txtCompletedTimeValue.setText(MyUtils.getAllocatedTime(model.getStart_date() + " " + actual_start_time + ":00") + " - " + MyUtils.getAllocatedTime(model.getStart_date() + " " + actual_end_time + ":00") + " (" + actual_minute / 60 + " mins)");

            if (mImage != null && mImage.size() > 0) {

                Glide.with(this).load(mImage.get(0).getUrl() + mImage.get(0).getFilename())
                        .centerCrop().placeholder(R.drawable.profile_male).crossFade()
                        .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageProfile);
            }
            txtReportTo.setText(reportTo != null && !TextUtils.isEmpty(reportTo) ? reportTo.toString() : "N/A");
            txtName.setText("REPORT TO");
            txtAcceptedByValue.setText(reportTo);
        } else if (request.equalsIgnoreCase("Open")) {
            // Open layout: the only branch that shows lnrButton, which holds the accept and reject
            // controls. It also shows a greeting built from the user name stored in Preferences
            // and hides the completed-time row.
            imageView.setImageResource(R.mipmap.open_taskcircle);

            lnrDescription.setVisibility(View.GONE);
            deviderAccepted.setVisibility(View.VISIBLE);
            relAccepted.setVisibility(View.GONE);
            deviderReportTo.setVisibility(View.GONE);
            relReportTo.setVisibility(View.VISIBLE);
            deviderBottom.setVisibility(View.VISIBLE);
            lnrReason.setVisibility(View.GONE);
            lnrButton.setVisibility(View.VISIBLE);
            lnrCompletedTime.setVisibility(View.GONE);
            deviderCompletedTime.setVisibility(View.GONE);
            txtTitleTaskName.setText("SUPERTASK");
            String desp = "Hi " + Preferences.getUserName(getApplicationContext()) + "! There is an urgent task that requires your attention. Details are below:";
            txtTaskDescription.setText(desp);
            txtTaskDescription.setVisibility(View.VISIBLE);
            txtTimeTitle.setText("TIME");
            txtName.setText("REPORT TO");
            txtReportTo.setText(reportTo);

            if (mImage != null && mImage.size() > 0) {

                Glide.with(this).load(mImage.get(0).getUrl() + mImage.get(0).getFilename())
                        .centerCrop().placeholder(R.drawable.profile_male).crossFade()
                        .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageProfile);
            }
        } else if (request.equalsIgnoreCase("Rejected")) {
            // Rejected layout: shows the reason section and the accepted-by row relabelled
            // "REJECTED BY" with the assignee name. It hides the report-to row, the crew title and
            // the crew spinner.
            imageView.setImageResource(R.mipmap.reject_task_small);
            lnrDescription.setVisibility(View.GONE);
            deviderAccepted.setVisibility(View.VISIBLE);
            relAccepted.setVisibility(View.VISIBLE);
            deviderReportTo.setVisibility(View.VISIBLE);
            relReportTo.setVisibility(View.GONE);
            deviderBottom.setVisibility(View.GONE);
            lnrReason.setVisibility(View.VISIBLE);
            lnrButton.setVisibility(View.GONE);
            lnrCompletedTime.setVisibility(View.GONE);

            deviderCompletedTime.setVisibility(View.GONE);
            txtCrewTitle.setVisibility(View.GONE);
            spnCrew.setVisibility(View.GONE);
            txtTitleTaskName.setText("REJECTED SUPERTASK");
            txtTimeTitle.setText("ALLOCATED TIME");
            txtAcceptedBy.setText("REJECTED BY");
            txtAcceptedByValue.setText(assigned_name_by);
        }
    }

    /**
     * Builds a one-item issue list from mResponseTask with status id 10 and task type "Supertask",
     * and posts it. It needs mResponseTask, its project and its tracker to be non-null, so it
     * works only after the detail response has been applied.
     */
    private void endTaskWS() {
        RequestSuperTaskAcceptModel mRequestAccept = new RequestSuperTaskAcceptModel();
        ArrayList<CreateSuperTaskModel> mList = new ArrayList<CreateSuperTaskModel>();
        CreateSuperTaskModel mRequestSuperTaskModel = new CreateSuperTaskModel();

        mRequestSuperTaskModel.setId(mResponseTask.getTask_id());
        mRequestSuperTaskModel.setSubject(mResponseTask.getSubject());
        mRequestSuperTaskModel.setDescription(mResponseTask.getDescription());
        mRequestSuperTaskModel.setStatus_id((long) 10);
        mRequestSuperTaskModel.setTask_type("Supertask");
        mRequestSuperTaskModel.setStart_date(mResponseTask.getStart_date());
        mRequestSuperTaskModel.setProject_id((long) mResponseTask.getProject().getId());
        mRequestSuperTaskModel.setTracker_id(mResponseTask.getTracker().getId());

        mList.add(mRequestSuperTaskModel);


        mRequestAccept.setIssues(mList);

        // The full request is logged as JSON before sending.
        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mRequestAccept));

        showProgressDialog();

        ServiceGenerator
                .createServicePost(getApplicationContext(), SwipeTaskAppService.class, "https://api.taskservice.example", true)
                .getUpdateIssueAcceptReject(mRequestAccept)
                .enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
                    @Override
                    public void onResponse(Call<TaskListResponse> call,
                                           Response<TaskListResponse> response) {
                        dismissProgressDialog();
                        // On success the task is saved in the local database, stamped with the
                        // current time, and removeTaskWithTenMin is called with its id. The
                        // activity then returns RESULT_OK with an empty intent and finishes.
                        if (response.isSuccessful()) {
                            String timeStamp = MyUtils.getCurrentTimeStamp();
                            DatabaseCommands.InsertSuperTask(mResponseTask, timeStamp);
                            DatabaseCommands.removeTaskWithTenMin(mResponseTask.getTask_id());

                            Toast.makeText(getApplicationContext(), "Successfully Accept Task", Toast.LENGTH_LONG).show();
                            Intent i = new Intent();
                            setResult(RESULT_OK, i);
                            finish();
                        } else if (Constant.mErrorCode.contains(response.code())) {
                            showInternetDownToast();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                String error = response.errorBody().string();
                                if (!TextUtils.isEmpty(error)) {
                                    LoginResponse e = new Gson().fromJson(error, LoginResponse.class);
                                    Toast.makeText(getApplicationContext(), e.getMessage(),
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TaskListResponse> call, Throwable t) {
                        dismissProgressDialog();
                        showInternetDownToast();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the five reason radio buttons mutually exclusive by setting each one by hand. The
     * notes field is enabled only when "Other" is chosen and disabled for every other reason.
     */
    @Override
    public void onClick(View view) {
        if (view == rbNonOnSite) {
            rbNonOnSite.setChecked(true);
            rbMedicalEmergency.setChecked(false);
            rbEquipmentFailure.setChecked(false);
            rbSuppliesIssue.setChecked(false);
            rbOther.setChecked(false);
            edtNotes.setEnabled(false);

        } else if (view == rbMedicalEmergency) {
            rbNonOnSite.setChecked(false);
            rbMedicalEmergency.setChecked(true);
            rbEquipmentFailure.setChecked(false);
            rbSuppliesIssue.setChecked(false);
            rbOther.setChecked(false);
            edtNotes.setEnabled(false);

        } else if (view == rbEquipmentFailure) {
            rbNonOnSite.setChecked(false);
            rbMedicalEmergency.setChecked(false);
            rbEquipmentFailure.setChecked(true);
            rbSuppliesIssue.setChecked(false);
            rbOther.setChecked(false);
            edtNotes.setEnabled(false);

        } else if (view == rbSuppliesIssue) {
            rbNonOnSite.setChecked(false);
            rbMedicalEmergency.setChecked(false);
            rbEquipmentFailure.setChecked(false);
            rbSuppliesIssue.setChecked(true);
            rbOther.setChecked(false);
            edtNotes.setEnabled(false);

        } else if (view == rbOther) {
            rbNonOnSite.setChecked(false);
            rbMedicalEmergency.setChecked(false);
            rbEquipmentFailure.setChecked(false);
            rbSuppliesIssue.setChecked(false);
            rbOther.setChecked(true);
            edtNotes.setEnabled(true);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an open preview so its window does not outlive the destroyed activity.
        if (nagDialog != null)
            nagDialog.dismiss();
    }
}
