/*
 * Shows one task's details and lets the user start and end it by swiping right on a label, or by
 * completing an NFC scan, while tracking the task's elapsed time and the shift's progress. The
 * task arrives as a serialized TaskListModel in the launching intent; onCreate reads it and its
 * stored detail, and onResume calls setData, which rebuilds labels, visibility, the task counter
 * and the shift speedometer from the local database and preferences. Starting and ending write to
 * the local database first and then start SyncService, while the web-service variants build the
 * same change as a JSON update request. Up to three cropped or picked photos are kept per task in
 * preferences and shown as removable thumbnails. onPause and onDestroy cancel every counter, so
 * setData must recreate them on each resume.
 */
package com.nortetro.swipetask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.CounterValueService;
import com.nortetro.swipetask.mInterface.SyncService;
import com.nortetro.swipetask.model.Cart.ImageURLModel;
import com.nortetro.swipetask.model.IssueModel;
import com.nortetro.swipetask.model.ProjectModel;
import com.nortetro.swipetask.model.Request.RequestUpdateCustomField;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.ImageModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.TaskListDetailModel;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.FilePickUtils;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.TimeCounter;
import com.nortetro.swipetask.utility.TimeCounterColorCode;
import com.nortetro.swipetask.utility.TimeCounterSpeedometer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Helpers such as actionBar, setCounterText, incrementTimerToolBar, setSpeedoMeter and
 * showProgressDialog are not defined here and come from the BaseActivity hierarchy.
 */
public class SubTaskDetailActivity extends BaseActivity {


    /**
     * Request codes for startActivityForResult; onActivityResult tells results apart by these
     * values, so they must stay distinct from each other and from the 203 code checked by the crop
     * branch.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;

    private static final int PICK_IMAGE_GALLARY = 2;

    private static final int NFC_TAG_DATA = 3;

    /**
     * Task countdown, kept in a field so stopTimer can cancel it and setData can replace it on
     * every resume.
     */
    public TimeCounter.CounterClass mCounter;
    public TimeCounterColorCode.CounterClass mCounterForColorCode;
    /**
     * Drives the shift speedometer needle while a shift is running; created in
     * positiveSpeedometer.
     */
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;
    /**
     * The swipe label doubles as the task state: swipeButtonEvent compares the label text with
     * these two strings, ignoring case, to choose start or end, so changing either string or
     * setting the label to other text changes what a swipe does.
     */
    private String TAG_SWIPE_TO_START = "SWIPE TO START TASK >>";
    private String TAG_SWIPE_TO_END = "SWIPE TO END TASK >>";

    private TextView btnSwipe;
    private FloatingActionButton fabNFC;
    private EditText edtNotes;
    private CheckBox checkboxIssue;

    /**
     * Holds the photo thumbnails; its child count is the image count for the three-image limit,
     * and its children are read back when the task ends.
     */
    private LinearLayout lnrgallery;

    /**
     * Start timestamp string, set from MyUtils.getCurrentTimeStamp just before the start path that
     * reads it; endDate plays the same role for ending.
     */
    private String cDate = "";
    /**
     * Comes from the intent and is reloaded from the database after ending; mTaskDetail is its
     * stored detail, which setData and both web-service requests need.
     */
    private TaskListModel mTask;
    private TaskListDetailModel mTaskDetail;
    private String endDate = "";
    /**
     * Position text passed by the launcher and shown in txtNumber; mTaskId is the key for the
     * per-task image list in Preferences.
     */
    private String mNumber = "";
    private long mTaskId = 0L;
    private String mTaskName;
    /**
     * Hours, minutes and seconds with two digits each, e.g. 5,025,000 ms formats as 01:23:45.
     */
    private static final String FORMAT = "%02d:%02d:%02d";

    /**
     * Training video URL, set by isVideo before LoadVideoThumbnail runs and read by the thumbnail
     * task and the play buttons.
     */
    private String fileName = "";

    /**
     * Signed interval from the launching intent, consulted only while the task has not started:
     * positive goes to incrementTimerToolBar, negative is negated and goes to
     * decrementTimerToolBar, zero keeps the default menu.
     */
    private long remainningInterval = 0L;
    /**
     * Picks the menu resource in onCreateOptionsMenu: true inflates main_menu_black, false
     * main_menu; mnuBlack and mnuWhite set it and invalidate the menu.
     */
    private boolean isWhite = false;
    TextView txtNumber;
    private TextView txtTaskName, txtVideoDesc, txtAllocatedTime, txtActualTime, txtAreaName, txtLocation;
    private ImageView imgThumb, btnPlayImage;
    private ImageButton btnPlay;
    /**
     * Path of the most recently accepted photo, set by the image branches of onActivityResult.
     */
    private String imageUrl = "";

    private ImageView imageCamera;

    // SHIFT START AND END TIME
    private String shiftstartdate = null;
    /**
     * Shift timestamps re-read from Preferences on each setData; a null start means no shift has
     * begun, and a non-empty end hides the swipe label and NFC button.
     */
    private String shiftEnddate = null;
    /**
     * Shift length in milliseconds, converted from the minutes stored in Preferences, e.g. 480
     * minutes becomes 28,800,000.
     */
    private long totalShiftDuration = 0L;

    /**
     * Set together by setImageUri before the camera intent is sent; the camera result branch reads
     * the path back through getImagePath.
     */
    private Uri imgUri;
    private String imgPath;

    private int min_distance = 100;

    private float downX, upX;

    private float downY, upY;

    /**
     * Binds views and wires their listeners; must run after setContentView and before setData,
     * which writes into these views.
     */
    private void initView() {
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        fabNFC = findViewById(R.id.fabNFC);
        fabNFC.setImageResource(R.mipmap.icon_nfc);
        edtNotes = findViewById(R.id.edtNotes);
        checkboxIssue = findViewById(R.id.checkboxIssue);
        imageCamera = findViewById(R.id.imageCamera);
        lnrgallery = findViewById(R.id.lnrgallery);
        txtNumber = findViewById(R.id.txtNumber);
        txtTaskName = findViewById(R.id.txtTaskName);
        txtVideoDesc = findViewById(R.id.txtVideoDesc);
        txtAllocatedTime = findViewById(R.id.txtAllocatedTime);
        txtActualTime = findViewById(R.id.txtActualTime);
        imgThumb = findViewById(R.id.imgThumb);
        btnPlay = findViewById(R.id.btnPlay);
        txtAreaName = findViewById(R.id.txtAreaName);
        txtLocation = findViewById(R.id.txtLocation);
        btnPlayImage = findViewById(R.id.btnPlayImage);

        checkboxIssue.setOnCheckedChangeListener((compoundButton, b) -> {
        });

        // Each thumbnail is one child of lnrgallery, so the child count is the image count; the
        // crop screen opens only while fewer than three are attached.
        imageCamera.setOnClickListener(view -> {
            if (lnrgallery.getChildCount() < 3) {
                CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(SubTaskDetailActivity.this);
            } else {
                Toast.makeText(getApplicationContext(), "You can select maximum 3 images", Toast.LENGTH_LONG).show();
            }
        });
        // Proceeds only when the task has a non-empty NFC location id; the scan screen gets the
        // task and a false start flag, and a RESULT_OK reply under NFC_TAG_DATA runs the same
        // handling as a right swipe.
        fabNFC.setOnClickListener(view -> {
            if (mTask.getNFCLocationId() != null && !TextUtils.isEmpty(mTask.getNFCLocationId())) {
                Intent intent = new Intent(SubTaskDetailActivity.this, NFCDetactionActivity.class);
                intent.putExtra(NFCDetactionActivity.TAG_TASK_START, false);
                intent.putExtra(NFCDetactionActivity.TAG_TASK_DATA_IF_END_TASK, mTask);
                startActivityForResult(intent, NFC_TAG_DATA);
            } else {
                Toast.makeText(SwipeTaskApp.getAppContext(),
                        "Location id not found " + mTask.getNFCLocationId(), Toast.LENGTH_LONG).show();
            }
        });
        // Only a right swipe acts on the label; the other directions do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(SubTaskDetailActivity.this) {

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
                swipeButtonEvent();
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }
        });
    }

    /**
     * Cancels and stops each counter that exists; the null checks cover counters never created,
     * e.g. mCounter stays null for a task that has not started.
     */
    public void stopTimer() {
        Logger.e("@@@@ Detail stop Fragment");
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }
        if (mCounterForColorCode != null) {
            mCounterForColorCode.cancel();
            mCounterForColorCode.onStopCounter();
        }
        if (mCounterForSpeedoMeter != null) {
            mCounterForSpeedoMeter.cancel();
            mCounterForSpeedoMeter.onStopCounter();
        }
    }

    @Override
    protected void onResume() {
        // setData runs on every resume, so the counters cancelled in onPause are rebuilt from the
        // current clock and the start and completion state is re-read from the database.
        Logger.e("@@@@  onResume DetailActivity");
        setData();
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.e("@@@@  onPause DetailActivity");
        // Stopping here means no tick callbacks update views while the activity is not in the
        // foreground.
        stopTimer();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.e("@@@@ onDestroy DetailActivity");
        stopTimer();
        super.onDestroy();
    }

    /**
     * Rebuilds the screen from mTask, the database and shift preferences. Order matters: the swipe
     * label text is set first because the visibility checks below test whether it is empty, and
     * the shift-end check comes after them so it overrides any earlier decision to show the
     * controls.
     */
    private void setData() {

        shiftstartdate = Preferences.getShiftStartTime(getApplicationContext());
        shiftEnddate = Preferences.getShiftEndTime(getApplicationContext());

        totalShiftDuration = TimeUnit.MINUTES.toMillis(Preferences.getShiftDuration(getApplicationContext()));

        txtNumber.setText(String.valueOf(mNumber));

        // Without a task or its stored detail only the number is shown, since every later step
        // dereferences both.
        if (mTask == null) {
            return;
        }

        if (mTaskDetail == null) {
            return;
        }
        // IF VIDEO HAS THEN SHOW VIA WEBSERVICE LINK
        if (mTask.getTraining_video_link() != null && !TextUtils.isEmpty(mTask.getTraining_video_link())) {
            // isVideo chooses between a video thumbnail and an image preview from the link's
            // extension.
            btnPlay.setVisibility(View.VISIBLE);
            isVideo(mTask.getTraining_video_link());
        }

        // The label follows the database: no start date gives the start label; started and
        // completed empties and hides it and disables every input; started but not completed gives
        // the end label.
        if (!DatabaseCommands.isStartDate(mTask.getTask_id())) {
            btnSwipe.setText(TAG_SWIPE_TO_START);
        } else {
            // CHECK THE TASK STATUS COMLETED OR NOT IF COMPLETED THEN HIDE
            if (DatabaseCommands.isTaskCompleted(mTask.getTask_id())) {
                btnSwipe.setText("");
                btnSwipe.setVisibility(View.GONE);
                fabNFC.setVisibility(View.GONE);
                edtNotes.setEnabled(false);
                checkboxIssue.setEnabled(false);
                imageCamera.setEnabled(false);
            } else {
                btnSwipe.setText(TAG_SWIPE_TO_END);
            }
        }

        // During a shift the label is shown if the task may be started or if it is already
        // running; an emptied label (completed task) stays hidden because of the length checks.
        // With no shift start both controls are hidden.
        if (shiftstartdate != null) {
            if (mTask.isCanStartTask()) {
                if (btnSwipe.getText().toString() != null && btnSwipe.getText().toString().length() > 0) {
                    btnSwipe.setVisibility(View.VISIBLE);
                    fabVisible();
                }
            } else {
                if (DatabaseCommands.isStartDate(mTask.getTask_id()) && !DatabaseCommands.isTaskCompleted(mTask.getTask_id())) {
                    if (btnSwipe.getText().toString() != null && btnSwipe.getText().toString().length() > 0) {
                        btnSwipe.setVisibility(View.VISIBLE);
                        fabVisible();
                    }
                } else {
                    btnSwipe.setVisibility(View.GONE);
                    fabNFC.setVisibility(View.GONE);
                }
            }
        } else {
            btnSwipe.setVisibility(View.GONE);
            fabNFC.setVisibility(View.GONE);
        }

        // An ended shift hides both controls whatever the checks above decided.
        if (shiftEnddate != null && !TextUtils.isEmpty(shiftEnddate)) {
            btnSwipe.setVisibility(View.GONE);
            fabNFC.setVisibility(View.GONE);
        }

        if (mTask.getNotes() != null && mTask.getNotes().length() > 0) {
            // Collapses each doubled single quote to one before display and writes the result back
            // into mTask, e.g. it''s becomes it's.
            mTask.setNotes(mTask.getNotes().toString().replaceAll("''", "'"));
            edtNotes.setText(mTask.getNotes());
        }

        txtTaskName.setText(mTaskName);
        txtVideoDesc.setText(mTask.getTraining_video_name());
        // Location and area fall back to N/A when missing or empty.
        txtLocation.setText(mTask.getLocation() != null && !TextUtils.isEmpty(mTask.getLocation().toString()) ? mTask.getLocation().toString() : "N/A");
        txtAreaName.setText(mTask.getArea() != null && !TextUtils.isEmpty(mTask.getArea().toString()) ? mTask.getArea().toString() : "N/A");

        // The allocated range shows system start and end, then the allotment in whole minutes:
        // system duration is in seconds, so 1800 gives 30 mins, and integer division turns 90 into
        // 1.
        String startTime = mTask != null ? MyUtils.getAllocatedTime(mTask.getStart_date_system()) : "";
        String EndTime = mTask != null ? MyUtils.getAllocatedTime(mTask.getEnd_date_system()) : "";

        long timeInMinuts = mTask.getSystem_duration() / 60;

        txtAllocatedTime.setText(startTime + " - " + EndTime + "                " + timeInMinuts + " mins");


        // An empty formatted user start means the task has not begun; a non-empty user end
        // separates a finished task from one still running.
        String startTimeUser = mTask != null ? MyUtils.getAllocatedTime(mTask.getStart_date_user()) : "";
        String EndTimeUser = mTask != null ? MyUtils.getAllocatedTime(mTask.getEnd_date_user()) : "";

        // The speedometer is set up on every setData that gets past the early returns, whatever
        // the task's own state.
        startShiftSpeedometer();

        if (startTimeUser != null && !TextUtils.isEmpty(startTimeUser)) {
            // TASK HAS BEEN STARTED
            if (EndTimeUser != null && !TextUtils.isEmpty(EndTimeUser)) {
                // TASK HAS BEEN ENDED
                timeInMinuts = mTask.getUser_duration() / 60;
                txtActualTime.setText(startTimeUser + " - " + EndTimeUser + "               " + timeInMinuts + " mins");
                Date date1 = mTask.getStart_date_user();
                // A finished task compares time taken with the allotment, e.g. 1,800,000 ms
                // allowed and 2,400,000 ms taken shows a 600,000 ms overrun with +, while
                // 1,200,000 ms taken shows 600,000 ms left with -. No counter starts, because
                // nothing changes any more.
                long millis = mTask.getEnd_date_user().getTime() - date1.getTime();
                long maxTime = mTask.getSystem_duration() * 1000;


                if (millis > maxTime) {
                    millis = millis - maxTime;
                    setCounterText(millis, "+");
                    decrementTimerToolBar(millis);

                    Logger.e("@@@ Got START DATE AND END DATE munus : " + TimeUnit.MILLISECONDS.toSeconds(maxTime) + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(maxTime));
                } else {
                    millis = maxTime - millis;
                    Logger.e("@@@ Got START DATE AND END DATE : " + TimeUnit.MILLISECONDS.toSeconds(maxTime - millis) + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(maxTime));
                    setCounterText(millis, "-");
                    incrementTimerToolBar(millis);
                }
            } else {
                // Running task: the counter resumes from the wall clock and the stored start, so
                // time spent away from the screen is not lost.
                txtActualTime.setText(startTimeUser + " - ");
                long currentTime = System.currentTimeMillis();
                long startTime1 = mTask.getStart_date_user().getTime();
                long maxTime = mTask.getSystem_duration() * 1000;

                // Still within the allotment: e.g. 1,800,000 ms allowed and 600,000 ms elapsed
                // leaves 1,200,000 ms for start(). Remaining-time ticks arrive through
                // getCounterValue with -, overrun ticks through getCounterValueNagative with +.
                if (maxTime >= (currentTime - startTime1)) {
                    Logger.e("@@@ +++ counter");
                    long milli = maxTime - (currentTime - startTime1);
                    setCounterText(milli, "-");
                    incrementTimerToolBar(milli);

                    mCounter = new TimeCounter.CounterClass(milli, 1000,
                            new CounterValueService() {
                                @Override
                                public void getCounterValue(long millis) {
                                    setCounterText(millis, "-");
                                    incrementTimerToolBar(millis);
                                }

                                @Override
                                public void getCounterValueNagative(long millis) {
                                    setCounterText(millis, "+");
                                    decrementTimerToolBar(millis);
                                }
                            });
                    mCounter.start();
                } else {
                    Logger.e("@@@ --- counter");

                    // Already over the allotment: e.g. 2,400,000 ms elapsed against 1,800,000 ms
                    // gives a 600,000 ms overrun, shown with + and handed to
                    // onStartIncrementCounter instead of start().
                    long diff = (currentTime - startTime1) - maxTime;

                    Logger.e("@@@ Got START DATE with MINUS counter but timer already started : " + TimeUnit.MILLISECONDS.toSeconds(maxTime) + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(maxTime));

                    setCounterText(diff, "+");
                    decrementTimerToolBar(diff);

                    mCounter = new TimeCounter.CounterClass(diff, 1000,
                            new CounterValueService() {
                                @Override
                                public void getCounterValue(long millis) {
                                    setCounterText(millis, "-");
                                    incrementTimerToolBar(millis);
                                }

                                @Override
                                public void getCounterValueNagative(long millis) {
                                    setCounterText(millis, "+");
                                    decrementTimerToolBar(millis);
                                }
                            });

                    mCounter.onStartIncrementCounter(diff);
                }
            }
            // Every started task, running or finished, switches to the isWhite menu variant.
            mnuBlack();
        } else {
            // Not started: notes, the issue checkbox and the camera stay disabled until
            // startTaskLocal enables them, and the full allotment is shown without a sign.
            checkboxIssue.setEnabled(false);
            edtNotes.setEnabled(false);
            imageCamera.setEnabled(false);

            // NOT STARTED
            long millis = mTask.getSystem_duration() * 1000;
            setCounterText(millis, "");
            defaultToolbar();
            Logger.e("@@@ NOT STARTED started: " + String.format(FORMAT,
                    TimeUnit.MILLISECONDS.toHours(millis),
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));

            Logger.e("@@@ NOT STARTED started: : " + "0" + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(millis));

            // The sign picks the toolbar method, e.g. -300000 becomes 300000 and goes to
            // decrementTimerToolBar; a non-zero value also switches the menu variant.
            if (remainningInterval != 0) {
                if (remainningInterval > 0) {
                    incrementTimerToolBar(remainningInterval);
                } else {
                    decrementTimerToolBar(-remainningInterval);
                }
                mnuBlack();
            } else {
                mnuWhite();
            }
        }
    }

    /**
     * Shows the NFC button only for tasks with a non-empty NFC location id, the same check its
     * click handler makes.
     */
    private void fabVisible() {
        if (mTask.getNFCLocationId() != null && !TextUtils.isEmpty(mTask.getNFCLocationId())) {
            fabNFC.setVisibility(View.VISIBLE);
        } else {
            fabNFC.setVisibility(View.GONE);
        }

    }


    /**
     * Runs again after each invalidateOptionsMenu from mnuWhite or mnuBlack, so the inflated menu
     * follows isWhite.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds menu actions

        MenuInflater menuInflater = getMenuInflater();
        if (isWhite) {
            menuInflater.inflate(R.menu.main_menu_black, menu);
        } else {
            menuInflater.inflate(R.menu.main_menu, menu);
        }
        return true;
    }


    /**
     * Camera and notes items only show a toast; any other id is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.menu_camera:
                Toast.makeText(getApplicationContext(), "Camera", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.menu_notes:
                Toast.makeText(getApplicationContext(), "Notes", Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Dispatches on the current label text: start stamps the time and starts locally at once; end
     * first asks for confirmation and only then stamps the end time and ends locally, so answering
     * No leaves the task running. Reached from a right swipe and from a successful NFC scan.
     */
    private void swipeButtonEvent() {
        if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START)) {

            cDate = MyUtils.getCurrentTimeStamp();
            startTaskLocal();
        } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SubTaskDetailActivity.this, R.style.AppCompatAlertDialogStyle);
            builder.setMessage("Are you sure you want to complete this task?").setCancelable(false).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    endDate = MyUtils.getCurrentTimeStamp();
                    endTaskLocal();
                }
            });
            builder.show();
        }

    }

    /**
     * Offers camera capture or a gallery pick; the camera path first reserves a file through
     * setImageUri so the result branch knows where the photo was written.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(SubTaskDetailActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    try {
                        // The action string and output extra are MediaStore's image-capture action
                        // and output key, asking the camera app to write the full image to imgUri.
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        imgUri = setImageUri();
                        intent.putExtra("output", imgUri);
                        intent.putExtra("android.intent.extra.videoQuality", 1);
                        startActivityForResult(intent, CAMERA_IMAGE_CAPTURE_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        // GET_CONTENT with an image type lets any picker return an image Uri, read
                        // back in the PICK_IMAGE_GALLARY branch.
                        intent.setAction("android.intent.action.GET_CONTENT");
                        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), PICK_IMAGE_GALLARY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    // START TASK LOACL
    private void startTaskLocal() {
        // UPDATE LOCALY
        edtNotes.setEnabled(true);
        // Inputs unlock once the task starts; the thumbnail close buttons also check
        // imageCamera.isEnabled, so removing photos follows this state too.
        imageCamera.setEnabled(true);
        checkboxIssue.setEnabled(true);

        // Writes cDate as the start time for every id in the array returned by
        // getParentIdToUpdateStartDate.
        ArrayList<TaskListModel> taskArray = DatabaseCommands.getParentIdToUpdateStartDate(mTask);
        DatabaseCommands.updateStartDateTimeForTaskWithTaskArray(SubTaskDetailActivity.this, taskArray, cDate);

        // Clears the sync-in-progress flag and starts SyncService; endTaskLocal does the same
        // after ending.
        Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
        startService(new Intent(getApplicationContext(), SyncService.class));

        // Setting the user start date on mTask makes later setData calls treat the task as started
        // without reloading it.
        mTask.setStart_date_user(MyUtils.getMySystemDate(cDate));
        btnSwipe.setText(TAG_SWIPE_TO_END);
        String startTime = MyUtils.getAllocatedTime(cDate);
        Logger.e("@@@" + startTime);

        txtActualTime.setText(startTime + " - ");
        // The countdown starts from the full allotment because the task has just begun.
        startCounter();
    }

    // END TASK LOCAL
    private void endTaskLocal() {
        // Ending locks the inputs first, which also stops the thumbnail close buttons from
        // removing images.
        edtNotes.setEnabled(false);
        imageCamera.setEnabled(false);
        checkboxIssue.setEnabled(false);

        ArrayList<ImageModel> mList = new ArrayList<>();
        ImageModel model;
        LinearLayout ll = lnrgallery;
        // Each gallery child is a RelativeLayout whose first child is the thumbnail ImageView,
        // tagged with its image path by setGallery or loadImageformLocal; a different gallery_item
        // layout would break these casts.
        int count = ll.getChildCount();
        for (int i = 0; i < count; i++) {
            RelativeLayout r = (RelativeLayout) ll.getChildAt(i);
            ImageView galleryItem = (ImageView) r.getChildAt(0);

            model = new ImageModel();
            model.setImage(galleryItem.getTag().toString());
            Logger.e("@@@@@@@ childcount" + galleryItem.getTag());
            mList.add(model);
        }

        // UPDATE LOCALY
        stopTimer();
        // Counters are stopped before the end is recorded, and the end timestamp is also saved as
        // the start-date preference.
        Preferences.setStartDate(SubTaskDetailActivity.this, endDate);

        // Persists the end time, the notes text and the issue flag for the task and its parent id.
        DatabaseCommands.taskEndWithTaskId(mTask.getTask_id(), mTask.getParent_id(), endDate, edtNotes.getText().toString(), checkboxIssue.isChecked());

        Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
        startService(new Intent(getApplicationContext(), SyncService.class));
        // finish() only schedules the close, so the lines after it still run: the task is reloaded
        // from the database and setData redraws it in the completed state.
        finish();
        mTask = DatabaseCommands.getTaskListDetail(mTask.getTask_id());
        btnSwipe.setVisibility(View.GONE);
        fabNFC.setVisibility(View.GONE);
        setData();

    }


    // CALLBACK WETHER IMAGE CAPTURE OR NOT
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Handles the CropImage result: the cropped Uri becomes a file path, files under 200
            // by integer KB are used as they are, larger ones are resized to 576 by 486 and saved,
            // and the saved copy is accepted only if it is then under 200. E.g. 300,000 bytes
            // gives 292, so the file is resized.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    String path = FilePickUtils.getSmartFilePath(getApplicationContext(), result.getUri());

                    if (path != null) {
                        try {
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }
                            File imgFile = new File(path);
                            if (imgFile.isFile()) {
                                // length() / 1024 is long division before widening to double, so
                                // 204,799 bytes gives 199.0 and passes the check.
                                double size = imgFile.length() / 1024;
                                Logger.e("@@@ Image Camera : " + size + " @@ " + imgFile.getAbsolutePath());
                                if (size < 200) {
                                    imageUrl = path;
                                    // Glide decodes a 100 by 100 bitmap asynchronously; setGallery
                                    // runs only when it is ready, so the thumbnail appears after
                                    // this method has returned.
                                    Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            setGallery(resource, path);
                                        }
                                    });
                                } else {
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(path, 576, 486);
                                    String _path = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + _path);
                                    File imgFile1 = new File(_path);
                                    if (imgFile1.isFile()) {
                                        double fileSize = imgFile1.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + fileSize);
                                        if (fileSize < 200) {
                                            Glide.with(getApplicationContext()).load("file:///" + _path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    setGallery(resource, _path);
                                                }
                                            });
                                            imageUrl = _path;
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Camera capture image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == RESULT_OK) {

                // Direct camera capture: the photo is read from the path reserved by setImageUri
                // and goes through the same 200 KB check and resize as the crop branch.
                File imgFile = new File(getImagePath());
                if (imgFile.isFile()) {
                    double size = imgFile.length() / 1024;
                    Logger.e("@@@ Image Camera : " + size + " @@ " + imgUri.toString());
                    Logger.e("@@@ Image Camera : " + size + " @@ " + imgFile.getAbsolutePath());
                    if (size < 200) {
                        imageUrl = getImagePath();
                        Glide.with(getApplicationContext()).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                setGallery(resource, getImagePath());
                            }
                        });
                    } else {
                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String path = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + path);
                        File imgFile1 = new File(path);
                        if (imgFile1.isFile()) {
                            double fileSize = imgFile1.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + fileSize);
                            if (fileSize < 200) {
                                Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setGallery(resource, path);
                                    }
                                });
                                imageUrl = path;
                            } else {
                                Toast.makeText(getApplicationContext(), "Camera capture image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && data != null) {

                // Gallery pick: FilePickUtils turns the content Uri into a file path; a null or
                // empty path shows a toast instead of adding an image.
                Uri selectedImageUri = data.getData();
                if (null != selectedImageUri) {
                    String path = FilePickUtils.getSmartFilePath(getApplicationContext(), selectedImageUri);
                    Log.i("@@@", "Image Path : " + path);
                    Log.e("@@@", "@@@" + path);
                    try {
                        if (path != null && !TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.isFile()) {
                                long size = file.length();
                                size = size / 1024;
                                if (size < 200) {
                                    Glide.with(getApplicationContext()).load("file:///" + path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            setGallery(resource, path);
                                        }
                                    });
                                    imageUrl = path;
                                } else {
                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(path, 576, 486);
                                    String _path = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + _path);
                                    File imgFile1 = new File(_path);
                                    if (imgFile1.isFile()) {
                                        double fileSize = imgFile1.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + fileSize);
                                        if (fileSize < 200) {
                                            Glide.with(getApplicationContext()).load("file:///" + _path).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    setGallery(resource, _path);
                                                }
                                            });
                                            imageUrl = _path;
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Selected image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Can not get photo path", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == NFC_TAG_DATA && resultCode == RESULT_OK) {
                // CALL END TASK AFTER DETACGING THE NFC SUCCESSFULLY
                swipeButtonEvent();
            } else {
                // Other request codes, and camera or gallery results that are not OK, go to the
                // superclass; the outer catch prints any exception thrown while handling a result
                // instead of letting it escape.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds one thumbnail and records its path in the per-task image list in Preferences under
     * mTaskId. The view's tag keeps the path for endTaskLocal and endTaskWS. The close button
     * removes both the preference entry and the view, but only while imageCamera is enabled.
     */
    private void setGallery(Bitmap mbitmap, String path) {
        View view = LayoutInflater.from(SubTaskDetailActivity.this).inflate(R.layout.gallery_item, lnrgallery, false);

        ImageView galleryItem = (ImageView) view.findViewById(R.id.galleryItem);
        ImageView imageClose = view.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);

        galleryItem.setImageBitmap(mbitmap);
        galleryItem.setTag(path);
        Preferences.addFavorite(getApplicationContext(), mTaskId, path);
        imageClose.setOnClickListener(view1 -> {
            if (imageCamera.isEnabled()) {
                Preferences.addRemoveFavorite(getApplicationContext(), mTaskId, path);
                lnrgallery.removeView(view);
                lnrgallery.invalidate();
                removeSpace();
            }
        });

        lnrgallery.addView(view);
        removeSpace();
    }

    /**
     * Hides the gallery strip when it has no children so it takes no space, and shows it
     * otherwise.
     */
    private void removeSpace() {
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_sub_task_detail, null);

        setContentView(R.layout.activity_sub_task_detail);


        actionBar();

        initView();

        // Task, display number and remaining interval come from the launching intent; without
        // extras mTask stays null and setData shows only the number. Saved images are loaded after
        // initView has bound lnrgallery.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTask = (TaskListModel) getIntent().getExtras().getSerializable(SubTaskActivity.TAG_TASK);
            mNumber = getIntent().getExtras().getString(SubTaskActivity.TAG_NUMBER);
            remainningInterval = getIntent().getExtras().getLong(SubTaskActivity.TAG_REMAINNING_INTERVAL);
            mTaskId = mTask.getTask_id();
            mTaskName = mTask.getTask_name();
            // The detail is looked up in the local database by task id; setData stops early if
            // none is found.
            mTaskDetail = DatabaseCommands.getTaskDetail(mTaskId);

            // LOAD IMAGES
            loadImageformLocal(Preferences.loadImages(getApplicationContext(), mTaskId));
        }
    }

    /**
     * isWhite false selects main_menu; invalidateOptionsMenu makes onCreateOptionsMenu build it
     * again.
     */
    private void mnuWhite() {
        isWhite = false;
        invalidateOptionsMenu();
    }

    private void mnuBlack() {
        isWhite = true;
        invalidateOptionsMenu();
    }

    /**
     * Recreates thumbnails for the images saved for this task. Each tag gets the stored URL so
     * ending the task includes them, and each close listener captures its loop index to remove the
     * matching preference entry.
     */
    private void loadImageformLocal(List<ImageURLModel> mList) {
        LayoutInflater mInflater = LayoutInflater.from(SubTaskDetailActivity.this);
        for (int i = 0; i < mList.size(); i++) {
            final View view = mInflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView galleryItem = (ImageView) view.findViewById(R.id.galleryItem);
            final ImageView imageClose = view.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.VISIBLE);

            // Each stored image is decoded asynchronously into a 100 by 100 bitmap; the view is
            // added at once and filled in when the bitmap is ready.
            Glide.with(getApplicationContext()).load(mList.get(i).getImageURL()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    galleryItem.setImageBitmap(resource);
                }
            });

            galleryItem.setTag(mList.get(i).getImageURL());

            final int index = i;

            imageClose.setOnClickListener(view1 -> {
                if (imageCamera.isEnabled()) {
                    Preferences.addRemoveFavorite(getApplicationContext(), mTaskId, mList.get(index).getImageURL());
                    lnrgallery.removeView(view);
                    lnrgallery.invalidate();
                }
            });

            lnrgallery.addView(view);
        }
        removeSpace();
    }


    /**
     * Path of the file last reserved by setImageUri; null until that has run.
     */
    public String getImagePath() {
        return imgPath;
    }

    /**
     * Reserves a new file for a camera capture: a folder named after the app under DCIM when
     * external storage is mounted, otherwise the app's own pictures directory, created if missing.
     * The name carries the current time in milliseconds, so each capture gets a new file, and
     * imgPath is set as a side effect.
     */
    public Uri setImageUri() {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {              //CHECK SDCARD AVAILABLE OR NOT
            file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", getResources().getString(R.string.app_name));
        } else {
            file = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");
        }
        if (!file.exists()) {
            file.mkdirs();             // FILE CREATED AT THE SPECIFIED PATH
        }
        File image = new File(file, "image_" + System.currentTimeMillis() + ".png");
        Uri imgUri = Uri.fromFile(image);
        this.imgPath = image.getAbsolutePath();
        return imgUri;
    }

    /**
     * Starts a fresh countdown from the full allotment, e.g. 1800 seconds gives 1,800,000 ms with
     * a 1000 ms tick interval, shown with -; overrun ticks arrive through getCounterValueNagative
     * and are shown with +. Also switches to the started-task menu.
     */
    private void startCounter() {

        final long maxTime = mTask.getSystem_duration() * 1000;

        setCounterText(maxTime, "-");
        mCounter = new TimeCounter.CounterClass(maxTime, 1000,
                new CounterValueService() {
                    @Override
                    public void getCounterValue(long millis) {
                        long diff = maxTime - millis;
                        Logger.e("@@@ COUNTER START TASK: " + TimeUnit.MILLISECONDS.toSeconds(diff) + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(maxTime));
                        setCounterText(millis, "-");
                        incrementTimerToolBar(millis);
                    }

                    @Override
                    public void getCounterValueNagative(long millis) {
                        setCounterText(millis, "+");
                        decrementTimerToolBar(millis);
                    }
                });
        mCounter.start();
        mnuBlack();
    }


    /**
     * Fetches the video frame off the main thread and sets it on imgThumb. It reads the fileName
     * field, not the string passed to execute, so isVideo sets fileName first; a null bitmap
     * leaves imgThumb without an image.
     */
    public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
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
            imgThumb.setImageBitmap(bitmap);
        }
    }

    /**
     * Opens the video with FFmpegMediaMetadataRetriever and takes its default frame; if that
     * worked, it tries the frame closest to 2,000,000 microseconds and keeps it only if non-null.
     * A bad source's IllegalArgumentException gives null, other errors propagate to the caller,
     * and the retriever is always released in finally.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath)
            throws Throwable {
        String thumbnail = "Thumbnail";

        FFmpegMediaMetadataRetriever media = new FFmpegMediaMetadataRetriever();
        Bitmap bitmap = null;

        try {
            media.setDataSource(videoPath);
            bitmap = media.getFrameAtTime();

            // PREFER THE FRAME AT TWO SECONDS WHEN A FRAME CAN BE READ
            if (null != bitmap) {
                Bitmap bmp = media.getFrameAtTime(2000000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);

                if (null != bmp) {
                    bitmap = bmp;
                }
            }

            if (null == bitmap) {
                Log.e(thumbnail, "Failed to extract frame");
            } else {
                Log.i(thumbnail, "Extracted frame");
            }

            return bitmap;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;


        } finally {
            media.release();
        }

    }

    /**
     * Chooses the presentation by the extension MimeTypeMap finds in the link: mp4, mov and mkv
     * get a frame thumbnail and both buttons open VideoPlayerActivity; gif loads through a
     * drawable target so it can animate; anything else is a center-cropped still whose play button
     * opens it full screen.
     */
    private void isVideo(String url) {
        try {
            Logger.e("@@@@@@ FILE: " + url);
            final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
            Logger.e("@@@@@@ " + fileExtension);
            // A link with no extension yields an empty string and falls through to the image
            // branch.
            if (fileExtension.toLowerCase().equalsIgnoreCase("mp4") ||
                    fileExtension.toLowerCase().equalsIgnoreCase("mov") ||
                    fileExtension.toLowerCase().equalsIgnoreCase("mkv")) {

                fileName = url;

                new LoadVideoThumbnail().execute(fileName);

                btnPlay.setOnClickListener(view -> {
                    Intent mIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    mIntent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    SubTaskDetailActivity.this.startActivity(mIntent);
                });
                btnPlayImage.setOnClickListener(view -> {
                    Intent mIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    mIntent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    SubTaskDetailActivity.this.startActivity(mIntent);
                });
            } else {
                if (fileExtension.toLowerCase().equalsIgnoreCase("gif")) {
                    GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(imgThumb);
                    Glide.with(SubTaskDetailActivity.this).load(url).into(imageViewTarget);
                } else {
                    // Still image: a placeholder while loading, a half-size thumbnail first, and
                    // both source and transformed results cached on disk.
                    Glide.with(SubTaskDetailActivity.this).load(url)
                            .centerCrop().placeholder(R.drawable.profile_male).crossFade()
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imgThumb);
                }

                btnPlay.setOnClickListener(view -> {
                    Intent intent = new Intent(SwipeTaskApp.getAppContext(), ImageFullScreenActivity.class);
                    intent.putExtra(ImageFullScreenActivity.TAG_URL, url);

                    // On Lollipop and later the full-screen view opens with a shared-element
                    // transition from imgThumb named profile; older versions start it plainly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(SubTaskDetailActivity.this, imgThumb, "profile");
                        ContextCompat.startActivity(SubTaskDetailActivity.this, intent, options.toBundle());
                    } else {
                        SubTaskDetailActivity.this.startActivity(intent);
                    }
                });

                btnPlayImage.setOnClickListener(view -> {
                    Intent mIntent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    mIntent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    SubTaskDetailActivity.this.startActivity(mIntent);
                });
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Builds a one-issue update for starting: status id 2, the project, and four custom fields
     * where only the start timestamp and task type carry values. It posts this and on success runs
     * the local start path; mTaskDetail must be set.
     */
    private void startTaskWS() {
        cDate = MyUtils.getCurrentTimeStamp();

        RequestUpdateCustomField mRequestJSON = new RequestUpdateCustomField();
        ArrayList<IssueModel> mTaskList = new ArrayList<>();
        IssueModel issue = null;

        issue = new IssueModel();
        issue.setId(mTask.getTask_id());
        issue.setStatus_id(2L);

        ProjectModel project = new ProjectModel();
        project.setId(mTaskDetail.getProject_id());
        project.setName(mTaskDetail.getProject_name());
        issue.setProject(project);
        ArrayList<DetailModel> custom_fields = new ArrayList<>();
        DetailModel model = new DetailModel();
        model.setId(mTaskDetail.getActual_start_time_stamp_id());
        model.setName("ActualStart_Timestamp");
        model.setValue(MyUtils.getmTime(cDate));
        custom_fields.add(model);

        DetailModel model2 = new DetailModel();
        model2.setId(mTaskDetail.getActual_end_time_stamp_id());
        model2.setName("ActualEnd_Timestamp");
        model2.setValue("");
        custom_fields.add(model2);

        DetailModel model3 = new DetailModel();
        model3.setId(mTaskDetail.getTask_type_id());
        model3.setName("TaskType");
        model3.setValue(mTaskDetail.getTask_type_name());
        custom_fields.add(model3);

        DetailModel model4 = new DetailModel();
        model4.setId(mTaskDetail.getActial_duration_id());
        model4.setName("ActualDuration");
        model4.setValue("");
        custom_fields.add(model4);

        issue.setCustom_fields(custom_fields);

        mTaskList.add(issue);

        mRequestJSON.setIssues(mTaskList);

        Logger.e("@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        showProgressDialog();

        SwipeTaskAppService mSwipeWebService = ServiceGenerator.createServicePost(SubTaskDetailActivity.this, SwipeTaskAppService.class, "https://api.example", true);

        Call mCall = mSwipeWebService.getUpdateIssue(mRequestJSON);
        mCall.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {

                // On success the user start date is set and startTaskLocal runs; codes listed in
                // Constant.mErrorCode show the connection toast; other errors try to read a
                // message from the error body as a LoginResponse. A network failure closes the
                // progress dialog and shows the connection toast.
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    mTask.setStart_date_user(MyUtils.getMySystemDate(cDate));

                    startTaskLocal();
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String jsonError = response.errorBody().string();
                            if (!TextUtils.isEmpty(jsonError)) {
                                Gson gson = new Gson();
                                LoginResponse logRsponse = gson.fromJson(jsonError, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), logRsponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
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

    /**
     * Builds the end update: status id 5, the notes text, the project, the stored start time, the
     * new end time, the task type, the actual duration as HH:MM:SS and every gallery image encoded
     * by MyUtils.getEncodedImage from its tag path; on success endTaskLocal runs.
     */
    private void endTaskWS() {
        endDate = MyUtils.getCurrentTimeStamp();

        RequestUpdateCustomField mRequestJSON = new RequestUpdateCustomField();
        ArrayList<IssueModel> mTaskList = new ArrayList<>();
        IssueModel issue = null;


        issue = new IssueModel();
        issue.setId(mTask.getTask_id());
        issue.setStatus_id(5L);
        issue.setNotes(edtNotes.getText().toString());

        ProjectModel project = new ProjectModel();
        project.setId(mTaskDetail.getProject_id());
        project.setName(mTaskDetail.getProject_name());
        issue.setProject(project);
        ArrayList<DetailModel> custom_fields = new ArrayList<>();
        DetailModel model = new DetailModel();
        model.setId(mTaskDetail.getActual_start_time_stamp_id());
        model.setName("ActualStart_Timestamp");
        model.setValue(MyUtils.getmTimeFromDate(mTask.getStart_date_user()));
        custom_fields.add(model);

        DetailModel model2 = new DetailModel();
        model2.setId(mTaskDetail.getActual_end_time_stamp_id());
        model2.setName("ActualEnd_Timestamp");
        model2.setValue(MyUtils.getmTime(endDate));
        custom_fields.add(model2);

        DetailModel model3 = new DetailModel();
        model3.setId(mTaskDetail.getTask_type_id());
        model3.setName("TaskType");
        model3.setValue(mTaskDetail.getTask_type_name());
        custom_fields.add(model3);

        DetailModel model4 = new DetailModel();
        model4.setId(mTaskDetail.getActial_duration_id());
        model4.setName("ActualDuration");

        Date date1 = mTask.getStart_date_user();
        Date date2 = MyUtils.getMySystemDate(endDate);

        // Duration is the end time minus the stored user start, e.g. 5,025,000 ms formats as
        // 01:23:45; the hours field is not capped at 24.
        long diff = date2.getTime() - date1.getTime();

        String startTime = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(diff),
                TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
                TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));

        Logger.e("@@@ date1 " + date1);
        Logger.e("@@@ date2 " + date2);
        Logger.e("@@@ TIME DURATION " + startTime);

        model4.setValue(startTime);
        custom_fields.add(model4);

        ArrayList<ImageModel> mList = new ArrayList<>();
        ImageModel model5 = new ImageModel();
        LinearLayout ll = lnrgallery;
        int count = ll.getChildCount();
        for (int i = 0; i < count; i++) {
            RelativeLayout r = (RelativeLayout) ll.getChildAt(i);
            ImageView galleryItem = (ImageView) r.getChildAt(0);

            model5 = new ImageModel();
            model5.setImage(MyUtils.getEncodedImage(galleryItem.getTag().toString()));
            Logger.e("@@@@@@@ childcount" + galleryItem.getTag());
            mList.add(model5);
        }
        issue.setImages(mList);
        issue.setCustom_fields(custom_fields);


        mTaskList.add(issue);

        mRequestJSON.setIssues(mTaskList);

        Logger.e("@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        showProgressDialog();

        SwipeTaskAppService mSwipeWebService = ServiceGenerator.createServicePost(SubTaskDetailActivity.this, SwipeTaskAppService.class, "https://api.example", true);

        Call mCall = mSwipeWebService.getUpdateIssue(mRequestJSON);
        mCall.enqueue(new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {

                dismissProgressDialog();
                // No error-code list is checked here: every unsuccessful response goes straight to
                // error-body parsing.
                if (response.isSuccessful()) {
                    endTaskLocal();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String jsonError = response.errorBody().string();
                        if (!TextUtils.isEmpty(jsonError)) {
                            Gson gson = new Gson();
                            LoginResponse logRsponse = gson.fromJson(jsonError, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), logRsponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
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

    /**
     * Sets the speedometer from the shift times read by setData: no shift yet shows zero of the
     * full shift; a running shift starts a counter from the remaining time; an ended shift shows
     * time since start capped at the full shift, with no counter.
     */
    private void startShiftSpeedometer() {
        if (shiftEnddate == null) {
//            SHIFT END TIME
            if (shiftstartdate == null) {
//                SHIFT START TIME
                setMaxSpeed(totalShiftDuration);
                setSpeedoMeter(0, totalShiftDuration, true);
            } else {
                // Elapsed is now minus shift start, e.g. an 8-hour shift (28,800,000 ms) started 2
                // hours ago gives 7,200,000 elapsed and 21,600,000 left for the counter.
                long shiftProduration = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
                positiveSpeedometer(totalShiftDuration - shiftProduration, totalShiftDuration);
            }
        } else {
            setMaxSpeed(totalShiftDuration);
            if (shiftstartdate != null) {
                long diff = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
                // Capped so the needle stays at the maximum, e.g. 30,000,000 ms elapsed on a
                // 28,800,000 ms shift shows 28,800,000.
                if (totalShiftDuration < diff) {
                    setSpeedoMeter(totalShiftDuration, totalShiftDuration, false);
                } else {
                    setSpeedoMeter(diff, totalShiftDuration, false);
                }
            }
        }
    }


    /**
     * Counts down mTime with a 1000 ms tick; each tick puts the needle at maxSpeed minus the
     * remaining time, which is the elapsed shift time, e.g. 21,600,000 left of 28,800,000 shows
     * 7,200,000. Negative ticks are only logged, and the counter is kept in mCounterForSpeedoMeter
     * so stopTimer can cancel it.
     */
    private void positiveSpeedometer(long mTime, long maxSpeed) {

        setMaxSpeed(maxSpeed);

        mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass(mTime, 1000,
                new CounterValueService() {
                    @Override
                    public void getCounterValue(long millis) {
                        setSpeedoMeter(maxSpeed - millis, maxSpeed, false);
                        Logger.e("@@@@@ Daily Task Subtask Detail Activity Positive Timer" + millis);
                    }

                    @Override
                    public void getCounterValueNagative(long millis) {
                        Logger.e("@@@@@ Daily Task Subtask Detail Activity Nagative Timer" + millis);
                    }
                });
        mCounterForSpeedoMeter.start();
    }


}
