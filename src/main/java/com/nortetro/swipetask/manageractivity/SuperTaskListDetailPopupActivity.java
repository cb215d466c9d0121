/*
 * Shows the details of one supertask or request and lets a supervisor hand an open or rejected one
 * to a crew member. onCreate binds the views, reads a status string and a SuperTaskModel from the
 * intent, then fetches the task detail from the API. The response feeds setData (text and
 * status-dependent rows), setNotes and setGallery. For Open and Rejected tasks, setData also loads
 * the crew list into a spinner, then subscribes to the group's Firebase users node so each change
 * re-marks and re-sorts crew by online state. The accept button posts a reassign request built
 * from requestModel and the chosen crew.
 */
package com.nortetro.swipetask.manageractivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.VideoPlayerActivity;
import com.nortetro.swipetask.adapter.MySpinnerCrewListAdapter;
import com.nortetro.swipetask.adapter.ViewPagerAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.ImageDataModel;
import com.nortetro.swipetask.model.JournalsModel;
import com.nortetro.swipetask.model.ReassignModel;
import com.nortetro.swipetask.model.Request.ReassignRequest;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskDetailResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.SuperTaskModel;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wseemann.media.FFmpegMediaMetadataRetriever;

/*
 * Dialog display for Rquest/Supertasks details
 *
 */
public class SuperTaskListDetailPopupActivity extends BaseManagerActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra keys: onCreate reads a SuperTaskModel under TAG_TASK_ID and the status string
     * under TAG_REQUEST, so callers must put both with these exact keys.
     */
    public static String TAG_TASK_ID = "task_id", TAG_REQUEST = "Request";
    /**
     * Path or URL of the video last passed to isVideo; the background thumbnail task and the play
     * button read this field rather than a copy.
     */
    private String fileName = "";
    private ImageButton btnPlay;
    private TextView txtTaskName, txtVideoDesc, txtAreaName, txtLocation, txtNotes, txtAllocatedTime, txtActualTime;
    private ImageView imgThumb;
    private RelativeLayout relAccepted, relReportTo;
    private LinearLayout lnrAccept, lnrRejected, lnrReason, lnrButton, lnrCompletedTime, lnrDescription;
    /**
     * Task passed in by the caller; its task id is sent to the detail API, and the Accepted branch
     * of setData reads its accepted_on value.
     */
    private SuperTaskModel model;
    /**
     * Status name from the intent; setData compares it ignoring case against Accepted, Closed,
     * Open and Rejected, and any other value leaves the layout as inflated. It must be non-null
     * once onCreate has run, because setData calls equalsIgnoreCase on it.
     */
    private String request = "";
    /**
     * Filled from the task's author in setData and shown as the report-to name only in the Open
     * branch.
     */
    String authorName = "";
    /**
     * Detail of the current task from the last successful response; endTaskWS reads its id,
     * project and subject, so setData must have run before an accept is sent.
     */
    private TaskDetailModel requestModel = null;
    private TextView txtTitleTaskName, txtTaskDate, txtTaskDescription, txtArea, txtTimeTitle, txtTimeValue, txtAcceptedByValue, txtReportTo, txtAcceptedBy, txtCompletedTime, txtCompletedTimeValue;
    private View deviderAccepted, deviderReportTo, deviderBottom, deviderCompletedTime;
    private ImageView imageView, imageProfile;
    /**
     * At most one full-screen preview is kept; showFullScreen replaces it and onDestroy dismisses
     * it.
     */
    private Dialog nagDialog;
    private LinearLayout pager_indicator;
    private ViewPagerAdapter mAdapter;
    private ViewPager viewPager;
    /**
     * One indicator dot per pager page; setGallery builds the array and onPageSelected repaints
     * it, so both use the same count.
     */
    private int dotsCount;
    private ImageView[] dots;
    private MySpinnerCrewListAdapter mySpinnerCrewListAdapter = null;
    private Spinner spnCrew = null;
    /**
     * Items behind the crew spinner; index 0 is a "Select Crew" placeholder with id -999, marked
     * online so it stays first after sorting.
     */
    private ArrayList<CrewModel> mListCrew = null;
    /**
     * Ids of users counted as online by the Firebase listener; the listener replaces the whole
     * list on each snapshot and checkOnlineCrew reads it.
     */
    private List<Integer> onlineUserId = new ArrayList<>();
    /**
     * Kept so onDestroy can detach the same listener that getFireBaseUser attached.
     */
    private DatabaseReference connectedRef;

    /*
     * Initialsing for xml view application
     */
    private void initView() {
        // Binds the video section views; btnPlay and imgThumb, which isVideo and
        // LoadVideoThumbnail use, are set only here.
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * Initialsing for xml view application
     */
    private void initViewUpdate() {
        // Binds every view that setData, setGallery and the accept and reject buttons use, so it
        // must run after setContentView and before any API response arrives.
        txtTitleTaskName = (TextView) findViewById(R.id.txtTitleTaskName);
        txtTaskDate = (TextView) findViewById(R.id.txtTaskDate);
        txtTaskDescription = (TextView) findViewById(R.id.txtTaskDescription);
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtArea = (TextView) findViewById(R.id.txtArea);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtTimeTitle = (TextView) findViewById(R.id.txtTimeTitle);
        txtTimeValue = (TextView) findViewById(R.id.txtTimeValue);
        txtAcceptedBy = (TextView) findViewById(R.id.txtAcceptedBy);
        txtAcceptedByValue = (TextView) findViewById(R.id.txtAcceptedByValue);
        txtReportTo = (TextView) findViewById(R.id.txtReportTo);
        txtNotes = (TextView) findViewById(R.id.txtNotes);
        lnrDescription = (LinearLayout) findViewById(R.id.lnrDescription);
        lnrAccept = (LinearLayout) findViewById(R.id.lnrAccept);
        lnrRejected = (LinearLayout) findViewById(R.id.lnrRejected);
        lnrReason = (LinearLayout) findViewById(R.id.lnrReason);
        lnrButton = (LinearLayout) findViewById(R.id.lnrButton);
        lnrCompletedTime = (LinearLayout) findViewById(R.id.lnrCompletedTime);
        relAccepted = (RelativeLayout) findViewById(R.id.relAccepted);
        relReportTo = (RelativeLayout) findViewById(R.id.relReportTo);
        deviderAccepted = findViewById(R.id.deviderAccepted);
        deviderReportTo = findViewById(R.id.deviderReportTo);
        deviderBottom = findViewById(R.id.deviderBottom);
        imageView = (ImageView) findViewById(R.id.imageView);
        imageProfile = (ImageView) findViewById(R.id.imageProfile);
        lnrCompletedTime = (LinearLayout) findViewById(R.id.lnrCompletedTime);
        txtCompletedTime = (TextView) findViewById(R.id.txtCompletedTime);
        txtCompletedTimeValue = (TextView) findViewById(R.id.txtCompletedTimeValue);
        deviderCompletedTime = findViewById(R.id.deviderCompletedTime);
        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        viewPager = (ViewPager) findViewById(R.id.pager_introduction);
        spnCrew = (Spinner) findViewById(R.id.spnCrew);

        // Seeds the spinner with the placeholder before the crew list arrives, so the accept check
        // below always has a selected item to read.
        mListCrew = new ArrayList<>();
        CrewModel mModel = new CrewModel();
        mModel.setCrewId(-999);
        mModel.setCrewFirstName("Select Crew");
        mModel.setCrewLastName("");
        mModel.setOnline(true);
        mListCrew.add(mModel);
        mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getApplicationContext(), mListCrew);
        spnCrew.setAdapter(mySpinnerCrewListAdapter);

        lnrAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id -999 means only the placeholder is chosen, so nothing is sent; with a real
                // crew member chosen, the reassign call is made only when a network is available,
                // otherwise the base class alert is shown.
                if (((CrewModel) spnCrew.getSelectedItem()).getCrewId() == -999) {
                    Toast.makeText(getApplicationContext(), getString(R.string.required) + " " + getString(R.string.label_crew), Toast.LENGTH_LONG).show();
                } else if (isNetworkAvailable()) {
                    endTaskWS();
                } else {
                    showAlertDialog();
                }

            }
        });

        lnrRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejecting only closes the screen; no request is sent.
                finish();
            }
        });

    }

    /**
     * Reads the first frame, and only if that works asks for a second frame; when the second frame
     * is null it keeps the first. Returns null when no frame can be read or when setDataSource
     * throws IllegalArgumentException. The retriever is released in finally on every path. The
     * method is declared to throw Throwable, so callers must catch it, as LoadVideoThumbnail does.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        try {

            mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                // The time argument is in microseconds, so 4000000 asks for the sync frame closest
                // to the 4-second mark.
                Bitmap bitmap1 = mediaMetadataRetriever.getFrameAtTime(4000000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap1 != null)
                    bitmap = bitmap1;
            }

            if (bitmap == null) {
                Log.e("Thumbnail", "Failed to extract frame");
                return null;
            } else {
                Log.i("Thumbnail", "Extracted frame");

                return bitmap;
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();

        } finally {
            mediaMetadataRetriever.release();
        }
        return null;
    }

    /*
     * Task detail data assign to view
     */
    private void setData(TaskDetailModel mModel, List<ImageDataModel> mListImage) {
        requestModel = mModel;
        String mTaskName = "";
        String mReportTo = "";
        String mArea = "";
        String mLocation = "";

        String mTimeStart = "";
        String mTimeEnd = "";
        String mActualStartTime = "";
        String mActualEndTime = "";
        // These stay null unless the matching custom fields hold non-empty values; both must be
        // set for the allocated time row to be filled.
        String mStart_timestamp = null, mEnd_timestamp = null;

        if (requestModel.getSubject() != null) {
            mTaskName = requestModel.getSubject();
        }

        // The report-to name becomes "N/A" when assigned_to has an empty or null name, but stays
        // "" when assigned_to itself is null.
        if (requestModel.getAssigned_to() != null) {
            if (requestModel.getAssigned_to().getName() != null && !TextUtils.isEmpty(requestModel.getAssigned_to().getName()))
                mReportTo = requestModel.getAssigned_to().getName();
            else
                mReportTo = "N/A";
        }
        //For custom filed value

        if (requestModel.getCustom_fields() != null) {
            for (int i = 0; i < requestModel.getCustom_fields().size(); i++) {
                // Each field's name is matched ignoring case against fixed keys, and a later field
                // with the same name overwrites an earlier value. Every custom field must have a
                // non-null name, because getName().toLowerCase() is called on it.
                if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("training video")) {
                    requestModel.getCustom_fields().get(i).getName();
                    requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("shift")) {
                    requestModel.getCustom_fields().get(i).getId();
                    requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                    requestModel.getCustom_fields().get(i).getId();
                    requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")) {
                    // The timestamp is built from the task's start date plus the field value and
                    // ":00"; a value of "09:30" gives "<start_date> 09:30:00". The end timestamp
                    // below uses the same start date.
                    if (!TextUtils.isEmpty(requestModel.getCustom_fields().get(i).getValue()))
                        mStart_timestamp = requestModel.getStart_date() + " " + requestModel.getCustom_fields().get(i).getValue() + ":00";
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("end_timestamp")) {
                    if (!TextUtils.isEmpty(requestModel.getCustom_fields().get(i).getValue()))
                        mEnd_timestamp = requestModel.getStart_date() + " " + requestModel.getCustom_fields().get(i).getValue() + ":00";
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualend_timestamp")) {
                    requestModel.getCustom_fields().get(i).getId();
                    mActualEndTime = requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualstart_timestamp")) {
                    requestModel.getCustom_fields().get(i).getId();
                    mActualStartTime = requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualduration")) {
                    requestModel.getCustom_fields().get(i).getId();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    mLocation = requestModel.getCustom_fields().get(i).getValue();
                } else if (requestModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                    mArea = requestModel.getCustom_fields().get(i).getValue();
                }

            }
        }
        // Both durations stay 0 unless both of their endpoints are present. getSystemDuration
        // takes the end first and the start second, and its result is divided by 60 before being
        // shown with a "mins" label.
        long lngSystemDuration = 0, lngActualDuration = 0;
        if (!TextUtils.isEmpty(mStart_timestamp) && !TextUtils.isEmpty(mEnd_timestamp))
            lngSystemDuration = DatabaseCommands.getSystemDuration(mEnd_timestamp, mStart_timestamp);

        // The actual duration also needs the start date, because the actual times are only clock
        // values joined to that date in the same way as the planned times.
        if (requestModel.getStart_date() != null && !TextUtils.isEmpty(mActualEndTime) && !TextUtils.isEmpty(mActualStartTime)) {
            lngActualDuration = DatabaseCommands.getSystemDuration(requestModel.getStart_date() + " " + mActualEndTime + ":00", requestModel.getStart_date() + " " + mActualStartTime + ":00");
        }
        if (requestModel.getProject() != null) {
            requestModel.getProject().getId();
            requestModel.getProject().getName();
        }

        if (requestModel.getTracker() != null) {
            requestModel.getTracker().getId();
            requestModel.getTracker().getName();
        }

        if (requestModel.getStatus() != null) {
            requestModel.getStatus().getId();
            requestModel.getStatus().getName();
        }

        if (requestModel.getPriority() != null) {
            requestModel.getPriority().getId();
            requestModel.getPriority().getName();
        }

        if (requestModel.getAuthor() != null) {
            requestModel.getAuthor().getId();
            authorName = requestModel.getAuthor().getName();
        }

        if (requestModel.getDescription() != null) {
            requestModel.getDescription();
        }

        // The date line shows the current device time formatted by getAllocatedTime, not a date
        // taken from the task.
        String currentDateTime = MyUtils.getCurrentTimeStamp();
        txtTaskDate.setText(MyUtils.getAllocatedTime(currentDateTime));
        txtTaskName.setText(mTaskName);
        txtArea.setText(mArea != null && !TextUtils.isEmpty(mArea) ? mArea.toString() : "N/A");
        txtLocation.setText(mLocation != null && !TextUtils.isEmpty(mLocation) ? mLocation.toString() : "N/A");

        // With integer division, a getSystemDuration result of 5400 shows as "(90 mins)" and 119
        // shows as "(1 mins)". If either timestamp is missing, the row keeps its layout text.
        if (!TextUtils.isEmpty(mStart_timestamp) && !TextUtils.isEmpty(mEnd_timestamp)) {

            mTimeStart = MyUtils.getAllocatedTime(mStart_timestamp);
            mTimeEnd = MyUtils.getAllocatedTime(mEnd_timestamp);
            lngSystemDuration = lngSystemDuration / 60;
            txtTimeValue.setText(mTimeStart + " - " + mTimeEnd + " (" + lngSystemDuration + " mins)");
        }


        // Accepted shows the accepted-by row and reuses the completed-time row, labelled ACCEPTED
        // TIME, for the model's accepted_on value; the reason and button rows are hidden.
        if (request.equalsIgnoreCase("Accepted")) {
            imageView.setImageResource(R.mipmap.accept_task_small);
            lnrDescription.setVisibility(View.GONE);

            deviderAccepted.setVisibility(View.VISIBLE);
            relAccepted.setVisibility(View.VISIBLE);

            deviderReportTo.setVisibility(View.VISIBLE);
            relReportTo.setVisibility(View.GONE);

            deviderBottom.setVisibility(View.GONE);

            lnrReason.setVisibility(View.GONE);
            lnrButton.setVisibility(View.GONE);
            lnrCompletedTime.setVisibility(View.VISIBLE);
            deviderCompletedTime.setVisibility(View.VISIBLE);

            txtTitleTaskName.setText("ACCEPTED SUPERTASK");
            txtTimeTitle.setText("ALLOCATED TIME");
            txtCompletedTime.setText("ACCEPTED TIME");

            // The accepted time is shown only when accepted_on is non-empty; otherwise the value
            // keeps its layout text.
            if (model.getAccepted_on() != null && !TextUtils.isEmpty(model.getAccepted_on()))
                txtCompletedTimeValue.setText(MyUtils.getCustomDate(model.getAccepted_on()) + " " + MyUtils.getAllocatedTime(model.getAccepted_on()));

            txtAcceptedBy.setText("ACCEPTED BY");
            txtAcceptedByValue.setText(mReportTo);

        } else if (request.equalsIgnoreCase("Closed")) {
            imageView.setImageResource(R.mipmap.complete_task_small);
            lnrDescription.setVisibility(View.GONE);

            deviderAccepted.setVisibility(View.VISIBLE);
            relAccepted.setVisibility(View.VISIBLE);

            deviderReportTo.setVisibility(View.VISIBLE);
            relReportTo.setVisibility(View.GONE);

            deviderBottom.setVisibility(View.GONE);

            lnrReason.setVisibility(View.GONE);
            lnrButton.setVisibility(View.GONE);
            lnrCompletedTime.setVisibility(View.VISIBLE);
            deviderCompletedTime.setVisibility(View.VISIBLE);

            txtTitleTaskName.setText("COMPLETED SUPERTASK");
            txtTimeTitle.setText("ALLOCATED TIME ");
            txtCompletedTime.setText("COMPLETED TIME");

            if (requestModel.getStart_date() != null && !TextUtils.isEmpty(mActualStartTime) && !TextUtils.isEmpty(mActualEndTime)) {
                mTimeStart = MyUtils.getAllocatedTime(requestModel.getStart_date() + " " + mActualStartTime + ":00");
                mTimeEnd = MyUtils.getAllocatedTime(requestModel.getStart_date() + " " + mActualEndTime + ":00");
                lngActualDuration = lngActualDuration / 60;
                txtCompletedTimeValue.setText(mTimeStart + " - " + mTimeEnd + " (" + lngActualDuration + " mins)");
            }
            txtAcceptedBy.setText("COMPLETED BY");
            txtAcceptedByValue.setText(mReportTo);

        } else if (request.equalsIgnoreCase("Open")) {
            imageView.setImageResource(R.mipmap.open_task_small);
            lnrDescription.setVisibility(View.GONE);

            deviderAccepted.setVisibility(View.VISIBLE);
            relAccepted.setVisibility(View.GONE);

            deviderReportTo.setVisibility(View.GONE);
            relReportTo.setVisibility(View.VISIBLE);

            deviderBottom.setVisibility(View.VISIBLE);
            lnrReason.setVisibility(View.VISIBLE);
            lnrButton.setVisibility(View.VISIBLE);
            lnrCompletedTime.setVisibility(View.GONE);
            deviderCompletedTime.setVisibility(View.GONE);

            txtTitleTaskName.setText("OPEN SUPERTASK");
            txtTimeTitle.setText("TIME");


            txtReportTo.setText(authorName != null && !TextUtils.isEmpty(authorName) ? authorName.toString() : "N/A");
            // The author image URL is the first entry's url and filename joined with no separator;
            // with no images the placeholder drawable stays.
            if (mListImage != null && mListImage.size() > 0) {
                Glide.with(this).load(mListImage.get(0).getUrl() + mListImage.get(0).getFilename())
                        .centerCrop()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageProfile);
            }
            getSpinnerData();
        } else if (request.equalsIgnoreCase("Rejected")) {
            imageView.setImageResource(R.mipmap.reject_task_small);
            lnrDescription.setVisibility(View.GONE);

            deviderAccepted.setVisibility(View.VISIBLE);
            relAccepted.setVisibility(View.VISIBLE);

            deviderReportTo.setVisibility(View.VISIBLE);
            relReportTo.setVisibility(View.GONE);

            deviderBottom.setVisibility(View.GONE);

            lnrReason.setVisibility(View.VISIBLE);
            lnrButton.setVisibility(View.VISIBLE);
            lnrCompletedTime.setVisibility(View.GONE);
            deviderCompletedTime.setVisibility(View.GONE);

            txtTitleTaskName.setText("REJECTED SUPERTASK");
            txtTimeTitle.setText("ALLOCATED TIME");

            txtAcceptedBy.setText("REJECTED BY");
            txtAcceptedByValue.setText(mReportTo);
            getSpinnerData();
        }

    }

    /*
     * Notes data set to view
     *
     */
    private void setNotes(JournalsModel mJournalsModel) {
        // Notes are replaced only when non-empty, so an empty journal leaves the layout text in
        // place.
        if (mJournalsModel.getNotes() != null && !TextUtils.isEmpty(mJournalsModel.getNotes()))
            txtNotes.setText(mJournalsModel.getNotes());
    }

    /*
     * Gallery  data set to view
     *
     */
    private void setGallery(List<ImageDataModel> mListImage) {
        // Builds a pager over the attachments and adds one indicator dot per adapter page to
        // pager_indicator, with this activity as the page listener that moves the highlight.
        mAdapter = new ViewPagerAdapter(getApplicationContext(), mListImage);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            // Both branches load the same drawable; the ContextCompat path is taken from Lollipop
            // on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.nonselecteditem_dot));
            else
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the dots sit 4 px apart on each side regardless of
            // screen density.
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        // The guard skips highlighting when there are no attachments, since dots is then empty and
        // index 0 would be out of range.
        if (dotsCount > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selecteditem_dot));
            else
                dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }

    }

    /*
     * Fetch the request/ supertasks details from Api
     */
    private void getWebServiceData() {
        // Sends the task id as a "task_id" header through a HeaderData list rather than in the
        // body. The progress dialog is dismissed in both callbacks. Each response section is
        // applied only when present, so a missing journal or attachment list leaves that part of
        // the screen unchanged.
        showProgressDialog();
        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mModel = new HeaderData();
        mModel.setKeyName("task_id");
        mModel.setValueName(String.valueOf(model.getTask_id()));
        mRequestJSON.add(mModel);
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));
        ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, mRequestJSON).getSuperTaskDetail().enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    SuperTaskDetailResponse mResponseJSON = response.body();
                    Logger.e("@@@@@ mResponseJSON : " + new Gson().toJson(mResponseJSON));
                    Logger.e("@@@Successfull");
                    if (mResponseJSON.getIssues() != null) {
                        setData(mResponseJSON.getIssues(), mResponseJSON.getAuthorImage());
                    }

                    if (mResponseJSON.getJournals() != null && mResponseJSON.getJournals().size() > 0) {
                        setNotes(mResponseJSON.getJournals().get(0));
                    }
                    if (mResponseJSON.getAttachments() != null) {
                        setGallery(mResponseJSON.getAttachments());
                    }
                } else {

                    // Status codes listed in Constant.mErrorCode get the generic connection toast.
                    // Any other error body is parsed as LoginResponse to show its message, and
                    // parse or read failures are only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorResponse = response.errorBody().string();

                            if (!TextUtils.isEmpty(errorResponse)) {
                                LoginResponse mResponse = new Gson().fromJson(errorResponse, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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

    /*
     * Crew List (LKP) Fetch from API
     */
    private void getSpinnerData() {
        // Sends the logged-in user's id as the "sv_id" header. On success it rebuilds the spinner
        // list with the placeholder first and the server crew after it, then starts the
        // online-status listener.
        ArrayList<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mModel = new HeaderData();
        mModel.setKeyName("sv_id");
        mModel.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mRequestJSON.add(mModel);

        ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, mRequestJSON).getCrewList().enqueue(new Callback<ArrayList<CrewModel>>() {

            @Override
            public void onResponse(Call<ArrayList<CrewModel>> call, Response<ArrayList<CrewModel>> response) {
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    // The old list is cleared and a new one created, so the placeholder is added
                    // fresh and stays at index 0, with server crew appended only when the response
                    // is non-empty.
                    mListCrew.clear();
                    mListCrew = new ArrayList<>();
                    CrewModel mModel = new CrewModel();
                    mModel.setCrewId(-999);
                    mModel.setCrewFirstName("Select Crew");
                    mModel.setCrewLastName("");
                    mModel.setOnline(true);
                    mListCrew.add(mModel);
                    ArrayList<CrewModel> mList = response.body();

                    if (mList.size() > 0)
                        mListCrew.addAll(mList);

                    mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getApplicationContext(), mListCrew);
                    spnCrew.setAdapter(mySpinnerCrewListAdapter);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The response can arrive after the activity is gone, so the Firebase
                            // listener is attached only while it is still alive; onDestroy can
                            // detach only a listener that was actually attached.
                            if (!isDestroyed())
                                getFireBaseUser();
                        }
                    });


                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorResponse = response.errorBody().string();

                            if (!TextUtils.isEmpty(errorResponse)) {
                                LoginResponse mResponse = new Gson().fromJson(errorResponse, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrewModel>> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }

        });
    }

    /*
     * Accept Supertask/ Request
     */
    private void endTaskWS() {
        // Builds a one-issue reassign request: task id, project id when present, status id 1, task
        // type "Supertask", the chosen crew id as assignee, and the current subject. The chosen
        // crew id is read at call time from the spinner.
        ReassignRequest mRequest = new ReassignRequest();
        ArrayList<ReassignModel> mArray = new ArrayList<>();
        ReassignModel mReassignModel = new ReassignModel();
        mReassignModel.setId(requestModel.getTask_id());
        if (requestModel.getProject() != null)
            mReassignModel.setProject_id(requestModel.getProject().getId());
        mReassignModel.setStatus_id(1L);
        mReassignModel.setTask_type("Supertask");
        mReassignModel.setAssigned_to_id(((CrewModel) spnCrew.getSelectedItem()).getCrewId());
        mReassignModel.setSubject(requestModel.getSubject());
        mArray.add(mReassignModel);
        mRequest.setIssues(mArray);
        Logger.e("@@@@@ Reassign mRequest ACCEPT : " + new Gson().toJson(mRequest));
        showProgressDialog();
        // The service declares a LoginResponse callback; the body is never read here
        ServiceGenerator.createServicePost(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true).getUpdateIssueReassign(mRequest).enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                dismissProgressDialog();
                // Success only shows a toast; the screen stays open and the displayed status is
                // not refreshed.
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Successfully Reassign Task", Toast.LENGTH_LONG).show();

                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorResponse = response.errorBody().string();

                            if (!TextUtils.isEmpty(errorResponse)) {
                                LoginResponse mResponse = new Gson().fromJson(errorResponse, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "Failed to Reassign Task", Toast.LENGTH_LONG).show();
            }
        });
    }

    /*
     * Check if Online or NOT
     */
    private void checkOnlineCrew() {

        // All entries except index 0 are first reset to offline, so crew who dropped out of
        // onlineUserId lose their flag; the placeholder keeps its online mark.
        for (int mii = 0; mii < mListCrew.size(); mii++) {
            if (mii != 0)
                mListCrew.get(mii).setOnline(false);
        }

        // An entry is marked online when its crew id equals any id in onlineUserId; each id is
        // checked against every entry, so duplicate ids change nothing.
        for (int mii = 0; mii < mListCrew.size(); mii++) {
            for (int mjj = 0; mjj < onlineUserId.size(); mjj++) {
                if (onlineUserId.get(mjj).equals(mListCrew.get(mii).getCrewId())) {
                    mListCrew.get(mii).setOnline(true);
                }
            }
        }

        // Sorting
        Collections.sort(mListCrew, crewOnline);
        mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getApplicationContext(), mListCrew);
        spnCrew.setAdapter(mySpinnerCrewListAdapter);
    }

    /**
     * Crew sorting based on online
     */
    public Comparator<CrewModel> crewOnline = new Comparator<CrewModel>() {

        @Override
        public int compare(CrewModel o1, CrewModel o2) {
            // Boolean.compareTo orders false before true, and comparing o2 to o1 reverses this, so
            // online entries sort first; two entries with the same state compare as 0.
            return Boolean.valueOf(o2.isOnline()).compareTo(o1.isOnline());
        }
    };

    /**
     * Each snapshot rebuilds onlineUserId from the group's children. A child counts only when both
     * isOnline and lastOnline are present, isOnline is true, and lastOnline is at most 5 whole
     * minutes old. Child keys must parse as integers, since they become the user ids matched
     * against crew ids.
     */
    private ValueEventListener mFirebaseUser = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            onlineUserId = new ArrayList<>();
            for (DataSnapshot data : dataSnapshot.getChildren()) {
                if (data.child("isOnline").getValue() != null && data.child("lastOnline").getValue() != null) {
                    long lastOnline = (long) data.child("lastOnline").getValue();
                    // Both times are formatted to timestamp strings and parsed back before
                    // subtracting, and toMinutes truncates. A gap of 5 min 59 s gives 5 and counts
                    // as online; a gap of 6 min gives 6 and does not.
                    long differenceTime = TimeUnit.MILLISECONDS.toMinutes(MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp()).getTime() - MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp(lastOnline)).getTime());
                    if ((boolean) data.child("isOnline").getValue()) {
                        if (differenceTime <= 5) {
                            int userId = Integer.parseInt(data.getKey());
                            onlineUserId.add(userId);
                        }
                    }
                }
            }


            checkOnlineCrew();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /*
     * get the Online crew from Firebase
     */
    private void getFireBaseUser() {
        // Listens on "users/<group id>"; a value listener fires once with the current data and
        // again on every change below that node, so the spinner is re-sorted each time.
        connectedRef = FirebaseDatabase.getInstance().getReference("users/" + Preferences.getGroupId(getApplicationContext()));
        connectedRef.addValueEventListener(mFirebaseUser);
    }


    @Override
    protected void onDestroy() {
        // Detaching the listener stops snapshots from reaching checkOnlineCrew and the spinner
        // after destroy, and dismissing the preview keeps its window from outliving the activity.
        super.onDestroy();
        if (connectedRef != null)
            connectedRef.removeEventListener(mFirebaseUser);
        if (nagDialog != null)
            nagDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound before the extras are read, and request and model are
        // set before the fetch, because the response callback reads both. The intent must carry
        // extras; with no task model nothing is fetched and the layout stays as inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_supervisor);
        actionBar();
        initViewUpdate();
        request = (String) getIntent().getExtras().getSerializable(TAG_REQUEST);
        model = (SuperTaskModel) getIntent().getExtras().getSerializable(TAG_TASK_ID);
        if (model != null)
            getWebServiceData();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // All dots are reset, then the one at the selected page index is highlighted; this needs
        // dots and dotsCount from setGallery to match the adapter's page count.
        for (int i1 = 0; i1 < dotsCount; i1++) {
            dots[i1].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Show Gallary Full screen
     */
    private void showFullScreen(final ImageDataModel mModel) {
        // Any open preview is closed first, so only one exists. The dialog is not cancelable, so
        // the back key does not close it; only the close button does.
        if (nagDialog != null)
            nagDialog.dismiss();
        nagDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setCancelable(false);
        nagDialog.setContentView(R.layout.preview_image);
        ImageButton btnClose = (ImageButton) nagDialog.findViewById(R.id.btnIvClose);
        ImageView ivPreview = (ImageView) nagDialog.findViewById(R.id.iv_preview_image);

        // The preview URL is the model's url and file joined with no separator; the placeholder
        // shows until loading finishes.
        Glide.with(getApplicationContext())
                .load(mModel.getUrl() + mModel.getFile())
                .centerCrop()
                .placeholder(R.drawable.profile_male)
                .crossFade()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivPreview);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nagDialog != null) {
                    nagDialog.dismiss();
                }
            }
        });

        nagDialog.show();
    }

    /*
     Extracts the video thumbnail in the background and shows it
     */

    private class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

        /**
         * Frame extraction runs off the main thread and the result is set on imgThumb on the main
         * thread; a null result clears the thumbnail. The task reads the fileName field, not the
         * argument passed to execute.
         */
        LoadVideoThumbnail() {
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {
            Bitmap bitmap = null;
            try {
                bitmap = retriveVideoFrameFromURL(fileName);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            imgThumb.setImageBitmap(result);
        }
    }

    /**
     * Stores the path, starts thumbnail extraction, and wires the play button to open
     * VideoPlayerActivity. The button reads the field at click time, so a later call changes which
     * video plays. btnPlay must already be bound, which only initView does.
     */
    private void isVideo(String fileName) {
        try {
            this.fileName = fileName;
            new LoadVideoThumbnail().execute(this.fileName);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(SuperTaskListDetailPopupActivity.this.getApplicationContext(), VideoPlayerActivity.class);
                    mIntent.putExtra(VideoPlayerActivity.TAG_VIDEO, SuperTaskListDetailPopupActivity.this.fileName);
                    startActivity(mIntent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
