/*
 * Shows one NFC-scanned task, lets the worker start and end it by swiping a button, and records up
 * to three issue entries, each with a category, priority, notes and up to three photos. Task data
 * comes from the intent extras and DatabaseCommands. onResume redraws the screen from the database
 * through setData and then loadLocalCategory, so that pair must run after any change to task
 * state. The text on the swipe button doubles as the task state: the start label leads to
 * startTaskLocal, and the end label leads to a confirmation dialog and then endTaskLocal. Both of
 * those write locally and start SyncService. Photos come from the cropper, camera or gallery
 * through onActivityResult into lnrgallery, where each image's tag carries the file path that
 * updateNFCRequestLog stores with the issue.
 */
package com.nortetro.swipetask.nfc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.VideoPlayerActivity;
import com.nortetro.swipetask.adapter.MySpinnerCategoryListAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.CounterValueService;
import com.nortetro.swipetask.mInterface.SyncService;
import com.nortetro.swipetask.model.Cart.ImageURLModel;
import com.nortetro.swipetask.model.CategoryData;
import com.nortetro.swipetask.model.IssueModel;
import com.nortetro.swipetask.model.ProjectModel;
import com.nortetro.swipetask.model.Request.RequestUpdateCustomField;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.ImageModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.TaskListDetailModel;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.model.nfc.NFCCategoryModel;
import com.nortetro.swipetask.model.nfc.NFCImageModel;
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
 * Many members used here are inherited rather than declared: actionBar, lnrToolbar, showMessage,
 * showProgressDialog, dismissProgressDialog, showInternetDownToast, setMaxSpeed, setSpeedoMeter,
 * setCounterText and the toolbar timer methods all come from the superclass side.
 */
public class SubTaskDetailNFCActivity extends BaseActivity {

    /**
     * Request codes for the camera and gallery intents. onActivityResult tests
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE first, so these values and RESULT_NFC_END_TASK
     * must stay distinct from it and from each other, or a result would land in the wrong branch.
     */
    private final static int CAMERA_IMAGE_CAPTURE_NORMAL = 1, PICK_IMAGE_GALLARY = 2;
    /**
     * A result with this code and RESULT_OK ends the task through endTaskLocal, and endDate is
     * stamped when the result arrives.
     */
    private static final int RESULT_NFC_END_TASK = 3;
    /**
     * Countdown created by startCounter. stopTimer cancels it together with the other two
     * counters, and any of the three may still be null if its starter never ran.
     */
    public TimeCounter.CounterClass mCounter;
    public TimeCounterColorCode.CounterClass mCounterForColorCode;
    private EditText edtNFCNotes;
    private RadioButton rbLow, rbMedium, rbHigh;
    private ImageView imageCamera;
    private LinearLayout lnrgallery, lnrCategory;
    private FloatingActionButton floatingActionButton;
    private TaskListModel mTask;
    private TaskListDetailModel mTaskDetail;
    private TextView txtTaskName, txtVideoDesc, txtAllocatedTime, txtActualTime, txtLocation, txtAreaName;
    private ImageView imgThumb, btnPlayImage;
    private ImageButton btnPlay;
    private TextView btnSwipe, txtNumber;
    private String mTaskName;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Path of the most recently accepted picture from onActivityResult; it is overwritten on each
     * add and is not cleared when a picture is removed.
     */
    private String imageUrl = "";
    /**
     * Timestamps from MyUtils.getCurrentTimeStamp are kept in fields because startTaskLocal and
     * endTaskLocal read them rather than take parameters. cDate must therefore be set before
     * starting and endDate before ending.
     */
    private String cDate = "";
    private String endDate = "";
    private String mNumber = "";
    private long mTaskId = 0;
    /**
     * Video path shared by isVideo, LoadVideoThumbnail and both play buttons. The thumbnail task
     * and the click handlers read this field when they run, so a later isVideo call changes what
     * they use.
     */
    private String fileName = "";
    private float downX, downY, upX, upY;
    /**
     * Spinner backing list. Index 0 is always the -999 placeholder added in initView, so
     * spnCategory.setSelection(0) puts the form back in the not-chosen state that
     * updateNFCRequestLog rejects.
     */
    private List<CategoryData> mCategoryList;
    private Spinner spnCategory;
    private MySpinnerCategoryListAdapter mSpinnerCategoryListAdapter;
    private static final String FORMAT = "%02d:%02d:%02d";
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;
    /**
     * Read from the TAG_REMAINNING_INTERVAL extra. A missing extra gives 0, and setData turns a
     * negative value into its magnitude.
     */
    private long remainningInterval = 0L;
    /**
     * Chooses the menu resource in onCreateOptionsMenu. It is set only through mnuBlack and
     * mnuWhite, which also rebuild the menu.
     */
    private boolean isWhite = false;
    /**
     * When null, startShiftSpeedometer draws an idle gauge; otherwise it is parsed with
     * MyUtils.getMySystemDate to measure how much of the shift has elapsed.
     */
    private String shiftstartdate = null;
    /**
     * Shift length in milliseconds, filled in by setData, so startShiftSpeedometer depends on
     * setData having run first.
     */
    private long totalShiftDuration = 0;
    /**
     * One-shot flag from TAG_START_TASK. onResume starts the task once and then clears the flag,
     * so later resumes do not start it again.
     */
    private boolean isStartTask = false;
    private int min_distance = 100;
    /**
     * Set together by setImageUri before the camera launches. The CAMERA_IMAGE_CAPTURE_NORMAL
     * result reads this path through getImagePath, so it must still hold the value when the result
     * comes back.
     */
    private String imgPath;
    private Uri imgUri;
    /**
     * Extra keys callers use to launch this activity. onCreate reads all four from one bundle and
     * casts TAG_TASK to TaskListModel, so that extra must be a serializable TaskListModel.
     */
    public static String TAG_TASK = "Task";
    public static String TAG_NUMBER = "TaskNumber";
    public static String TAG_REMAINNING_INTERVAL = "RemainningInterval";
    public static String TAG_START_TASK = "StartTask";

    /**
     * Button labels that double as task state. onSwipeRight compares the current text with these,
     * ignoring case, so editing these strings or putting any other text on btnSwipe changes which
     * swipes have an effect.
     */
    private String TAG_SWIPE_TO_START = "SWIPE TO START TASK >>";
    private String TAG_SWIPE_TO_END = "SWIPE TO END TASK >>";

    public static String MESSAGE_SEL_CATEGORY = "Select Category";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the extras are read, because loadImageformLocal adds views to
        // lnrgallery and initView is what looks lnrgallery up. With no extras, mTask stays null
        // and nothing is loaded here.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_sub_task_detail_nfc, null);
        setContentView(R.layout.activity_sub_task_detail_nfc);
        actionBar();
        lnrToolbar.setVisibility(View.GONE);
        initView();
        if (getIntent().getExtras() != null) {

            mTask = (TaskListModel) getIntent().getExtras().getSerializable(TAG_TASK);
            mNumber = getIntent().getExtras().getString(TAG_NUMBER);
            remainningInterval = getIntent().getExtras().getLong(TAG_REMAINNING_INTERVAL);
            isStartTask = getIntent().getExtras().getBoolean(TAG_START_TASK, false);
            mTaskId = mTask.getTask_id();
            mTaskName = mTask.getTask_name();

            // Holds the project id, project name and custom-field ids that the web-service request
            // builders read; setData shows no task data while it is null.
            mTaskDetail = DatabaseCommands.getTaskDetail(mTaskId);

            // Images stored in Preferences under this task id are put back into the pending
            // gallery, so photos picked before leaving the screen reappear.
            List<ImageURLModel> imageList = Preferences.loadImages(getApplicationContext(), mTaskId);

            loadImageformLocal(imageList);
        }
    }

    private void initView() {
        // Binds views and listeners only and needs no task data, which is why onCreate can call it
        // before reading the extras.
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        lnrCategory = (LinearLayout) findViewById(R.id.lnrCategory);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        edtNFCNotes = (EditText) findViewById(R.id.edtNFCNotes);
        rbLow = (RadioButton) findViewById(R.id.rbLow);
        rbMedium = (RadioButton) findViewById(R.id.rbMedium);
        rbHigh = (RadioButton) findViewById(R.id.rbHigh);
        spnCategory = (Spinner) findViewById(R.id.spnCategory);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtVideoDesc = (TextView) findViewById(R.id.txtVideoDesc);
        txtAllocatedTime = (TextView) findViewById(R.id.txtAllocatedTime);
        txtActualTime = (TextView) findViewById(R.id.txtActualTime);
        imgThumb = (ImageView) findViewById(R.id.imgThumb);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        txtAreaName = (TextView) findViewById(R.id.txtAreaName);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        btnPlayImage = (ImageView) findViewById(R.id.btnPlayImage);

        mCategoryList = new ArrayList<>();
        List<CategoryData> categoryList = DatabaseCommands.getCategoryList();

        // placeholder entry shown before a category is chosen
        CategoryData categoryData = new CategoryData();
        categoryData.setId(-999L);
        categoryData.setCategory(MESSAGE_SEL_CATEGORY);
        mCategoryList.add(categoryData);

        // Database categories follow the placeholder, so spinner position n maps to entry n-1 of
        // categoryList.
        mCategoryList.addAll(categoryList);
        mSpinnerCategoryListAdapter = new MySpinnerCategoryListAdapter(getApplicationContext(), mCategoryList);
        spnCategory.setAdapter(mSpinnerCategoryListAdapter);

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only pending photos are counted, because lnrgallery holds images not yet saved
                // with an issue. With 0, 1 or 2 children the cropper opens, and a fourth pick is
                // refused. updateNFCRequestLog empties the strip after saving, which resets the
                // count.
                int lnrgallerySize = lnrgallery.getChildCount();
                if (lnrgallerySize < 3) {
                    // start picker to get image for cropping and then use the image in cropping activity
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(SubTaskDetailNFCActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(), "You can select maximum 3 images", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only right swipes act; the other three directions are received and ignored.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(this) {

            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START)) {

                    // The start is refused when getTaskIdFromNFCLessThan3Hours reports a hit for
                    // this task's NFC location. The start timestamp is taken only when the start
                    // goes ahead.
                    if (!DatabaseCommands.getTaskIdFromNFCLessThan3Hours(mTask.getNFCLocationId())) {
                        cDate = MyUtils.getCurrentTimeStamp();
                        startTaskLocal();
                    } else {
                        // After the label is replaced by this message, neither label comparison
                        // matches, so further right swipes do nothing until setData writes a label
                        // again on the next resume.
                        btnSwipe.setText(getString(R.string.message_nfc_id_same_task_found));
                        showMessage(coordinatorLayout, getString(R.string.message_nfc_id_same_task_found), false);
                    }

                } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(SubTaskDetailNFCActivity.this, R.style.AppCompatAlertDialogStyle);
                    // When notes are typed, the pending issue is saved first, and the confirmation
                    // appears only if updateNFCRequestLog returns true. When the notes box is
                    // empty, the confirmation appears directly and nothing pending is saved.
                    if (edtNFCNotes.getText().toString().length() > 0) {

                        if (updateNFCRequestLog()) {

                            builder.setMessage("Are you sure you want to complete this task?").setCancelable(false)
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            if (dialog != null)
                                                dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            if (dialog != null)
                                                dialog.dismiss();

                                            // The end time is taken when Yes is pressed, not when
                                            // the swipe happened, so time spent reading the dialog
                                            // counts toward the task.
                                            endDate = MyUtils.getCurrentTimeStamp();
                                            endTaskLocal();
                                        }
                                    });
                            builder.show();
                        } else {
                            // updateNFCRequestLog has already shown its specific reason (issue
                            // limit, missing category or missing notes); this toast adds a general
                            // prompt on top.
                            Toast.makeText(getApplicationContext(), "Please check Issue log", Toast.LENGTH_LONG).show();
                        }
                    } else {

                        builder.setMessage("Are you sure you want to complete this task?").setCancelable(false)
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        if (dialog != null)
                                            dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        if (dialog != null)
                                            dialog.dismiss();

                                        endDate = MyUtils.getCurrentTimeStamp();
                                        endTaskLocal();
                                    }
                                });
                        builder.show();
                    }
                }
            }

            public void onSwipeLeft() {
            }

            public void onSwipeBottom() {
            }

        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the form as an issue. The boolean result is ignored here because
                // updateNFCRequestLog reports its own errors.
                updateNFCRequestLog();
            }
        });
    }

    /**
     * Rebuilds the issue list from the database each time. It calls removeAllViews first, so
     * repeated calls (on every onResume and after each save) never duplicate rows.
     */
    private void loadLocalCategory() {
        List<NFCCategoryModel> nfcCategoyList = DatabaseCommands.getNFCCategoryList(mTask.getTask_id());

        lnrCategory.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(SubTaskDetailNFCActivity.this);

        for (int i = 0; i < nfcCategoyList.size(); i++) {

            final NFCCategoryModel nfcCategoryModel = nfcCategoyList.get(i);
            // Rows are inflated with lnrgallery as the parent only to get layout params. Because
            // attachToRoot is false they are not added to it, and the loop adds them to
            // lnrCategory instead.
            final View childview = inflater.inflate(R.layout.row_category_item, lnrgallery, false);

            ImageView imageClose = (ImageView) childview.findViewById(R.id.imageClose);
            TextView txtTitle = (TextView) childview.findViewById(R.id.txtTitle);
            RadioButton rbPriority = (RadioButton) childview.findViewById(R.id.rbPriority);
            TextView txtNFCNotes = (TextView) childview.findViewById(R.id.txtNFCNotes);
            LinearLayout lnrgallery_RowItem = (LinearLayout) childview.findViewById(R.id.lnrgallery);

            txtTitle.setText(nfcCategoryModel.getCategory_name());
            rbPriority.setText(nfcCategoryModel.getPriority());
            txtNFCNotes.setText(nfcCategoryModel.getNotes());

            // The delete icon follows imageCamera's enabled state, which setData, startTaskLocal
            // and endTaskLocal set. This method must therefore run after those for the icon to
            // match whether the task is in progress.
            if (imageCamera.isEnabled()) {
                imageClose.setVisibility(View.VISIBLE);
            } else {
                imageClose.setVisibility(View.GONE);
            }

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The row is deleted from the database immediately; the fade only delays
                    // removing the view, which happens in onAnimationEnd.
                    DatabaseCommands.deleteCategory(nfcCategoryModel.getSr_id());

                    childview.animate()
                            .translationY(0)
                            .alpha(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    lnrCategory.removeView(childview);
                                    lnrCategory.invalidate();
                                }
                            });
                }
            });

            // Each issue's photos are looked up by its sr_id. The row's own image strip stays
            // hidden unless at least one image is found.
            List<NFCImageModel> imageList = DatabaseCommands.getNFCCategoryImageList(nfcCategoryModel.getSr_id());
            for (int j = 0; j < imageList.size(); j++) {

                lnrgallery_RowItem.setVisibility(View.VISIBLE);
                NFCImageModel nfcImageModel = imageList.get(j);
                LayoutInflater inflater_ = LayoutInflater.from(SubTaskDetailNFCActivity.this);
                final View childview_ = inflater_.inflate(R.layout.gallery_item, lnrgallery_RowItem, false);
                final ImageView imageview = (ImageView) childview_.findViewById(R.id.galleryItem);

                // Glide decodes each path asynchronously into a 100 by 100 target. The view is
                // added before the bitmap arrives, so thumbnails fill in afterwards.
                Glide.with(getApplicationContext()).load(nfcImageModel.getImage_path())
                        .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageview.setImageBitmap(resource);
                    }
                });
                lnrgallery_RowItem.addView(childview_);
            }

            lnrCategory.addView(childview);

        }

    }

    /**
     * Switches between the task view and the issue list by toggling two scroll views. Returning
     * true marks the tapped item as selected; any other item returns false and leaves the
     * selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:

                    findViewById(R.id.scrollviewMain).setVisibility(View.VISIBLE);
                    findViewById(R.id.scrollviewCategory).setVisibility(View.GONE);
                    return true;
                case R.id.navigation_notifications:

                    findViewById(R.id.scrollviewMain).setVisibility(View.GONE);
                    findViewById(R.id.scrollviewCategory).setVisibility(View.VISIBLE);
                    return true;
            }
            return false;
        }
    };

    /**
     * Setting isWhite to true makes onCreateOptionsMenu inflate main_menu_black.
     * invalidateOptionsMenu makes the system call onCreateOptionsMenu again so the change becomes
     * visible.
     */
    private void mnuBlack() {

        isWhite = true;
        invalidateOptionsMenu();

    }

    /**
     * Setting isWhite to false makes the rebuilt menu use main_menu.
     */
    private void mnuWhite() {

        isWhite = false;
        invalidateOptionsMenu();

    }

    /**
     * Counts down from taskDataMillies in one-second ticks and converts each remaining value back
     * to elapsed time against totalDuration. For example, a total of 28,800,000 with 25,200,000
     * remaining at a tick feeds 3,600,000 to setSpeedoMeter. The negative callback is empty, so
     * the gauge stops updating once the countdown passes zero.
     */
    private void positiveSpeedometer(final long taskDataMillies, final long totalDuration) {
        this.setMaxSpeed(totalDuration);
        mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass(taskDataMillies, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long millisUntilFinished) {
                millisUntilFinished = totalDuration - millisUntilFinished;
                setSpeedoMeter(millisUntilFinished, totalDuration, false);
            }

            @Override
            public void getCounterValueNagative(long millisUntilFinished) {

            }
        });
        mCounterForSpeedoMeter.start();
    }

    /**
     * Hides the strip when it has no children so it takes no space. Code that adds or removes
     * pending images calls this afterwards to keep the visibility right.
     */
    private void removeSpace() {
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a frame or null. The later frame is requested only after the default frame succeeds,
     * and it replaces that frame only if it is non-null. An IllegalArgumentException yields null,
     * any other throwable reaches the caller, and release runs in finally on every path.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        try {

            mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                // prefer the frame at two seconds when there is one
                Bitmap laterFrame = mediaMetadataRetriever.getFrameAtTime(2000000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
                if (laterFrame != null) {
                    bitmap = laterFrame;
                }
            }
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

    /**
     * Starts the thumbnail load and binds both play controls to the same player launch. setData
     * calls this on each resume, so a new AsyncTask and new listeners are created every time.
     */
    private void isVideo(final String videoPath_) {
        try {
            fileName = videoPath_;

            new LoadVideoThumbnail().execute(fileName);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    intent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    startActivity(intent);
                }
            });

            btnPlayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    intent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes labels, visibility and enabled states from mTask and the database, and is called
     * from onResume and endTaskLocal. The label block must run before the isCanStartTask block,
     * because that block shows the button only when a label has been set.
     */
    private void setData() {

        // Preferences stores the shift length in minutes; for example, 480 becomes 28,800,000 ms.
        totalShiftDuration = TimeUnit.MINUTES.toMillis(Preferences.getShiftDuration(getApplicationContext()));

        txtNumber.setText(String.valueOf(mNumber));

        if (mTask != null && mTaskDetail != null) {

            // The play button is made visible only for a non-empty training link; without one, it
            // keeps whatever visibility the layout gives it.
            if (mTask.getTraining_video_link() != null && !TextUtils.isEmpty(mTask.getTraining_video_link())) {
                btnPlay.setVisibility(View.VISIBLE);
                isVideo(mTask.getTraining_video_link());
            }

            // a task that has not been started shows no swipe button
            if (!DatabaseCommands.isStartDate(mTask.getTask_id())) {
                btnSwipe.setText(TAG_SWIPE_TO_START);
                btnSwipe.setText("");

                btnSwipe.setVisibility(View.GONE);
            } else {

                // A task that is started and completed hides the button and disables the camera,
                // save button and notes, so the finished record cannot be changed here. A task
                // that is started but not completed gets the end label.
                if (DatabaseCommands.isTaskCompleted(mTask.getTask_id())) {
                    btnSwipe.setText("");
                    btnSwipe.setVisibility(View.GONE);

                    imageCamera.setEnabled(false);
                    floatingActionButton.setEnabled(false);
                    edtNFCNotes.setEnabled(false);
                } else {
                    btnSwipe.setText(TAG_SWIPE_TO_END);
                }
            }
            // When isCanStartTask is true, the button is shown whenever a label is set. Otherwise
            // it is shown only for a task that is started and not completed, and it is hidden in
            // every other case.
            if (mTask.isCanStartTask()) {
                if (btnSwipe.getText().toString() != null && btnSwipe.getText().toString().length() > 0) {
                    btnSwipe.setVisibility(View.VISIBLE);
                }
            } else {

                if (DatabaseCommands.isStartDate(mTask.getTask_id()) && !DatabaseCommands.isTaskCompleted(mTask.getTask_id())) {
                    if (btnSwipe.getText().toString() != null && btnSwipe.getText().toString().length() > 0) {
                        btnSwipe.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnSwipe.setVisibility(View.GONE);
                }
            }

            // Collapses doubled single quotes in mTask's own notes; for example, it''s becomes
            // it's.
            if (mTask.getNotes() != null && mTask.getNotes().length() > 0) {
                mTask.setNotes(mTask.getNotes().toString().replaceAll("''", "'"));
            }

            txtTaskName.setText(mTaskName);
            txtVideoDesc.setText(mTask.getTraining_video_name());

            // A missing or blank location or area is shown as N/A.
            String location = mTask.getLocation() != null && !TextUtils.isEmpty(mTask.getLocation().toString()) ? mTask.getLocation().toString() : "N/A";
            txtLocation.setText(location);

            String area = mTask.getArea() != null && !TextUtils.isEmpty(mTask.getArea().toString()) ? mTask.getArea().toString() : "N/A";
            txtAreaName.setText(area);

            String allocatedStartDate = MyUtils.getAllocatedTime(mTask.getStart_date_system());
            String allocatedEndDate = MyUtils.getAllocatedTime(mTask.getEnd_date_system());
            // system_duration is treated as seconds elsewhere (it is multiplied by 1000 to get
            // ms), so dividing by 60 gives whole minutes with truncation. For example, 1800 gives
            // 30 and 90 gives 1.
            long allocatedDuration = (mTask.getSystem_duration()) / 60;

            txtAllocatedTime.setText(allocatedStartDate + " - " + allocatedEndDate + "                " + allocatedDuration + " mins");

            String actualStartDate = MyUtils.getAllocatedTime(mTask.getStart_date_user());
            String actualEndDate = MyUtils.getAllocatedTime(mTask.getEnd_date_user());

            // There are three cases. With both an actual start and an actual end, the full range
            // and duration are shown. With only a start, an open range is shown. With no start,
            // the photo, save and notes controls are disabled until startTaskLocal enables them.
            if (actualStartDate != null && !TextUtils.isEmpty(actualStartDate)) {

                if (actualEndDate != null && !TextUtils.isEmpty(actualEndDate)) {
                    long actualDuration = (mTask.getUser_duration()) / 60;
                    txtActualTime.setText(actualStartDate + " - " + actualEndDate + "               " + actualDuration + " mins");

                    Date date1 = mTask.getStart_date_user();
                    Date date2 = mTask.getEnd_date_user();

                    // Both branches below only log. They compare actual milliseconds with
                    // allocated seconds times 1000; for example, 1,900,000 ms against 1800 s takes
                    // the overrun branch.
                    long diffrence = date2.getTime() - date1.getTime();

                    long STsec = TimeUnit.MILLISECONDS.toSeconds(diffrence);
                    long MAXsec = mTask.getSystem_duration();

                    if (diffrence > MAXsec * 1000) {

                        Logger.e("@@@ Got START DATE AND END DATE munus : " + MAXsec + " MAX : " + MAXsec);
                    } else {

                        Logger.e("@@@ Got START DATE AND END DATE : " + STsec + " MAX : " + MAXsec);
                    }

                } else {

                    txtActualTime.setText(actualStartDate + " - ");

                    // Compares time elapsed since the actual start with the allocation and only
                    // logs; the minus branch is taken when elapsed time exceeds the allocation.
                    long diurationMil = System.currentTimeMillis() - mTask.getStart_date_user().getTime();
                    long maxSecond_duration = mTask.getSystem_duration() * 1000;

                    if (maxSecond_duration >= diurationMil) {

                        Logger.e("@@@ +++ counter");
                    } else {

                        Logger.e("@@@ --- counter");

                        Logger.e("@@@ Got START DATE with MINUS counter but timer already started : " + TimeUnit.MILLISECONDS.toSeconds(maxSecond_duration) + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(maxSecond_duration));
                    }
                }
            } else {
                imageCamera.setEnabled(false);
                floatingActionButton.setEnabled(false);
                edtNFCNotes.setEnabled(false);

                // maxTimeSec holds milliseconds. The format splits it into hours, leftover minutes
                // and leftover seconds; for example, 3,725,000 gives 01:02:05.
                long maxTimeSec = (mTask.getSystem_duration()) * 1000;

                Logger.e("@@@ NOT STARTED started: " + String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(maxTimeSec),
                        TimeUnit.MILLISECONDS.toMinutes(maxTimeSec) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(maxTimeSec)),
                        TimeUnit.MILLISECONDS.toSeconds(maxTimeSec) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(maxTimeSec))));

                Logger.e("@@@ NOT STARTED started: : 0 MAX : " + TimeUnit.MILLISECONDS.toSeconds(maxTimeSec));

                // A negative interval is replaced by its magnitude, so -90000 becomes 90000; zero
                // and positive values are left unchanged.
                if (remainningInterval != 0) {
                    if (remainningInterval <= 0) {
                        remainningInterval = -remainningInterval;
                    }
                }
            }
        }

    }

    /**
     * Adds one pending photo. The bitmap is only a preview, while the tag keeps the file path that
     * updateNFCRequestLog, endTaskLocal and endTaskWS read back through getChildAt(0). For that
     * reason gallery_item's root must stay a RelativeLayout whose first child is the image.
     */
    private void setGallery(Bitmap bitmap, final String imgPath) {

        LayoutInflater inflater = LayoutInflater.from(SubTaskDetailNFCActivity.this);
        final View childview = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
        final ImageView galleryItem = (ImageView) childview.findViewById(R.id.galleryItem);
        ImageView imageClose_ = (ImageView) childview.findViewById(R.id.imageClose);
        imageClose_.setVisibility(View.VISIBLE);

        galleryItem.setImageBitmap(bitmap);
        galleryItem.setTag(imgPath);

        imageClose_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Removal works only while imageCamera is enabled, that is, while the task is in
                // progress. It drops the view only; nothing on disk or in Preferences changes.
                if (imageCamera.isEnabled()) {
                    lnrgallery.removeView(childview);
                    lnrgallery.invalidate();
                    removeSpace();
                }
            }
        });
        lnrgallery.addView(childview);

        removeSpace();

    }


    /**
     * Restores stored photos. Each URL becomes both the image source and the tag, so restored
     * photos are saved the same way as new picks.
     */
    private void loadImageformLocal(final List<ImageURLModel> imagePathList) {

        LayoutInflater inflater = LayoutInflater.from(SubTaskDetailNFCActivity.this);

        for (int i = 0; i < imagePathList.size(); i++) {

            // A final copy of i, so each close listener removes its own entry and not the last one
            // in the loop.
            final int index = i;
            final View childview = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView galleryItem = (ImageView) childview.findViewById(R.id.galleryItem);
            ImageView imageClose_ = (ImageView) childview.findViewById(R.id.imageClose);
            imageClose_.setVisibility(View.VISIBLE);

            Glide.with(getApplicationContext()).load(imagePathList.get(i).getImageURL())
                    .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    galleryItem.setImageBitmap(resource);
                }
            });

            galleryItem.setTag(imagePathList.get(i).getImageURL());

            imageClose_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if (imageCamera.isEnabled()) {
                        // Removal hands the URL to Preferences.addRemoveFavorite under this task
                        // id, keeping the stored list in step with the strip.
                        Preferences.addRemoveFavorite(getApplicationContext(), mTaskId, imagePathList.get(index).getImageURL());
                        lnrgallery.removeView(childview);
                        lnrgallery.invalidate();
                    }
                }
            });
            lnrgallery.addView(childview);
        }

        removeSpace();
    }

    /**
     * Ends the task locally. It locks the inputs, stops all counters, writes endDate to
     * Preferences and the database, and then starts SyncService. endDate must be set before this
     * is called.
     */
    private void endTaskLocal() {
        imageCamera.setEnabled(false);
        floatingActionButton.setEnabled(false);
        edtNFCNotes.setEnabled(false);

        ArrayList<ImageModel> imageModelArrayList = new ArrayList<>();
        // Walks the gallery using the same tag reading as updateNFCRequestLog; the list built here
        // stays local to this method.
        int childCount_ = lnrgallery.getChildCount();
        for (int i = 0; i < childCount_; i++) {
            RelativeLayout vg = (RelativeLayout) lnrgallery.getChildAt(i);
            final ImageView galleryItem = (ImageView) vg.getChildAt(0);

            ImageModel imageModel = new ImageModel();
            imageModel.setImage(galleryItem.getTag().toString());

            Logger.e("@@@@@@@ childcount" + galleryItem.getTag());

            imageModelArrayList.add(imageModel);
        }


        stopTimer();

        Preferences.setStartDate(this, endDate);

        DatabaseCommands.taskEndWithTaskId(mTask.getTask_id(), mTask.getParent_id(), endDate, "", false);

        // As in startTaskLocal, the syncing flag is set to false just before SyncService is
        // started.
        Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
        Intent intent = new Intent(getApplicationContext(), SyncService.class);
        startService(intent);

        // finish only requests the close, so the statements after it still run: the task is
        // reloaded from the database and the screen is redrawn while it is closing.
        finish();

        mTask = DatabaseCommands.getTaskListDetail(mTask.getTask_id());
        btnSwipe.setVisibility(View.GONE);
        setData();

        loadLocalCategory();
    }

    /**
     * Server-side counterpart of ending the task. It sends status id 5 with the actual start,
     * actual end, task type and duration fields plus the gallery images, and calls endTaskLocal
     * only after a successful response.
     */
    private void endTaskWS() {
        endDate = MyUtils.getCurrentTimeStamp();

        RequestUpdateCustomField mRequestJSON = new RequestUpdateCustomField();
        ArrayList<IssueModel> issuesModelList = new ArrayList<>();
        IssueModel issueModel = new IssueModel();
        issueModel.setId(mTask.getTask_id());
        issueModel.setStatus_id(5L);
        issueModel.setNotes("");

        ProjectModel projectModel = new ProjectModel();
        projectModel.setId(mTaskDetail.getProject_id());
        projectModel.setName(mTaskDetail.getProject_name());

        issueModel.setProject(projectModel);
        ArrayList<DetailModel> customFieldsModelList = new ArrayList<>();

        DetailModel myData = new DetailModel();
        myData.setId(mTaskDetail.getActual_start_time_stamp_id());
        myData.setName("ActualStart_Timestamp");
        myData.setValue(MyUtils.getmTimeFromDate(mTask.getStart_date_user()));

        customFieldsModelList.add(myData);

        myData = new DetailModel();
        myData.setId(mTaskDetail.getActual_end_time_stamp_id());
        myData.setName("ActualEnd_Timestamp");
        myData.setValue(MyUtils.getmTime(endDate));
        customFieldsModelList.add(myData);

        myData = new DetailModel();
        myData.setId(mTaskDetail.getTask_type_id());
        myData.setName("TaskType");

        myData.setValue(mTaskDetail.getTask_type_name());
        customFieldsModelList.add(myData);

        myData = new DetailModel();
        myData.setId(mTaskDetail.getActial_duration_id());
        myData.setName("ActualDuration");

        Date date1 = mTask.getStart_date_user();
        Date date2 = MyUtils.getMySystemDate(endDate);

        //milliseconds
        long different = date2.getTime() - date1.getTime();

        // For example, a start at 10:00:00 and an end at 11:02:05 differ by 3,725,000 ms, which
        // formats as 01:02:05. Hours do not wrap, so 25 hours prints as 25.
        String d = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(different),
                TimeUnit.MILLISECONDS.toMinutes(different) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(different)),
                TimeUnit.MILLISECONDS.toSeconds(different) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(different)));

        Logger.e("@@@ date1 " + date1);
        Logger.e("@@@ date2 " + date2);

        Logger.e("@@@ TIME DURATION " + d);

        myData.setValue(d);
        customFieldsModelList.add(myData);


        ArrayList<ImageModel> imageModelArrayList = new ArrayList<>();
        ImageModel imageModel = new ImageModel();
        int childCount_ = lnrgallery.getChildCount();
        for (int i = 0; i < childCount_; i++) {
            RelativeLayout vg = (RelativeLayout) lnrgallery.getChildAt(i);
            final ImageView galleryItem = (ImageView) vg.getChildAt(0);

            imageModel = new ImageModel();
            // Unlike the local saves, this request carries each image as encoded by
            // MyUtils.getEncodedImage from the path in its tag.
            imageModel.setImage(MyUtils.getEncodedImage(galleryItem.getTag().toString()));

            Logger.e("@@@@@@@ childcount" + galleryItem.getTag());

            imageModelArrayList.add(imageModel);
        }

        issueModel.setImages(imageModelArrayList);
        issueModel.setCustom_fields(customFieldsModelList);
        issuesModelList.add(issueModel);
        mRequestJSON.setIssues(issuesModelList);

        Logger.e("@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        showProgressDialog();

        SwipeTaskAppService service =
                ServiceGenerator.createServicePost(SubTaskDetailNFCActivity.this, SwipeTaskAppService.class, "https://api.tasks.example", true);

        Call<LoginResponse> call = service.getUpdateIssue(mRequestJSON);
        // The progress dialog closes on every outcome. Codes listed in Constant.mErrorCode show
        // the connection toast. Other failures show the message parsed from the error body as a
        // LoginResponse, and if parsing fails only a stack trace is printed. onFailure closes
        // the dialog and shows the connection toast.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {

                    endTaskLocal();

                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String mErrorBody = response.errorBody().string();
                        if (!TextUtils.isEmpty(mErrorBody)) {
                            LoginResponse mLogin = new Gson().fromJson(mErrorBody, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), mLogin.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Server-side counterpart of starting the task. It sends status id 2 with only the start
     * timestamp filled and the end and duration fields empty. On success it reuses the cDate set
     * at the top for the start date and for startTaskLocal.
     */
    private void startTaskWS() {
        cDate = MyUtils.getCurrentTimeStamp();
        RequestUpdateCustomField mRequestJSON = new RequestUpdateCustomField();
        ArrayList<IssueModel> issuesModelList = new ArrayList<>();
        IssueModel issueModel = new IssueModel();
        issueModel.setId(mTask.getTask_id());
        issueModel.setStatus_id(2L);

        ProjectModel projectModel = new ProjectModel();
        projectModel.setId(mTaskDetail.getProject_id());
        projectModel.setName(mTaskDetail.getProject_name());

        issueModel.setProject(projectModel);
        ArrayList<DetailModel> customFieldsModelList = new ArrayList<>();

        DetailModel myData = new DetailModel();
        myData.setId(mTaskDetail.getActual_start_time_stamp_id());
        myData.setName("ActualStart_Timestamp");
        myData.setValue(MyUtils.getmTime(cDate));

        customFieldsModelList.add(myData);

        myData = new DetailModel();
        myData.setId(mTaskDetail.getActual_end_time_stamp_id());
        myData.setName("ActualEnd_Timestamp");
        myData.setValue("");
        customFieldsModelList.add(myData);

        myData = new DetailModel();
        myData.setId(mTaskDetail.getTask_type_id());
        myData.setName("TaskType");

        myData.setValue(mTaskDetail.getTask_type_name());
        customFieldsModelList.add(myData);

        myData = new DetailModel();
        myData.setId(mTaskDetail.getActial_duration_id());
        myData.setName("ActualDuration");
        myData.setValue("");
        customFieldsModelList.add(myData);

        issueModel.setCustom_fields(customFieldsModelList);
        issuesModelList.add(issueModel);
        mRequestJSON.setIssues(issuesModelList);

        Logger.e("@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        showProgressDialog();

        SwipeTaskAppService service =
                ServiceGenerator.createServicePost(SubTaskDetailNFCActivity.this, SwipeTaskAppService.class, "https://api.tasks.example", true);

        Call<LoginResponse> call = service.getUpdateIssue(mRequestJSON);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    mTask.setStart_date_user(MyUtils.getMySystemDate(cDate));
                    startTaskLocal();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String mErrorBody = response.errorBody().string();
                        if (!TextUtils.isEmpty(mErrorBody)) {
                            LoginResponse mLogin = new Gson().fromJson(mErrorBody, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), mLogin.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Enables the inputs, writes cDate as the start time for the ids returned by
     * getParentIdToUpdateStartDate, starts sync, and switches the label to end. onSwipeRight and
     * onResume both set cDate immediately before calling this.
     */
    private void startTaskLocal() {

        imageCamera.setEnabled(true);
        floatingActionButton.setEnabled(true);
        edtNFCNotes.setEnabled(true);

        DatabaseCommands.updateStartDateTimeForTaskWithTaskArray(this, DatabaseCommands.getParentIdToUpdateStartDate(mTask), cDate);

        Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
        Intent intent = new Intent(getApplicationContext(), SyncService.class);
        startService(intent);

        mTask.setStart_date_user(MyUtils.getMySystemDate(cDate));

        btnSwipe.setText(TAG_SWIPE_TO_END);

        // The actual time is shown as an open range until an end time exists.
        String startDate = MyUtils.getAllocatedTime(cDate);
        Logger.e("@@@" + startDate);
        txtActualTime.setText(startDate + " - ");
    }

    /**
     * Counts down the allocated seconds times 1000; for example, 1800 gives 1,800,000. Each tick
     * passes the remaining l, so elapsed time is finalTimer_ minus l (after 300 s, l is
     * 1,500,000). Once the countdown is past zero, the negative callback shows the overrun with a
     * plus sign.
     */
    private void startCounter() {
        long timer = mTask.getSystem_duration() * 1000;

        this.setCounterText(timer, "-");
        final long finalTimer_ = timer;
        mCounter = new TimeCounter.CounterClass(finalTimer_, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long l) {

                long diuration = finalTimer_ - l;

                Logger.e("@@@ COUNTER START TASK: " + TimeUnit.MILLISECONDS.toSeconds(diuration) + " MAX : " + TimeUnit.MILLISECONDS.toSeconds(finalTimer_));
                setCounterText(l, "-");
                incrementTimerToolBar(l);
            }

            @Override
            public void getCounterValueNagative(long l) {

                setCounterText(l, "+");
                decrementTimerToolBar(l);
            }
        });
        mCounter.start();

        mnuBlack();
    }

    /**
     * Remaining shift time is the total minus elapsed; for example, a total of 28,800,000 with
     * 3,600,000 elapsed passes 25,200,000 to positiveSpeedometer. With no shift start, the gauge
     * is drawn at zero and no counter runs.
     */
    private void startShiftSpeedometer() {

        if (shiftstartdate == null) {

            this.setMaxSpeed(totalShiftDuration);
            setSpeedoMeter(0, totalShiftDuration, true);

        } else {

            long finalTaskDataMillies = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();

            finalTaskDataMillies = totalShiftDuration - finalTaskDataMillies;

            positiveSpeedometer(finalTaskDataMillies, totalShiftDuration);
        }
    }

    /**
     * Each counter is cancelled and then told onStopCounter. The null checks are needed because
     * each counter exists only if its starter ran.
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

        Logger.e("@@@@  onResume DetailActivity");

        // A pending start is applied before setData so the redraw already sees the new start date.
        // loadLocalCategory then runs after setData so the delete icons match the enabled state.
        if (isStartTask) {
            cDate = MyUtils.getCurrentTimeStamp();
            startTaskLocal();
            isStartTask = false;
        }

        setData();
        loadLocalCategory();

        super.onResume();
    }

    @Override
    protected void onPause() {

        Logger.e("@@@@  onPause DetailActivity");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.e("@@@@ onDestroy DetailActivity");

        super.onDestroy();
    }

    /**
     * doInBackground ignores its argument and reads fileName instead, and turns any throwable into
     * a null result. onPostExecute runs on the main thread, and a null bitmap clears imgThumb.
     */
    public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {

            Bitmap bitmap = null;
            try {
                bitmap = retriveVideoFrameFromURL(fileName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imgThumb.setImageBitmap(bitmap);
        }
    }

    // lets the user take a photo or pick one from the gallery
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    try {
                        // setImageUri is called before launching the camera, so getImagePath
                        // already points at the output file when the CAMERA_IMAGE_CAPTURE_NORMAL
                        // result arrives.
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        imgUri = setImageUri();
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(cameraIntent, CAMERA_IMAGE_CAPTURE_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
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

    /**
     * Chooses DCIM/<app name> on external storage when it is mounted and the app's pictures folder
     * otherwise, and creates the folder if needed. The name image_<current ms>.png gives a new
     * file on each call, and the path is also stored in imgPath.
     */
    public Uri setImageUri() {
        // Store image in dcim
        File file = null;
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", getResources().getString(R.string.app_name));
        } else {
            file = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        String bitmapPath = "image_" + System.currentTimeMillis() + ".png";
        File file_name = new File(file, bitmapPath);
        Uri imgUri_ = Uri.fromFile(file_name);
        imgPath = file_name.getAbsolutePath();

        return imgUri_;
    }

    public String getImagePath() {
        return imgPath;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatches on the request code. The whole body is inside try/catch, so any failure only
        // prints a stack trace and the picture is dropped.
        try {

            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == RESULT_OK) {

                    String picturePath = FilePickUtils.getSmartFilePath(getApplicationContext(), result.getUri());
                    if (picturePath != null) {
                        try {

                            if (!TextUtils.isEmpty(picturePath)) {
                                File file = new File(picturePath);
                                if (file.isFile()) {
                                    // file.length() / 1024 is integer division before widening, so
                                    // it truncates. For example, 204,799 bytes gives 199 and is
                                    // accepted as-is, while 204,800 gives 200 and goes on to be
                                    // resized.
                                    double fSize = file.length() / 1024;
                                    Logger.e("@@@ Image Camera : " + fSize + " @@ " + file.getAbsolutePath());
                                    if (fSize < 200) {

                                        imageUrl = picturePath;

                                        final String finalPath = picturePath;
                                        Glide.with(getApplicationContext()).load("file:///" + picturePath)
                                                .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                setGallery(resource, finalPath);
                                            }
                                        });

                                    } else {
                                        // shrink large images before adding them
                                        Bitmap bm = FilePickUtils.resizeBitMapImage(picturePath, 576, 486);
                                        // The resized bitmap is saved to a new file, which is
                                        // measured again. Only if that copy is under the limit is
                                        // it added, and its path, not the original's, becomes the
                                        // tag and imageUrl.
                                        String imgPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bm, false);
                                        Logger.e("@@@ IMAGE PATH : " + imgPath);
                                        file = new File(imgPath);

                                        if (file.isFile()) {
                                            double s = file.length() / 1024;
                                            Logger.e("@@@ FILe SIZE : " + s);

                                            if (s < 200) {

                                                final String finalImgPath = imgPath;
                                                Glide.with(getApplicationContext()).load("file:///" + imgPath)
                                                        .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        setGallery(resource, finalImgPath);
                                                    }
                                                });
                                                imageUrl = imgPath;
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Camera capture image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                                            }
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

                // Reads the output path that setImageUri stored before the camera launched.
                File file = new File(getImagePath());

                if (file.isFile()) {

                    double fSize = file.length() / 1024;
                    Logger.e("@@@ Image Camera : " + fSize + " @@ " + imgUri.toString());
                    Logger.e("@@@ Image Camera : " + fSize + " @@ " + file.getAbsolutePath());

                    if (fSize < 200) {
                        imageUrl = getImagePath();

                        Glide.with(getApplicationContext()).load("file:///" + getImagePath())
                                .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                setGallery(resource, getImagePath());
                            }
                        });
                    } else {
                        // An oversized camera photo goes through the same resize, save and
                        // re-measure steps as a cropped one.
                        Bitmap bm = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String imgPathput = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bm, false);
                        Logger.e("@@@ IMAGE PATH : " + imgPathput);
                        file = new File(imgPathput);

                        if (file.isFile()) {
                            double s = file.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + s);

                            if (s < 200) {

                                final String imgPath = imgPathput;
                                Glide.with(getApplicationContext()).load("file:///" + imgPathput)
                                        .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setGallery(resource, imgPath);
                                    }
                                });
                                imageUrl = imgPathput;
                            } else {
                                Toast.makeText(getApplicationContext(), "Camera capture image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                            }
                        }


                    }
                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && data != null) {

                Uri mImageCaptureUri = data.getData();

                if (mImageCaptureUri != null) {

                    // The returned URI is resolved to a file path. A null or empty path shows "Can
                    // not get photo path".
                    String mImagePath = FilePickUtils.getSmartFilePath(getApplicationContext(), mImageCaptureUri);
                    Log.i("@@@", "Image Path : " + mImagePath);
                    Log.e("@@@", "@@@" + mImagePath);
                    try {
                        if (mImagePath != null && !TextUtils.isEmpty(mImagePath)) {

                            File file = new File(mImagePath);

                            if (file.isFile()) {

                                // Uses the same truncating kilobyte limit as the other branches,
                                // here held in a long.
                                long fSize = file.length() / 1024;

                                if (fSize < 200) {

                                    final String imgPath = mImagePath;

                                    Glide.with(getApplicationContext()).load("file:///" + mImagePath)
                                            .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            setGallery(resource, imgPath);
                                        }
                                    });

                                    imageUrl = mImagePath;
                                } else {
                                    Bitmap bm = FilePickUtils.resizeBitMapImage(mImagePath, 576, 486);
                                    String imgPathput = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bm, false);
                                    Logger.e("@@@ IMAGE PATH : " + imgPathput);
                                    file = new File(imgPathput);

                                    if (file.isFile()) {
                                        double s = file.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + s);

                                        if (s < 200) {

                                            final String imgPath = imgPathput;
                                            Glide.with(getApplicationContext()).load("file:///" + imgPathput)
                                                    .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    setGallery(resource, imgPath);
                                                }
                                            });

                                            imageUrl = imgPathput;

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

            } else if (requestCode == RESULT_NFC_END_TASK && resultCode == RESULT_OK) {

                // An end-task result stamps endDate when it arrives and ends the task locally.
                endDate = MyUtils.getCurrentTimeStamp();
                endTaskLocal();

            } else {
                // Request codes not handled above go to the superclass. Camera and gallery results
                // without RESULT_OK fall through here as well.
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // isWhite, set by mnuBlack and mnuWhite, chooses which of the two menu resources is
        // inflated.
        if (isWhite) {
            inflater.inflate(R.menu.main_menu_black, menu);
        } else {
            inflater.inflate(R.menu.main_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items only show a toast; returning true marks them handled, and any other item goes
        // to the superclass.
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
     * Validates the form and saves it as one issue, returning true only when a row was written.
     * The checks run in order: three issues already present (a child count of 3 is greater than
     * 2), then the placeholder category, then empty notes.
     */
    private boolean updateNFCRequestLog() {
        int childCount_Category = lnrCategory.getChildCount();

        if (childCount_Category > 2) {
            Toast.makeText(getApplicationContext(), "You can add maximum 3 issue", Toast.LENGTH_LONG).show();
            return false;
        } else {
            String edtNFCNotesSt = edtNFCNotes.getText().toString();
            CategoryData categoryData = (CategoryData) spnCategory.getSelectedItem();

            if (categoryData.getId() == -999) {
                showMessage(coordinatorLayout, "Please Select Category", false);
            } else if (TextUtils.isEmpty(edtNFCNotesSt)) {
                edtNFCNotes.setError(getString(R.string.required) + " " + getString(R.string.hint_notes));
                edtNFCNotes.requestFocus();
            } else {
                // The priority is the name of the checked button; if none is checked it stays
                // empty and is saved as an empty string. After a save rbHigh is checked, so the
                // next entry defaults to HIGH.
                String selectedPriority = "";
                if (rbLow.isChecked()) {
                    selectedPriority = "LOW";
                } else if (rbMedium.isChecked()) {
                    selectedPriority = "MEDIUM";
                } else if (rbHigh.isChecked()) {
                    selectedPriority = "HIGH";
                }

                if (mTask != null) {

                    DatabaseCommands.saveCategory(mTask.getTask_id(),categoryData.getId(),selectedPriority,edtNFCNotes.getText().toString());

                    List<ImageModel> imageModelArrayList = new ArrayList<>();
                    int childCount_ = lnrgallery.getChildCount();
                    for (int i = 0; i < childCount_; i++) {
                        RelativeLayout vg = (RelativeLayout) lnrgallery.getChildAt(i);
                        final ImageView galleryItem = (ImageView) vg.getChildAt(0);

                        ImageModel imageModel = new ImageModel();
                        imageModel.setImage(galleryItem.getTag().toString());

                        Logger.e("@@@@@@@ childcount" + galleryItem.getTag());

                        imageModelArrayList.add(imageModel);
                    }

                    // Pending photos are linked to the id from getLastNFCCategorySVID, which is
                    // read right after saveCategory. Saving images is skipped when there are none
                    // or when the id is not positive.
                    long nfcID = DatabaseCommands.getLastNFCCategorySVID();
                    if (imageModelArrayList.size() > 0 && nfcID > 0)
                        DatabaseCommands.saveNFCCategoryImages(mTask.getTask_id(), nfcID, imageModelArrayList);

                    // The issue list is redrawn first, then the form and the pending strip are
                    // reset, so the next issue starts empty.
                    loadLocalCategory();

                    edtNFCNotes.setText("");
                    spnCategory.setSelection(0);
                    rbHigh.setChecked(true);
                    lnrgallery.removeAllViews();
                    removeSpace();
                    return true;
                }
            }
        }
        // Reached when validation fails or mTask is null; nothing is saved in either case.
        return false;
    }

}
