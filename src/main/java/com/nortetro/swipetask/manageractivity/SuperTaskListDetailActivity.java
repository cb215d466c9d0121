/*
 * Shows the detail of one super task. onCreate reads a SuperTaskModel from the intent, then
 * getWebServiceData requests the task's detail with the task id sent as a header. On success,
 * setData fills the text views from the issue's custom fields and related objects, and setGallery
 * builds a horizontal strip of attachment images. When a training video field is present, isVideo
 * stores its path in the shared fileName field, a background task extracts a frame for the
 * thumbnail, and the play button opens VideoPlayerActivity with that same path. A right swipe on
 * the swipe button closes the screen.
 */
package com.nortetro.swipetask.manageractivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.VideoPlayerActivity;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.ImageDataModel;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskDetailResponse;
import com.nortetro.swipetask.model.SuperTaskModel;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class SuperTaskListDetailActivity extends BaseManagerActivity {

    private Button btnSwipe;
    /**
     * The same key is used twice: as the intent extra key for the SuperTaskModel, and as the
     * request header name that carries the task id.
     */
    public static String TAG_TASK_ID = "task_id";
    private TextView circularTextView;

    private SuperTaskModel model;
    private TextView txtTaskName,txtVideoDesc,txtAreaName,txtLocation,txtNotes;
    private TextView txtAllocatedTime,txtActualTime;
    private ImageView imgThumb;
    private ImageView btnPlay;

    /**
     * Holds the training video path shared by isVideo, LoadVideoThumbnail and the play button
     * listener; it stays empty until setData finds a non-empty training video field.
     */
    private String fileName="";

    private LinearLayout lnrgallery;
    private HorizontalScrollView hsGallery;
    /**
     * At most one preview dialog is kept here; showFullScreen replaces it, its close button
     * dismisses it, and onDestroy dismisses it.
     */
    private Dialog nagDialog;

    /* Loads the super task detail and its attachments */
    private void getWebServiceData() {

        // Both onResponse and onFailure dismiss this progress dialog, so every outcome of the
        // request closes it.
        showProgressDialog();

        // The header value comes from the model passed in the intent, so model must be non-null;
        // onCreate only calls this method when it is.
        ArrayList<HeaderData> header = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName(TAG_TASK_ID);
        headerData.setValueName(String.valueOf(model.getTask_id()));
        header.add(headerData);

        Call<SuperTaskDetailResponse> call =
                ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example",true,header)
                        .getSuperTaskDetail();

        // The request runs asynchronously. On Android, Retrofit delivers these callbacks on the
        // main thread, so they can update views directly.
        call.enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    SuperTaskDetailResponse getData = response.body();
                    Logger.e("@@@Successfull");
                    // Issues and attachments are handled independently; if either is missing from
                    // the body, the other is still shown.
                    if(getData.getIssues()!=null){
                        setData(getData.getIssues());
                    }
                    if(getData.getAttachments()!=null)
                        setGallery(getData.getAttachments());
                } else {
                    // Status codes listed in Constant.mErrorCode are treated as connectivity
                    // problems and get the generic toast instead of the server's message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String json = response.errorBody().string();
                            if (!TextUtils.isEmpty(json)) {
                                // Error bodies are parsed as LoginResponse only to pull out the
                                // message. If parsing fails, the catch below shows the HTTP
                                // status message instead.
                                LoginResponse resp = new Gson().fromJson(json, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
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

    /**
     * Caches every view that the response callbacks write to. onCreate runs this before starting
     * the request, so the fields are set by the time a callback arrives.
     */
    private void initView(){
        btnSwipe = (Button)findViewById(R.id.btnSwipe);

        circularTextView = (TextView) findViewById(R.id.txtNumber);

        txtTaskName = (TextView)findViewById(R.id.txtTaskName);
        txtVideoDesc = (TextView)findViewById(R.id.txtVideoDesc);
        txtAllocatedTime = (TextView)findViewById(R.id.txtAllocatedTime);
        txtActualTime = (TextView)findViewById(R.id.txtActualTime);

        imgThumb = (ImageView)findViewById(R.id.imgThumb);
        btnPlay = (ImageView)findViewById(R.id.btnPlayVid);

        txtAreaName = (TextView)findViewById(R.id.txtAreaName);
        txtLocation = (TextView)findViewById(R.id.txtLocation);
        txtNotes = (TextView)findViewById(R.id.txtNotes);

        lnrgallery = (LinearLayout)findViewById(R.id.lnrgallery);
        hsGallery = (HorizontalScrollView)findViewById(R.id.hsGallery);

        // Of the four swipe directions, only a right swipe does anything: it finishes the
        // activity.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(this){
            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {
                finish();
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeBottom() {

            }
        });
    }

    /**
     * Frame extraction runs in doInBackground, off the main thread; the result is applied to
     * imgThumb in onPostExecute, back on the main thread.
     */
    private class LoadVideoThumbnail extends AsyncTask<String, Object, Bitmap>{
        @Override
        protected Bitmap doInBackground(String... strings) {

            Bitmap thumb = null;
            try {
                // The task reads the fileName field rather than its varargs argument, so the field
                // must be set before execute is called, as isVideo does. Catching Throwable turns
                // any extraction error into a null result.
                thumb = retriveVideoFrameFromURL(fileName);
            }catch (Throwable t){
                t.printStackTrace();
            }
            return thumb;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap clears the image view, so the thumbnail stays blank when extraction
            // fails.
            imgThumb.setImageBitmap(bitmap);
        }
    }

    /**
     * Records the path, starts the thumbnail task, and wires the play button to pass the same path
     * to VideoPlayerActivity; exceptions thrown while setting this up are only printed.
     */
    private void isVideo(String file){

        try {

            fileName = file;
            new LoadVideoThumbnail().execute(fileName);

            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getApplicationContext(),VideoPlayerActivity.class);
                    intent.putExtra(VideoPlayerActivity.TAG_VIDEO, fileName);
                    startActivity(intent);
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when setDataSource rejects the path with IllegalArgumentException or when no
     * frame can be read. Any other throwable propagates to the caller, which is doInBackground.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath) throws Throwable{

        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        try
        {
            mediaMetadataRetriever.setDataSource(videoPath);

            // The later frame is only tried when this default frame succeeds. If the later request
            // returns null, the default frame is kept.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
            if(bitmap!=null){
                // prefer a frame at 4 seconds, fall back to the first frame
                Bitmap laterFrame = mediaMetadataRetriever.getFrameAtTime(1000 * 4000, 2);
                if(laterFrame!=null)
                    bitmap = laterFrame;
            }
            if (bitmap == null) {
                Log.e("Thumbnail", "Failed to extract frame");
            } else {
                Log.i("Thumbnail", "Extracted frame");
            }
            return bitmap;

        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        finally {
            // Runs on every path out of the try: the return inside it, the caught
            // IllegalArgumentException, and any propagated throwable. The retriever is therefore
            // always released.
            mediaMetadataRetriever.release();
        }
        return null;
    }

    /**
     * Collects values from the custom fields by name and from the optional nested objects, then
     * writes them to the views. Empty or null values are shown as "N/A" for location and area.
     */
    private void setData(TaskDetailModel model){

        String pName = "";
        int shiftId =0,taskTypeId= 0;
        String trainingVideo = "",shift="",taskType="",start_timestamp = null,end_timestamp=null,areaName = "",locationName = "";
        String subject = "", description = "";
        long minutes = 0;

        if(model.getSubject()!=null)
            subject = model.getSubject();

        //custom field
        if(model.getCustom_fields()!=null){
            for(int i=0;i<model.getCustom_fields().size();i++){
                // Names are compared case-insensitively. If the same name appears twice, the later
                // entry overwrites the earlier one.
                if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("training video")) {
                    // The field's name, not its value, is kept here; it is what txtVideoDesc later
                    // displays.
                    pName = model.getCustom_fields().get(i).getName();
                    trainingVideo = model.getCustom_fields().get(i).getValue();
                }else if(model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("shift")){
                    shiftId = model.getCustom_fields().get(i).getId();
                    shift = model.getCustom_fields().get(i).getValue();
                }else if(model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype")){
                    taskTypeId = model.getCustom_fields().get(i).getId();
                    taskType = model.getCustom_fields().get(i).getValue();
                }else if(model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")){
                    if(!TextUtils.isEmpty(model.getCustom_fields().get(i).getValue()))
                        start_timestamp = model.getStart_date()+" "+model.getCustom_fields().get(i).getValue()+":00";
                }else if(model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("end_timestamp")){
                    if(!TextUtils.isEmpty(model.getCustom_fields().get(i).getValue()))
                        end_timestamp = model.getStart_date()+" "+model.getCustom_fields().get(i).getValue()+":00";
                }else if(model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualend_timestamp")){
                    model.getCustom_fields().get(i).getId();
                }else if(model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualstart_timestamp")){
                    model.getCustom_fields().get(i).getId();
                }else if(model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualduration")){
                    model.getCustom_fields().get(i).getId();
                }else if(model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")){
                    locationName = model.getCustom_fields().get(i).getValue();
                }else if(model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")){
                    areaName = model.getCustom_fields().get(i).getValue();
                }
            }
        }


        // The duration is only computed when both timestamps were found. Otherwise minutes stays 0
        // and the label ends in "0 mins".
        if(!TextUtils.isEmpty(start_timestamp) && !TextUtils.isEmpty(end_timestamp) )
            minutes = DatabaseCommands.getSystemDuration(end_timestamp,start_timestamp);

        String projectName="";
        int projectId = 0;
        int trackerId = 0;
        int statudId = 0;
        String trackName = "";
        String issueName="";
        int priorityId=0;
        String priorityName="";
        String authorName="";
        int authorId=0;
        // Each nested object is optional; a missing one leaves its id at 0 and its name empty.
        if(model.getProject()!=null){
            projectId = model.getProject().getId();
            projectName = model.getProject().getName();
        }

        if(model.getTracker()!=null){
            trackerId = model.getTracker().getId();
            trackName = model.getTracker().getName();
        }

        if(model.getStatus()!=null){
            statudId = model.getStatus().getId();
            issueName = model.getStatus().getName();
        }

        if(model.getPriority()!=null){
            priorityId = model.getPriority().getId();
            priorityName = model.getPriority().getName();
        }

        //get auther name
        if(model.getAuthor()!=null){
            authorId = model.getAuthor().getId();
            authorName = model.getAuthor().getName();
        }

        if(model.getDescription()!=null)
            description = model.getDescription();

        txtTaskName.setText(subject);
        txtVideoDesc.setText(pName);
        txtLocation.setText(locationName!=null && !TextUtils.isEmpty(locationName) ? locationName.toString() : "N/A");
        txtAreaName.setText(areaName!=null && !TextUtils.isEmpty(areaName) ? areaName.toString() : "N/A");
        txtNotes.setText(areaName!=null && !TextUtils.isEmpty(description) ? description.toString() : "N/A");

        String exStartime = MyUtils.getAllocatedTime(start_timestamp);
        String exEndtime = MyUtils.getAllocatedTime(end_timestamp);
        // Integer division drops the remainder, so for example 150 / 60 gives 2.
        long minut = minutes/60;

        String displayDate = MyUtils.getExpDateDeal(start_timestamp);
        // The label shows the date on the first line, then "start - end", a run of spaces, and the
        // whole-number count followed by "mins".
        txtAllocatedTime.setText(displayDate +"\n"+exStartime +" - "+ exEndtime+"          "+minut+" mins");

        // Only a non-empty training video value starts the thumbnail task and sets the play
        // button's click listener; otherwise the button has no listener.
        if(trainingVideo!=null && !TextUtils.isEmpty(trainingVideo))
            isVideo(trainingVideo);
    }

    /**
     * A non-empty list makes the scroll view visible and appends one inflated item per attachment
     * to lnrgallery; an empty list hides the strip.
     */
    private void setGallery(List<ImageDataModel> data){
        if(data.size()>0){
            hsGallery.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            for (int i = 0; i < data.size(); i++) {

                // The item is inflated with attachToRoot set to false, so it takes lnrgallery's
                // layout params but is only added by the explicit addView below.
                View addView = layoutInflater.inflate(R.layout.gallery_item, lnrgallery, false);
                final ImageView imgShow = (ImageView) addView.findViewById(R.id.galleryItem);

                // The image address is the attachment's url and file concatenated, for example
                // "base/" + "a.jpg" gives "base/a.jpg". Until the image loads, the placeholder is
                // shown, then a half-size thumbnail. The DiskCacheStrategy.ALL setting caches both
                // the source and the resized result.
                Glide.with(this)
                        .load(data.get(i).getUrl()+data.get(i).getFile()).centerCrop()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imgShow);

                // The view's tag holds the same full path that was passed to Glide.
                imgShow.setTag(data.get(i).getUrl()+data.get(i).getFile());
                imgShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                lnrgallery.addView(addView);
            }
        }else{
            hsGallery.setVisibility(View.GONE);
        }
    }

    /**
     * Any previous preview is dismissed first, so only one is open at a time. The dialog is not
     * cancelable, so the close button is the only way to dismiss it.
     */
    private void showFullScreen(ImageDataModel data){

        if (nagDialog != null) {
            nagDialog.dismiss();
        }

        nagDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setCancelable(false);
        nagDialog.setContentView(R.layout.preview_image);
        ImageButton btnClose = (ImageButton) nagDialog.findViewById(R.id.btnIvClose);
        ImageView ivPreview = (ImageView) nagDialog.findViewById(R.id.iv_preview_image);

        // Using the application context ties this Glide load to the app's lifecycle rather than
        // the activity's, unlike the loads in setGallery.
        Glide.with(getApplicationContext())
                .load(data.getUrl()+data.getFile()).centerCrop()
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before the
        // request can deliver data.
        setContentView(R.layout.activity_supertask_list_detail);
        actionBar();


        initView();
        // The intent extras must exist. If the SuperTaskModel under TAG_TASK_ID is null, no
        // request is made and the views keep their layout defaults.
        model = (SuperTaskModel) getIntent().getExtras().getSerializable(TAG_TASK_ID);
        if(model!=null)
            getWebServiceData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open preview dialog from staying attached to the destroyed
        // activity's window.
        if (nagDialog != null)
            nagDialog.dismiss();
    }
}
