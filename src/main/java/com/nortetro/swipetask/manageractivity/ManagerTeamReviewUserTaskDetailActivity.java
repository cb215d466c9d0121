/*
 * Shows one task from a crew member's task list so a manager can rate it, add notes and attach up
 * to three photos, then shows that task's child tasks underneath. onCreate reads the task, crew
 * and display number from the intent, and onResume reloads the task and its stored images from
 * DatabaseCommands before filling the views in setValue. Photos come back through onActivityResult
 * from the cropper, the camera or the gallery picker; files of 200 KB or more are shrunk before a
 * thumbnail is added to the strip. A right swipe on the button saves the rating, notes and every
 * thumbnail path, then reloads the screen from the local database. Tapping a child task opens this
 * same activity for that child, with a dotted number such as "2.1".
 */
package com.nortetro.swipetask.manageractivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.model.image.ImageModel;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.FilePickUtils;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Relies on BaseManagerActivity for actionBar(); every other step of the screen is handled here.
 */
public class ManagerTeamReviewUserTaskDetailActivity extends BaseManagerActivity {

    /**
     * Header text views, filled from the reloaded task in setValue.
     */
    private TextView txtNumber,txtmTaskName,txtLocation,txtAreaName,txtAllocatedTime;
    private EditText edtNotes;
    /**
     * lnrgallery is the photo strip, and its child views are the only record of which images will
     * be saved; lnrSubTask holds the child-task rows and lnrSubTaskView is the section around
     * them.
     */
    private LinearLayout lnrSubTask,lnrgallery,lnrSubTaskView;
    private RatingBar ratingbar;
    private View viewSubTask;
    private Button btnSwipe;

    //camera
    private ImageView imageCamera;
    /**
     * Request code for the gallery chooser started from selectImage, matched in onActivityResult.
     */
    private final static int PICK_IMAGE_GALLARY=   2;
    /**
     * Request code for the camera capture started from selectImage, matched in onActivityResult.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private HorizontalScrollView hsGallery;
    /**
     * Output URI given to the camera; its file path is kept in imgPath.
     */
    private Uri imgUri;
    /**
     * imgPath is written by setImageUri and read back by getImagePath when the camera result
     * arrives; imageUrl records the path of the last accepted image.
     */
    private String imgPath,imageUrl="";

    /**
     * Starts as the model passed in the intent and is replaced by a fresh copy from the local
     * database in onResume and after each save.
     */
    private TaskListModel parenttask;
    /**
     * Stays at -999 until onResume copies the real id from parenttask, so database queries that
     * use it must run after that.
     */
    private long mTaskId=-999;
    /**
     * Dotted display number of this task, used as the prefix for child numbers, e.g. "2" gives
     * "2.1", "2.2".
     */
    private String mNumber="";
    private String mTaskName;


    //Other Data
    public static String TAG_TASK="Task";
    public static String TAG_NUMBER="TaskNumber";
    public static String TAG_CREW_MODEL="CrewData";
    /**
     * Required by setValue, which reads its crew id to query child tasks.
     */
    private CrewModel crewModel;

    /**
     * Set by onActivityResult so that the onResume that follows a picker does not rebuild the
     * gallery and lose thumbnails that are not saved yet.
     */
    private boolean isCamera = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_task_detail);
        actionBar();
        // Views must be bound before the extras are read, because onResume and setValue use both.
        initView();

        // Without extras parenttask stays null and onResume skips all loading, leaving the screen
        // empty.
        if(getIntent().getExtras()!=null)
        {
            parenttask=(TaskListModel)getIntent().getExtras().getSerializable(TAG_TASK);
            crewModel = (CrewModel)getIntent().getExtras().getSerializable(TAG_CREW_MODEL);
            mNumber=getIntent().getExtras().getString(TAG_NUMBER);

        }
    }

    /**
     * Binds every view once and wires the swipe button; no data is shown until setValue runs.
     */
    private void initView() {
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtmTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtAreaName = (TextView) findViewById(R.id.txtAreaName);
        txtAllocatedTime = (TextView) findViewById(R.id.txtAllocatedTime);

        //Media
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        hsGallery = (HorizontalScrollView) findViewById(R.id.hsGallery);
        edtNotes = (EditText) findViewById(R.id.edtNotes);
        lnrSubTaskView = (LinearLayout) findViewById(R.id.lnrSubTaskView);
        lnrSubTask = (LinearLayout) findViewById(R.id.lnrSubTask);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
        viewSubTask = (View) findViewById(R.id.viewSubTask);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        btnSwipe=(Button) findViewById(R.id.btnSwipe);
        btnSwipe.setText("SWIPE TO UPDATE REVIEW");

        // Only a right swipe does anything; the other three directions are left empty on purpose
        // so stray gestures are ignored.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(ManagerTeamReviewUserTaskDetailActivity.this) {
            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeLeft() {


            }

            @Override
            public void onSwipeRight() {
                UploadReview();

            }
        });

    }

    /**
     * Saves the review in three steps: rating and notes first, then one image row per thumbnail in
     * the strip, then a reload of the task and its images so the screen matches the database.
     */
    private void UploadReview()
    {
        // A rating of 0 counts as "not rated", so the user must pick at least part of a star
        // before anything is written.
        float rat = ratingbar.getRating();
        LinearLayout linearLayout = lnrgallery;
        int count = linearLayout.getChildCount();
        if(rat>0.0)
        {
            String notes = edtNotes.getText().toString();
            // Writes the rating and notes against the task object held in memory, before that
            // object is replaced by the reload below.
            DatabaseCommands.updateRatingWithRate(rat,notes,parenttask);
            //Update local database for all selected images
            String date_time = MyUtils.getCurrentTimeStamp();
            // Every child of the strip is inserted, both thumbnails loaded from storage and newly
            // added ones, all with the same timestamp; images removed with the close button are no
            // longer children and are skipped.
            for(int i = 0;i<count;i++)
            {
                // The casts assume each strip child is the gallery_item root with the tagged
                // ImageView at index 0, which is how setGallery and loadImageformLocal build them.
                RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(i);
                ImageView imageItem = (ImageView) relativeLayout.getChildAt(0);
                String url = imageItem.getTag().toString();
                Logger.e("@@@@@@@ IMAGE "+ imageItem.getTag());
                // The file path comes from the view tag, not from the bitmap, so it works even if
                // Glide has not finished drawing the thumbnail.
                DatabaseCommands.insertImages(parenttask.getTask_id(),imageItem.getTag().toString(),parenttask.getUser_id(),date_time);
            }
            //Retrive data from local database with updated review value

            parenttask = DatabaseCommands.getSVTaskList(mTaskId);
            // After a save the task now has a rating above 0, so setValue locks the notes, rating,
            // camera and swipe button.
            setValue();
            List<ImageModel> imagemodel = DatabaseCommands.getImages(mTaskId);
            loadImageformLocal(imagemodel);
            Toast.makeText(getApplicationContext(),"Successfully updated.",Toast.LENGTH_LONG).show();

        }
        else{
            Toast.makeText(getApplicationContext(),"Please enter your rate first.",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the photo strip from stored image rows; these thumbnails get no close button, so
     * saved images cannot be removed here.
     */
    private void loadImageformLocal(List<ImageModel> imagelist) {
        // Clearing first means any unsaved thumbnails are dropped, which is why onResume skips
        // this call right after a picker returns.
        lnrgallery.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int i=0;i<imagelist.size();i++){
            // The strip is only made visible when at least one image exists; an empty list leaves
            // its visibility unchanged.
            hsGallery.setVisibility(View.VISIBLE);
            final View thumbnailView =
                    mInflater.inflate(R.layout.gallery_item, lnrgallery, false);
            final ImageView imageView = (ImageView) thumbnailView.findViewById(R.id.galleryItem);
            ImageView imageClose = (ImageView) thumbnailView.findViewById(R.id.imageClose);
            imageClose.setVisibility(View.GONE);
            final String url = imagelist.get(i).getImage_path();
            // Glide decodes the bitmap at 100x100 off the main thread and sets it when ready, so
            // the thumbnail can appear after the view is already in the strip.
            Glide.with(getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100,100) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(resource);
                        }
                    });
            // The tag holds the image path that UploadReview reads back.
            imageView.setTag(url);
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnrgallery.removeView(thumbnailView);
                    lnrgallery.invalidate();
                }
            });
            lnrgallery.addView(thumbnailView);

        }
    }

    /**
     * Offers camera, gallery or cancel in a dialog; each choice starts its own activity with a
     * request code that onActivityResult branches on.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ManagerTeamReviewUserTaskDetailActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items are matched by their text, so changing a label in the array means changing
                // the matching check as well.
                if (items[item].equals("Take Photo")) {
                    try {

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Must run before the intent starts, because it creates the target file
                        // path and stores it in imgPath for the result handler.
                        imgUri = setImageUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, CAMERA_IMAGE_CAPTURE_NORMAL);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    // Starts a content chooser limited to image MIME types; the picked URI returns
                    // in data.getData().
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), PICK_IMAGE_GALLARY);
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
     * Builds a unique PNG file location for the camera to write to and remembers its absolute path
     * in imgPath.
     */
    public Uri setImageUri() {
        File willBeSaved;
        String state = Environment.getExternalStorageState();
        // With external storage mounted the photo goes in a folder named after the app under DCIM;
        // otherwise it goes under the app's own external pictures directory.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            willBeSaved = new File(Environment.getExternalStorageDirectory() + "/DCIM/", getResources().getString(R.string.app_name));
        } else {
            willBeSaved = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");
        }

        // Creates any missing parent folders so the camera app has somewhere to write.
        if (!willBeSaved.exists()) {
            willBeSaved.mkdirs();
        }

        // A millisecond timestamp in the name keeps successive captures from overwriting each
        // other, e.g. image_1700000000000.png.
        File photo = new File(willBeSaved, "image_" + System.currentTimeMillis() + ".png");
        Uri outputFileUri = Uri.fromFile(photo);

        this.imgPath = photo.getAbsolutePath();
        return outputFileUri;
    }

    /**
     * Read by onActivityResult, including inside the Glide callback, so it returns whatever
     * imgPath holds when called.
     */
    public String getImagePath() {
        return this.imgPath;
    }

    /**
     * Adds one newly picked image to the strip with its close button showing, so the user can drop
     * it before saving.
     */
    private void setGallery(Bitmap resource,final String url) {

        LayoutInflater mInflater = LayoutInflater.from(this);
        final View thumbnailView =
                mInflater.inflate(R.layout.gallery_item, lnrgallery, false);
        final ImageView imageView = (ImageView) thumbnailView.findViewById(R.id.galleryItem);
        ImageView imageClose = (ImageView) thumbnailView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(resource);
        imageView.setTag(url);
        // Removing the view is enough to discard the image, since UploadReview saves only what is
        // still in the strip.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrgallery.removeView(thumbnailView);
                lnrgallery.invalidate();
            }
        });
        lnrgallery.addView(thumbnailView);
    }
    /**
     * Handles results from the cropper, the camera and the gallery; each branch checks the file
     * size, shrinks large images once and adds a thumbnail through setGallery.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set before any branch runs, even on cancel, so the onResume that follows keeps the
        // current strip.
        isCamera=true;
        // The strip is shown whatever the result, including a cancelled pick.
        hsGallery.setVisibility(View.VISIBLE);
        // Any exception not caught by an inner handler ends here with a "Unable to add" toast.
        try {
            // Reached from the camera icon in setValue, which starts the cropper; the cropped
            // file's URI is turned into a file path here.
            if( requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE )
            {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    String imagePath = FilePickUtils.getSmartFilePath(getApplicationContext(), resultUri);
                    if (imagePath != null) {
                        if(!TextUtils.isEmpty(imagePath)) {
                            File file = new File(imagePath);
                            if (file.isFile()) {
                                // Size in KB uses integer division before the cast, so fractions
                                // are cut off: 204,799 bytes gives 199 and is accepted, 204,800
                                // bytes gives 200 and is shrunk.
                                double fileSize = (double) (file.length() / 1024);
                                Logger.e("@@@ Image Camera : " + fileSize + " @@ " + file.getAbsolutePath());
                                // Images under 200 KB are used as they are, with no resizing.
                                if (fileSize < 200){
                                    imageUrl = imagePath;
                                    final String croppedImagePath = imagePath;
                                    Glide.with(getApplicationContext())
                                            .load("file:///" + imagePath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    setGallery(resource,croppedImagePath);
                                                }
                                            });
                                }
                                else {
                                    // Larger images are scaled toward 576x486 and saved as a new
                                    // file, and that new path replaces the original one.
                                    int requiredWidth = 576;
                                    int requiredHeight = 486;

                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(imagePath, requiredWidth, requiredHeight);
                                    imagePath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + imagePath);
                                    file = new File(imagePath);
                                    if (file.isFile()) {
                                        fileSize = (double) (file.length() / 1024);
                                        Logger.e("@@@ FILe SIZE : " + fileSize);
                                        // The shrunk copy is checked again; if it is still 200 KB
                                        // or more, the image is rejected with a toast and no
                                        // thumbnail is added.
                                        if (fileSize < 200) {
                                            final String finalImagePath = imagePath;
                                            Glide.with(getApplicationContext())
                                                    .load("file:///" + imagePath)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                            setGallery(resource,finalImagePath);
                                                        }
                                                    });
                                            imageUrl = imagePath;
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Camera capture image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }
                            }
                        }
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // Shows the cropper's own error; a cancelled crop falls through and nothing is
                    // added.
                    Toast.makeText(this,"Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            }
            else if (requestCode
                    == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == RESULT_OK) {
                // The camera was told where to write, so the photo is found through the saved
                // imgPath rather than through the result intent.
                File file = new File(getImagePath());
                if (file.isFile()){
                    // Same KB rule as the crop branch: under 200 it is used directly, otherwise it
                    // is resized once and checked again.
                    double fileSize = (double)(file.length() / 1024);
                    Logger.e("@@@ Image Camera : "+fileSize+" @@ "+imgUri.toString());
                    Logger.e("@@@ Image Camera : "+fileSize+" @@ "+file.getAbsolutePath());
                    if(fileSize<200){
                        imageUrl = getImagePath();
                        Glide.with(getApplicationContext())
                                .load("file:///" + getImagePath())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        // getImagePath is read again when Glide finishes, rather
                                        // than copied into a local first like the other branches.
                                        setGallery(resource,getImagePath());
                                    }
                                });
                    }
                    else{

                        int requiredWidth = 576;
                        int requiredHeight = 486;

                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), requiredWidth, requiredHeight);
                        String imagePath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(),bitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + imagePath);
                        file = new File(imagePath);
                        if(file.isFile()){
                            fileSize = (double) (file.length() / 1024);
                            Logger.e("@@@ FILe SIZE : "+fileSize);
                            if(fileSize<200){
                                final String finalImagePath = imagePath;
                                Glide.with(getApplicationContext())
                                        .load("file:///" + imagePath)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100,100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                setGallery(resource,finalImagePath);
                                            }
                                        });
                                imageUrl = imagePath;
                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Camera capture image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                }

            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && data != null) {

                // Gallery results carry a content URI, which FilePickUtils turns into a file path
                // before the size checks.
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    String imagePath = FilePickUtils.getSmartFilePath(getApplicationContext(), imageUri);
                    Log.i("@@@", "Image Path : " + imagePath);
                    Log.e("@@@", "@@@" + imagePath);
                    // Errors in this branch are only printed here and never reach the outer
                    // "Unable to add" toast.
                    try {
                        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
                            File file = new File(imagePath);
                            if (file.isFile()) {
                                // Same size rule as the other branches: under 200 KB is added
                                // directly, otherwise it is resized to 576x486 and checked once
                                // more.
                                double size = (double) (file.length() / 1024);
                                if(size<200){
                                    final String finalImagePath = imagePath;
                                    Glide.with(getApplicationContext())
                                            .load("file:///" + imagePath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    setGallery(resource,finalImagePath);
                                                }
                                            });
                                    imageUrl = imagePath;
                                }
                                else{
                                    int requiredWidth = 576;
                                    int requiredHeight = 486;

                                    Bitmap bitmap = FilePickUtils.resizeBitMapImage(imagePath, requiredWidth, requiredHeight);
                                    imagePath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(),bitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + imagePath);
                                    file = new File(imagePath);
                                    if(file.isFile()){
                                        double fileSize = (double) (file.length() / 1024);
                                        Logger.e("@@@ FILe SIZE : "+fileSize);
                                        if(fileSize<200){
                                            final String finalImagePath = imagePath;
                                            Glide.with(getApplicationContext())
                                                    .load("file:///" + imagePath)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100,100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                            setGallery(resource,finalImagePath);
                                                        }
                                                    });
                                            imageUrl = imagePath;
                                        }
                                        else{
                                            Toast.makeText(getApplicationContext(), "Selected image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Shown when the URI cannot be turned into a file path, for example
                            // when the helper returns null or an empty string.
                            Toast.makeText(getApplicationContext(), "Can not get photo path", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to add the selected image", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Draws one row per child task with a dotted number, a star for review state and a divider,
     * and makes each row open this activity again for that child.
     */
    private void setSubTaskList( final List<TaskListModel> arrTaskList) {
        // Clearing first keeps rows from doubling up, since setValue calls this on every resume
        // and after every save.
        lnrSubTask.removeAllViews();
        for (int i =0;i<arrTaskList.size();i++){
            View view = LayoutInflater.from(this)
                    .inflate(
                            R.layout.row_daily_task_complete, null);

            RelativeLayout relTemplateTask = (RelativeLayout) view
                    .findViewById(R.id.relTemplateTask);

            LinearLayout lnrSuperTask = (LinearLayout) view
                    .findViewById(R.id.lnrSuperTask);

            // The super-task block in the shared row layout is hidden, since every row here is a
            // child task.
            lnrSuperTask.setVisibility(View.GONE);
            TextView txtNumber = (TextView) view
                    .findViewById(R.id.txtNumber);


            ImageView imgView = (ImageView) view
                    .findViewById(R.id.imgView);

            TextView txtTitle = (TextView) view
                    .findViewById(R.id.txtTitle);
            // Tasks with type id 1 get the ripple colour as background; all other types get white.
            if(arrTaskList.get(i).getType_id()==1){
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorRipple, null));
            }
            else{
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            }

            // Width and height are set in raw pixels, 42x42, not in dp.
            ViewGroup.LayoutParams params=imgView.getLayoutParams();
            params.width=42;
            params.height=42;
            imgView.setLayoutParams(params);
            // A filled star means the child task has been reviewed (flag equal to 1); any other
            // value shows an empty star.
            if (arrTaskList.get(i).getIstaskreviewed()==1){
                imgView.setImageResource(R.mipmap.star_on);
            }else{
                imgView.setImageResource(R.mipmap.star_off);
            }

            // Tasks that have children of their own show the count after the name, e.g. "Paint
            // (3)"; others show the name only.
            if (arrTaskList.get(i).getChildTaskCount()>0) {
                if(arrTaskList.get(i).getChildTaskCount()>0)
                {
                    txtTitle.setText(arrTaskList.get(i).getTask_name()+"  ("+arrTaskList.get(i).getChildTaskCount()+")");
                }
                else{
                    if (arrTaskList.get(i).is_task_complete()){

                    }
                    txtTitle.setText(arrTaskList.get(i).getTask_name());
                }
            }
            else{
                if (arrTaskList.get(i).is_task_complete()){

                }
                txtTitle.setText(arrTaskList.get(i).getTask_name());
            }


            // Child numbers extend this task's number, e.g. mNumber "2" and index 0 gives "2.1".
            txtNumber.setText(mNumber+"."+(i+1));

            // A final copy of the loop index is needed so the click listener opens the row that
            // was tapped.
            final int position = i;
            // Opens a new copy of this activity for the child task, passing the same crew so its
            // own child query still works, which allows drilling down any number of levels.
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ManagerTeamReviewUserTaskDetailActivity.class);
                    intent.putExtra(TAG_NUMBER,mNumber+"."+String.valueOf(position+1));
                    intent.putExtra(TAG_TASK, (Serializable) arrTaskList.get(position));
                    intent.putExtra(TAG_CREW_MODEL,crewModel);
                    startActivity(intent);
                }
            });
            lnrSubTask.addView(view);

// Divider
            View viewDVDivider = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.section_divider_no_dp, null);
            // Every row gets a divider added, but only dividers between rows are coloured; the one
            // after the last row is hidden.
            if (i+1 < arrTaskList.size()) {
                viewDVDivider
                        .setBackgroundColor(Color.parseColor("#66728C93"));
            } else {
                viewDVDivider.setVisibility(View.GONE);
            }
            lnrSubTask.addView(viewDVDivider);
        }
    }


    /**
     * Reloads the task and its images on every return to the screen, except the return that
     * follows a picker result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so the flag it set is seen here and then cleared
        // for the next resume.
        if(!isCamera){
            if(parenttask!=null)
            {
                // The id and name are copied from the intent's model before that model is replaced
                // by the database copy.
                mTaskId = parenttask.getTask_id();
                mTaskName = parenttask.getTask_name();
                // Fetches the current task row so a rating saved earlier, or saved on a child
                // screen, is shown.
                parenttask = DatabaseCommands.getSVTaskList(mTaskId);
                List<ImageModel> imagemodel = DatabaseCommands.getImages(mTaskId);
                loadImageformLocal(imagemodel);
                setValue();
            }
        }
        // Cleared in every case, so only the one resume right after a picker result is skipped.
        isCamera=false;


    }

    /**
     * Fills every view from parenttask and mNumber, locks editing once the task is rated, and
     * rebuilds the child-task list; it needs parenttask and crewModel to be non-null.
     */
    private void setValue() {
        // Re-registered on every call; the limit is checked against the number of thumbnails at
        // the moment of the tap.
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts only thumbnails already in the strip, so up to three images are allowed,
                // stored and new ones together.
                if(lnrgallery.getChildCount()<3)
                    CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON)
                            .start(ManagerTeamReviewUserTaskDetailActivity.this);
                else
                    Toast.makeText(getApplicationContext(),"User can select 3 images only",Toast.LENGTH_LONG).show();
            }
        });
        // The number and name come from the intent and onResume, not from the reloaded task.
        txtNumber.setText(mNumber);
        txtmTaskName.setText(mTaskName);
        // Notes fall back to an empty field, while area and location below fall back to "N/A" when
        // null or empty.
        edtNotes.setText(parenttask.getNotes()!=null&&!TextUtils.isEmpty(parenttask.getNotes().toString())?parenttask.getNotes().toString():"");
        txtAreaName.setText(parenttask.getArea()!=null&&!TextUtils.isEmpty(parenttask.getArea().toString())?parenttask.getArea().toString():"N/A");
        txtLocation.setText(parenttask.getLocation()!=null&&!TextUtils.isEmpty(parenttask.getLocation().toString())?parenttask.getLocation().toString():"N/A");
        // Shows today's date from MyUtils, not a value stored on the task.
        txtAllocatedTime.setText(MyUtils.getCurrentDate());
        // The rating is set before the lock check, so a rated task shows its stars even after
        // input is blocked.
        ratingbar.setRating(parenttask.getRating());
        // Any rating above 0 marks the review as done: the swipe button is hidden and notes,
        // camera and rating stop taking input.
        if (parenttask.getRating()>0.0f){
            btnSwipe.setVisibility(View.INVISIBLE);
            edtNotes.setEnabled(false);
            imageCamera.setEnabled(false);
            ratingbar.setFocusable(false);
            // A touch listener that returns true consumes every touch, so the rating bar can no
            // longer be changed.
            ratingbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        }

        //Child task
        List<TaskListModel> tasklist = DatabaseCommands.getSVTaskList(mTaskId,crewModel.getCrewId().intValue());
        // A null or empty result hides both the child section and its separator view.
        if(tasklist !=null && tasklist.size()>0){
            lnrSubTaskView.setVisibility(View.VISIBLE);
            viewSubTask.setVisibility(View.VISIBLE);
            setSubTaskList(tasklist);
        }
        else{
            lnrSubTaskView.setVisibility(View.GONE);
            viewSubTask.setVisibility(View.GONE);
        }
    }
}
