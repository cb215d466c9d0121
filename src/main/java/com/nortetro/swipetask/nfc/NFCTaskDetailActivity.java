/*
 * Shows one task tied to a scanned NFC location and lets the user start it by swiping right on a
 * bottom bar. onCreate builds the views and then reads the NFCTaskData and its extras. onResume
 * calls setData, which fills in the task name and HTML description and puts the bar back to its
 * start text. A right swipe asks the local database whether this location already has a task from
 * the last three hours; if not, it sends a start request, stores the returned task and hands it to
 * SubTaskDetailNFCActivity before closing. The swipe bar's text doubles as the screen's state, and
 * photo capture, a gallery strip of up to three images and a video thumbnail share the lnrgallery,
 * imgPath and fileName fields.
 */
package com.nortetro.swipetask.nfc;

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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.VideoPlayerActivity;
import com.nortetro.swipetask.adapter.MySpinnerCategoryListAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.SyncService;
import com.nortetro.swipetask.model.Cart.ImageURLModel;
import com.nortetro.swipetask.model.CategoryData;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.model.nfc.NFCIssueTask;
import com.nortetro.swipetask.model.nfc.NFCTaskData;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class NFCTaskDetailActivity extends BaseActivity {

    /**
     * Label of the first spinner row, which initView inserts with id -999 ahead of the categories
     * loaded from the database.
     */
    public static String MESSAGE_SEL_CATEGORY = "Select Category";

    /**
     * Three zero-padded two-digit fields joined by colons, so the values 1, 5 and 9 format as
     * 01:05:09.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * Intent extra keys read in onCreate: TAG_TASK holds the serialized NFCTaskData, TAG_NUMBER a
     * string, TAG_REMAINNING_INTERVAL a long and TAG_START_TASK a boolean that defaults to false.
     */
    public static String TAG_TASK = "Task";
    public static String TAG_NUMBER = "TaskNumber";
    public static String TAG_REMAINNING_INTERVAL = "RemainningInterval";
    public static String TAG_START_TASK = "StartTask";

    /**
     * Request codes for startActivityForResult must not collide: selectImage uses 1 for the camera
     * and 2 for the gallery picker, and 3 is kept apart from both.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int PICK_IMAGE_GALLARY = 2;
    private static final int RESULT_NFC_END_TASK = 3;

    TextView txtNumber;
    private LinearLayout lnrTime;
    private LinearLayout lnrCategory, lnr_actual_time;
    private LinearLayout lin_location, lnrSubArea, lin_note, lnrSubTasklayout;
    private View div_area, div_location, section_divider;
    private WebView wvDescription;
    private ImageView btnPlayImage;
    private TextView txtAreaName, txtLocation, txt_note, txtActualTime;
    private EditText edtNFCNotes;
    private Spinner spnCategory;
    private RadioButton rbLow;
    private RadioButton rbMedium;
    private RadioButton rbHigh;
    private ImageView imageCamera;
    private LinearLayout lnrgallery;
    private EditText edtNotes;
    private CoordinatorLayout coordinatorLayout;
    private TextView btnSwipe;
    /**
     * The bar's current text is the screen's state: the swipe handler and onBackPressed compare it
     * case-insensitively against these two strings, so changing either one changes that behaviour.
     */
    private String TAG_SWIPE_TO_START = "SWIPE TO START TASK >>";
    private String TAG_SWIPE_TO_END = "SWIPE TO END TASK >>";
    private FloatingActionButton floatingActionButton;
    /**
     * Absolute path of the file the camera was told to write into; setImageUri sets it and
     * getImagePath returns it.
     */
    private String imgPath;
    /**
     * cDate holds the start timestamp from MyUtils.getCurrentTimeStamp; startTaskWS turns it into
     * the request's start time and startTaskLocal into the shown start time.
     */
    private String cDate = "", endDate = "";
    private String mNumber = "";
    private NFCTaskData mTask;
    private Uri imgUri;
    /**
     * Key passed to Preferences.addRemoveFavorite when a loaded image is removed from the strip.
     */
    private long mTaskId = 0;
    private TextView txtTaskName;
    private TextView txtVideoDesc;
    private TextView txtAllocatedTime;
    private ImageView imgThumb;
    private ImageButton btnPlay;
    private Toolbar toolbar;
    /**
     * Video path shared by isVideo, the background thumbnail task and both play buttons, which
     * read it when they run rather than when they are set up.
     */
    private String fileName = "";
    private long remainningInterval = 0l;
    private boolean isWhite = false;
    private String mTaskName;
    /**
     * Decimal string of the NFC task id, for example id 42 gives "42", used as the key of the
     * recent-task database check.
     */
    private String mTaskLocationId;
    private String imageUrl = "";
    private String shiftstartdate = null;
    /**
     * Shift length in milliseconds, recomputed from the stored minutes on every setData call.
     */
    private long totalShiftDuration = 0l;
    /**
     * One-shot flag from the intent; onResume uses it to stamp cDate once and then clears it.
     */
    private boolean isStartTask = false;

    /**
     * Three optional countdowns, each cancelled and told to stop by stopTimer when it is not null.
     */
    public TimeCounter.CounterClass mCounter;
    public TimeCounterColorCode.CounterClass mCounterForColorCode;
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;

    private List<CategoryData> mCategoryList;
    private MySpinnerCategoryListAdapter mSpinnerCategoryListAdapter;

    /**
     * Toggles between the main and category scroll views and returns true only for the two ids it
     * handles, so other items are not shown as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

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
     * Must run after setContentView, because every lookup here resolves ids in the inflated
     * layout; it also wires the camera limit and the swipe start flow.
     */
    private void initView() {
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The bar is hidden, so the two scroll views only switch when this listener is called some
        // other way.
        navigation.setVisibility(View.GONE);

        lnrCategory = (LinearLayout) findViewById(R.id.lnrCategory);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        edtNFCNotes = (EditText) findViewById(R.id.edtNFCNotes);
        rbLow = (RadioButton) findViewById(R.id.rbLow);
        rbMedium = (RadioButton) findViewById(R.id.rbMedium);
        rbHigh = (RadioButton) findViewById(R.id.rbHigh);
        spnCategory = (Spinner) findViewById(R.id.spnCategory);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        edtNotes = (EditText) findViewById(R.id.edtNotes);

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

        // The spinner list always holds one extra row at index 0, so position n in the spinner is
        // database category n-1; with no stored categories the spinner still shows the label row.
        mCategoryList = new ArrayList<>();
        List<CategoryData> list = DatabaseCommands.getCategoryList();
        CategoryData mCategory = new CategoryData();
        mCategory.setId(-999l);
        mCategory.setCategory(MESSAGE_SEL_CATEGORY);
        mCategoryList.add(mCategory);
        mCategoryList.addAll(list);


        mSpinnerCategoryListAdapter = new MySpinnerCategoryListAdapter(getApplicationContext(), mCategoryList);
        spnCategory.setAdapter(mSpinnerCategoryListAdapter);

        txt_note = (TextView) findViewById(R.id.txt_note);
        wvDescription = (WebView) findViewById(R.id.wv_description);
        lnrSubTasklayout = (LinearLayout) findViewById(R.id.lnrSubTasklayout);
        lin_location = (LinearLayout) findViewById(R.id.lin_location);
        lnrSubArea = (LinearLayout) findViewById(R.id.lnrSubArea);
        lin_note = (LinearLayout) findViewById(R.id.lin_note);
        lnr_actual_time = (LinearLayout) findViewById(R.id.lnr_actual_time);
        lnrTime = (LinearLayout) findViewById(R.id.lnrTime);

        div_area = (View) findViewById(R.id.div_area);
        div_location = (View) findViewById(R.id.div_location);
        section_divider = (View) findViewById(R.id.section_divider);
        // Area, location, sub-task, timing and divider sections start hidden; only the description
        // web view is shown.
        div_area.setVisibility(View.GONE);
        div_location.setVisibility(View.GONE);
        section_divider.setVisibility(View.GONE);
        lnrSubTasklayout.setVisibility(View.GONE);
        lin_location.setVisibility(View.GONE);
        lnrSubArea.setVisibility(View.GONE);
        wvDescription.setVisibility(View.VISIBLE);
        lnrTime.setVisibility(View.GONE);
        lnr_actual_time.setVisibility(View.GONE);

        imageCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each gallery entry is one child view of lnrgallery, so its child count is the
                // number of attached images; at three children a fourth is refused with a toast.
                if (lnrgallery.getChildCount() < 3) {
                    // A null source lets the cropper library offer its own picker, with guidelines
                    // drawn over the crop window.
                    CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(
                            NFCTaskDetailActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(), "You can select maximum 3 images",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(NFCTaskDetailActivity.this) {
            @Override
            public void onSwipeRight() {
                {
                    // Only the start text leads anywhere; once the bar shows the duplicate-task
                    // message, no branch matches and later swipes do nothing.
                    if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START)) {

                        // A true result means this location already has a task from the last three
                        // hours, so no request is sent and the user sees the duplicate message.
                        if (!DatabaseCommands
                                .getTaskIdFromNFCLessThan3Hours(mTaskLocationId)) {
                            // Stamped here and stamped again inside startTaskWS, so the request
                            // carries the later value.
                            cDate = MyUtils.getCurrentTimeStamp();
                            // Without a network, the request is never queued and an alert is shown
                            // in its place.
                            if (isNetworkAvailable()) {
                                startTaskWS();
                            } else {
                                showAlertDialog();
                            }

                        } else {
                            // Replacing the bar text also blocks any retry from this screen,
                            // because the next swipe no longer matches TAG_SWIPE_TO_START.
                            btnSwipe.setText(
                                    getString(R.string.message_nfc_id_same_task_found));
                            showMessage(coordinatorLayout,
                                    getString(R.string.message_nfc_id_same_task_found), false);
                        }
                    } else if (btnSwipe.getText().toString()
                            .equalsIgnoreCase(TAG_SWIPE_TO_END)) {
                    }
                }
            }

            @Override
            public void onSwipeLeft() {
                {
                    {

                    }
                }
            }

            @Override
            public void onSwipeBottom() {
                {

                }
            }

            @Override
            public void onSwipeTop() {

            }
        });
    }


    /**
     * Saves the path before starting the thumbnail task, because that task reads fileName and
     * ignores its argument; both play controls open VideoPlayerActivity with the same path.
     */
    private void isVideo(final String path) {
        try {
            fileName = path;
            LoadVideoThumbnail load = new LoadVideoThumbnail();
            // An AsyncTask instance can run only once, so a new one is created on each call.
            load.execute(fileName);
            btnPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    i.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    startActivity(i);
                }
            });

            btnPlayImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                    i.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    startActivity(i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one gallery row per stored image URL, loads each as a 100 by 100 bitmap through Glide,
     * and calls removeSpace once after the loop so the strip appears when rows were added.
     */
    private void loadImageformLocal(final List<ImageURLModel> listImage) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < listImage.size(); i++) {
            final View itemView = layoutInflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView galleryImage = (ImageView) itemView.findViewById(R.id.galleryItem);
            final ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.VISIBLE);

            // The bitmap arrives later through the target callback, so the row is attached right
            // away and its image fills in when loading completes.
            Glide.with(getApplicationContext()).load(listImage.get(i).getImageURL()).asBitmap()

                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    GlideAnimation glideAnimation) {
                            galleryImage.setImageBitmap(resource);
                        }
                    });
            // The tag keeps the source URL on the view, so the strip's children can be read back
            // as a list of URLs.
            galleryImage.setTag(listImage.get(i).getImageURL());
            // The loop counter is copied into a final local so each close listener removes the URL
            // of its own row.
            final int index = i;
            imageClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removal is allowed only while the camera control is enabled, which
                    // startTaskLocal turns on; while it is disabled the close icon has no effect.
                    if (imageCamera.isEnabled()) {
                        Preferences.addRemoveFavorite(getApplicationContext(), mTaskId,
                                listImage.get(index).getImageURL());
                        lnrgallery.removeView(itemView);
                        lnrgallery.invalidate();
                    }
                }
            });
            lnrgallery.addView(itemView);
        }
        removeSpace();
    }

    /**
     * Shows the strip only when it has at least one child, so an empty strip takes no space.
     */
    private void removeSpace() {
        int childCount = lnrgallery.getChildCount();
        if (childCount > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the frame extraction on a worker thread and sets the result on imgThumb back on the UI
     * thread.
     */
    public class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... path) {
            Bitmap bitmap = null;
            try {
                // Any Throwable, including decoder errors, is caught and printed, so the task then
                // delivers null.
                bitmap = retriveVideoFrameFromURL(fileName);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result clears the thumbnail instead of keeping an older image.
            imgThumb.setImageBitmap(bitmap);
        }
    }

    /**
     * Opens the video, grabs a default frame and only then tries the seek, so a file whose default
     * frame cannot be decoded returns null without a second attempt.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath)
            throws Throwable {
        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        try {

            mediaMetadataRetriever.setDataSource(videoPath);
            // The argument-free call leaves the choice of frame to the retriever.
            Bitmap bm = mediaMetadataRetriever.getFrameAtTime();
            // Prefer the frame closest to two seconds in, keep the first frame if that fails
            if (bm != null) {
                // The time is in microseconds, so 2000000 means two seconds.
                Bitmap closestFrame = mediaMetadataRetriever.getFrameAtTime(2000000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
                if (closestFrame != null) {
                    bm = closestFrame;
                }
            }
            // Reached when the default frame was null, since a failed seek never replaces a frame
            // that was already decoded.
            if (bm == null) {
                Log.e("Thumbnail", "Failed to extract frame");
                return null;
            }
            Log.i("Thumbnail", "Extracted frame");
            return bm;

        } catch (IllegalArgumentException ex) {
            // A bad path raises IllegalArgumentException from setDataSource; it is printed and the
            // method returns null, while other throwables propagate to the caller.
            ex.printStackTrace();
        } finally {
            // Runs on every path, including both early returns, so the retriever's native
            // resources are always freed.
            mediaMetadataRetriever.release();
        }
        return null;
    }

    /**
     * Matches the chosen item by its label, so the labels in items and the comparisons below must
     * stay in step.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(NFCTaskDetailActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // setImageUri also sets imgPath, so the path of the photo about to be
                        // written is known before the camera app starts.
                        imgUri = setImageUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, CAMERA_IMAGE_CAPTURE_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    try {
                        Intent intent = new Intent();
                        // Any image type is accepted, and the chooser lets the user pick which app
                        // supplies it.
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(
                                Intent.createChooser(intent, "Choose a Picture"),
                                PICK_IMAGE_GALLARY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Runs on every onResume, so returning to this screen always resets the bar to the start text,
     * even after the end text was shown.
     */
    private void setData() {

        // For example, a stored shift of 480 minutes becomes 28800000 milliseconds.
        totalShiftDuration = TimeUnit.MINUTES.toMillis(
                Preferences.getShiftDuration(getApplicationContext()));

        // Without task extras, mTask is null and none of the fields below are filled.
        if (mTask != null) {

            btnSwipe.setText(TAG_SWIPE_TO_START);
            btnSwipe.setVisibility(View.VISIBLE);

            txtTaskName.setText(mTaskName);

            // Scripts are turned off before any HTML is loaded, so the description renders as
            // static markup.
            wvDescription.getSettings().setJavaScriptEnabled(false);

            // The server may send the literal text "null"; that case and a real null both show N/A
            // and store a single space as the description.
            if (mTask.getDescription() != null && !"null".equals(mTask.getDescription())) {
                wvDescription.loadDataWithBaseURL(null, mTask.getDescription(), "text/html", "UTF-8", null);

            } else {
                mTask.setDescription(" ");
                wvDescription.loadData("N/A", "text/html", "UTF-8");
            }
        }
    }

    /**
     * Adds one freshly captured image to the strip with its path as the view tag, and recomputes
     * the strip's visibility after adding and after each removal.
     */
    private void setGallery(Bitmap thumb, final String img) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View itemView = layoutInflater.inflate(R.layout.gallery_item, lnrgallery, false);
        ImageView galleryImage = (ImageView) itemView.findViewById(R.id.galleryItem);
        final ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);
        galleryImage.setImageBitmap(thumb);
        galleryImage.setTag(img);

        imageClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Like loaded images, a captured image can be removed only while the camera
                // control is enabled.
                if (imageCamera.isEnabled()) {

                    lnrgallery.removeView(itemView);
                    lnrgallery.invalidate();
                    removeSpace();
                }
            }
        });
        lnrgallery.addView(itemView);
        removeSpace();
    }

    /**
     * Puts the screen into the running state: it enables photo, action button and note input,
     * clears the syncing flag before starting SyncService, and switches the bar to the end text.
     */
    private void startTaskLocal() {
        imageCamera.setEnabled(true);
        floatingActionButton.setEnabled(true);
        edtNFCNotes.setEnabled(true);
        Preferences.setSyncingProcessGoingOn(getApplicationContext(), false);
        startService(new Intent(getApplicationContext(), SyncService.class));
        btnSwipe.setText(TAG_SWIPE_TO_END);
        // Formats the start stamp for display; the trailing dash leaves room for an end time to be
        // appended.
        String inTime = MyUtils.getAllocatedTime(cDate);
        Logger.e("@@@" + inTime);
        txtActualTime.setText(inTime + " - ");
    }

    /**
     * Sends the start request built from mTask and cDate; on success it opens the created task in
     * SubTaskDetailNFCActivity and closes this screen, otherwise it reports the error and stays.
     */
    private void startTaskWS() {

        Logger.e("@@@ StartTaskWS");
        cDate = MyUtils.getCurrentTimeStamp();
        NFCIssueTask mRequest = new NFCIssueTask();
        // mTask must be set from the intent extras, since its id and description fill the request.
        mRequest.setLocation_id(mTask.getId());

        mRequest.setAssigned_to_id(Preferences.getUserId(SwipeTaskApp.getAppContext()));
        mRequest.setActualStart_Time(MyUtils.getmTime(cDate));
        mRequest.setDescription(mTask.getDescription());
        Gson gson = new Gson();
        Logger.e("@@@ mRequestJSON : " + gson.toJson(mRequest));
        // The progress dialog is dismissed first in both onResponse and onFailure, so it never
        // stays up after the call ends.
        showProgressDialog();

        SwipeTaskAppService service = ServiceGenerator
                .createServicePost(NFCTaskDetailActivity.this, SwipeTaskAppService.class,
                        "https://api.taskserver.example/api/", true);
        // enqueue returns at once; Retrofit runs the callbacks below on the main thread, so they
        // can change views directly.
        Call<TaskListResponse> call = service.getNFCUpdateIssue(mRequest);
        call.enqueue(new Callback<TaskListResponse>() {

            @Override
            public void onResponse(Call<TaskListResponse> call,
                                   Response<TaskListResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    TaskListResponse responce = response.body();

                    // The created task is saved locally first so the list query below can find it.
                    DatabaseCommands.insertTask_List(responce.getMessage());
                    // Hiding the bar stops another start swipe while the next screen opens, and
                    // also when the new task is not found.
                    btnSwipe.setVisibility(View.INVISIBLE);
                    // The first stored task with a matching task_id is taken; if none matches,
                    // nothing is launched and this screen stays open.
                    List<TaskListModel> taskList = DatabaseCommands
                            .getTaskList(0, true);
                    TaskListModel temp = null;
                    for (int i = 0; i < taskList.size(); i++) {
                        if (taskList.get(i).getTask_id() == responce.getMessage().getTask_id()) {
                            temp = taskList.get(i);
                            break;
                        }
                    }
                    if (temp != null) {
                        Intent i = new Intent(getApplicationContext(), SubTaskDetailNFCActivity.class);
                        // The next screen gets number "1", a remaining interval of 0 and a start
                        // flag of false.
                        i.putExtra(SubTaskDetailNFCActivity.TAG_NUMBER, String.valueOf(1));
                        i.putExtra(SubTaskDetailNFCActivity.TAG_TASK, temp);
                        i.putExtra(SubTaskDetailNFCActivity.TAG_REMAINNING_INTERVAL, 0);
                        i.putExtra(SubTaskDetailNFCActivity.TAG_START_TASK, false);
                        NFCTaskDetailActivity.this.startActivity(i);
                        // Finishing removes this screen from the back stack, so Back from the
                        // sub-task screen does not return to the start swipe.
                        finish();
                    }
                } else {
                    // Status codes listed in Constant.mErrorCode are shown as a connection problem
                    // and their body is not read.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Any other failure body is parsed with the LoginResponse shape, and
                            // its message is shown; an empty body shows nothing, and a read or
                            // parse error is caught and printed.
                            String mErrorResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(mErrorResponse)) {
                                Gson gson = new Gson();
                                LoginResponse signupResponse = gson
                                        .fromJson(mErrorResponse, LoginResponse.class);

                                Toast.makeText(getApplicationContext(),
                                        signupResponse.getMessage(),
                                        Toast.LENGTH_LONG).show();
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
                showInternetDownToast();
            }
        });
    }

    /**
     * Returns the path set by the latest setImageUri call, or null before any photo was requested.
     */
    public String getImagePath() {
        return imgPath;
    }

    /**
     * A picture cropped after a tap on the camera control joins the gallery strip, with its path as
     * the view's tag, as SubTaskDetailNFCActivity adds it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            final String picturePath = FilePickUtils.getSmartFilePath(getApplicationContext(), CropImage.getActivityResult(data).getUri());
            Glide.with(getApplicationContext()).load("file:///" + picturePath)
                    .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    setGallery(resource, picturePath);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        Logger.e("@@@@ onBackPressed NFCTaskDetailActivity");
        // RESULT_OK is sent back only while the bar shows the end text, which startTaskLocal sets;
        // in any other state the caller gets the default result.
        if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END)) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Order matters: the layout is set before initView looks up views, and the extras are read
     * after initView, so mTask is ready for the first onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_task_detail_nfc);
        initNFC();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtCounter = (TextView) findViewById(R.id.textViewCounter);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A bundle without TAG_TASK leaves mTask null, and mTask.getName() on the next line
            // then throws.
            mTask = (NFCTaskData) getIntent().getExtras().getSerializable(TAG_TASK);
            mNumber = (String) getIntent().getExtras().getString(TAG_NUMBER);
            remainningInterval = getIntent().getExtras()
                    .getLong(TAG_REMAINNING_INTERVAL);
            isStartTask = getIntent().getExtras().getBoolean(TAG_START_TASK, false);
            mTaskName = mTask.getName();
            mTaskLocationId = Integer.toString(mTask.getId());
        }
    }

    /**
     * isWhite picks the black menu resource, otherwise the standard one.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (isWhite)
            inflater.inflate(R.menu.main_menu_black, menu);
        else

            inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Logger.e("@@@@ onDestroy DetailActivity");
        super.onDestroy();
    }

    /**
     * Camera and notes items only show a short toast; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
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

    @Override
    protected void onPause() {
        Logger.e("@@@@  onPause DetailActivity");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.e("@@@@  onResume DetailActivity");
        // The timestamp is taken only on the first resume after a launch with TAG_START_TASK true,
        // and clearing the flag keeps later resumes from overwriting it.
        if (isStartTask) {
            cDate = MyUtils.getCurrentTimeStamp();
            isStartTask = false;
        }
        setData();

        super.onResume();
    }

    /**
     * Prefers a folder named after the app under the public DCIM directory when external storage
     * is mounted, otherwise a DCIM subfolder inside the app's own pictures directory, and creates
     * it when missing.
     */
    public Uri setImageUri() {
        File file;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory() + "/DCIM/",
                    getResources().getString(R.string.app_name));
        } else {
            file = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        // Names are unique per millisecond, for example a clock value of 123456 gives
        // image_123456.png.
        String pictureName = new StringBuilder().append("image_").append(System.currentTimeMillis()).append(".png").toString();

        File file1 = new File(file, pictureName);
        Uri uri = Uri.fromFile(file1);
        // A side effect callers rely on: the absolute path is kept in imgPath for getImagePath.
        imgPath = file1.getAbsolutePath();
        return uri;
    }

    /**
     * Each counter is cancelled and then told to stop, and any counter never created is skipped,
     * so calling this more than once is harmless.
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
}
