/*
 * Lets a manager fill in a super task and submit it to the server. The task has a crew, name,
 * location, area, start and end time on the current date, notes and up to three images. onCreate
 * builds the views and wires the listeners, then requests the crew list; when that request
 * succeeds, a Firebase listener on the group's users marks recently online crew and re-sorts the
 * spinner so they come first. Cropped, captured or picked images pass through onActivityResult,
 * are shrunk when they reach 200 KB, and are added to the gallery row as thumbnails whose image
 * views carry the file path in their tag. A right swipe on the button validates the form and asks
 * for confirmation; uploadWebService then reads every field and every gallery tag into one
 * request, and a successful response clears the form.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.MySpinnerCrewListAdapter;
import com.nortetro.swipetask.mInterface.SelectedTimeValue;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.Request.SuperTaskRequest;
import com.nortetro.swipetask.model.Responce.ImageModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.FilePickUtils;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.TimePickerFragment;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers called without a receiver, such as actionBar, showProgressDialog, isNetworkAvailable,
 * showAlertDialog and showInternetDownToast, are inherited through BaseManagerActivity.
 */
public class SuperTaskCreateActivity extends BaseManagerActivity {

    private Button btnSwipe;
    private GestureDetector mGestureDetector;
    private ImageView imageCamera;

    /**
     * Request codes passed to startActivityForResult in selectImage; onActivityResult matches them
     * to pick the camera or gallery branch.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int PICK_IMAGE_GALLARY = 2;
    /**
     * Overwritten with the path of the latest accepted image; the upload itself reads paths from
     * the gallery tags, not from this field.
     */
    private String imageUrl = "";
    /**
     * imgUri and imgPath are set together by setImageUri just before the camera is launched, and
     * the camera branch of onActivityResult reads the file at imgPath.
     */
    private Uri imgUri;
    private String imgPath;
    /**
     * Captured once in onCreate and prefixed to each picked time, so start and end are compared as
     * date-times on this date; it is also sent as start_date.
     */
    private String myLocalCurrentDate = "";
    private TextView txtEndTime,txtStartTime,txtAllocatedTime;
    private Spinner spnCrew;

    private EditText edtTaskName,edtLocation,edtArea,edtNotes;
    private LinearLayout lnrgallery;

    public String getImagePath(){
        return imgPath;
    }

    private DatabaseReference connectedRef;//fire base connection reference
    /**
     * Replaced with a new list on every Firebase snapshot, so users who went offline drop out on
     * the next update.
     */
    private List<Integer> onlineUserId = new ArrayList<>();//online user id

    /**
     * Minutes between start and end; set only when a valid end time is picked, and sent as is in
     * the request.
     */
    private int duration = 0; //duration of supertask

    private MySpinnerCrewListAdapter mySpinnerCrewListAdapter = null;
    /**
     * Index 0 holds the placeholder with crew id -999 ("Select Crew"); initView and getSpinnerData
     * both add it first, and the swipe validation rejects that id.
     */
    private ArrayList<CrewModel> mListCrew = null;//crew list

    /**
     * Sorts online crew before offline crew: true compares above false, and the arguments are
     * swapped, so for an offline object1 and an online object2 the result is 1 and object1 moves
     * after object2.
     */
    public Comparator<CrewModel> crewOnline = new Comparator<CrewModel>() {
        @Override
        public int compare(CrewModel object1, CrewModel object2) {

            return Boolean.valueOf(object2.isOnline()).compareTo(object1.isOnline());
        }

    };


    /**
     * Scans every child of the group's users node and counts a user as online only when both
     * isOnline and lastOnline exist, isOnline is true, and lastOnline is at most 5 minutes old.
     */
    private ValueEventListener mFirebaseUser = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            onlineUserId = new ArrayList<>();
            for (DataSnapshot items : dataSnapshot.getChildren()) {

                // Children missing either field are skipped and so stay offline.
                if(items.child("isOnline").getValue() != null
                        && items.child("lastOnline").getValue() != null){
                    // The cast needs lastOnline to be stored as a whole number; any other type
                    // throws here.
                    long lastOnline = (long) items.child("lastOnline").getValue();

                    // Both the current time and lastOnline go through the same MyUtils conversion,
                    // so the difference compares like values.
                    Date now = MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp());
                    Date eventDate = MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp(lastOnline));
                    // toMinutes truncates, so a user last seen 5 min 59 s ago gives 5 and still
                    // counts as online, while 6 minutes does not.
                    long diff = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - eventDate.getTime());

                    if ((boolean) items.child("isOnline").getValue() && diff <= 5) {

                        // The node key is parsed as an int user id and later matched against each
                        // crew id in checkOnlineCrew.
                        int id = Integer.parseInt(items.getKey());
                        onlineUserId.add(id);
                    }
                }


            }
            // Runs on every data change, so the spinner order follows live presence.
            checkOnlineCrew();


        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    // mark crew online status and sort online crew first
    private void checkOnlineCrew() {
        // Every entry except index 0 is reset, so the placeholder keeps online=true and is never
        // pushed behind offline crew.
        for (int i = 0; i < mListCrew.size(); i++) {
            if (i != 0)
                mListCrew.get(i).setOnline(false);
        }

        // Each crew entry is checked against every online id; the first match marks it online and
        // ends the inner loop.
        for (int i = 0; i < mListCrew.size(); i++) {

            for (int j = 0; j < onlineUserId.size(); j++) {

                if (onlineUserId.get(j).equals(mListCrew.get(i).getCrewId())) {
                    mListCrew.get(i).setOnline(true);
                    break;
                }
            }

        }
        // A new adapter is built after sorting, so the spinner shows the new order. The crew
        // selected before this is selected again at its new position.
        CrewModel selectedCrew = (CrewModel) spnCrew.getSelectedItem();
        // Collections.sort is stable, so the placeholder, which is online and already first, stays
        // at index 0, and crew with equal status keep their server order.
        Collections.sort(mListCrew, crewOnline);
        mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getApplicationContext(), mListCrew);
        spnCrew.setAdapter(mySpinnerCrewListAdapter);
        // The selected item is one of the list's own objects, so it is still found after the sort.
        int selectedIndex = mListCrew.indexOf(selectedCrew);
        if (selectedIndex >= 0)
            spnCrew.setSelection(selectedIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // connectedRef stays null when the crew request never succeeded; removing the listener
        // stops snapshots from touching this destroyed activity's spinner.
        if(connectedRef != null)
            connectedRef.removeEventListener(mFirebaseUser);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("@@@onResume");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supertask_createl);

        actionBar();
        // The date is taken once here, not at each time pick.
        myLocalCurrentDate = MyUtils.getCurrentDate();

        // The view setup, the listeners and the crew request run on every create.
        // initView must run before initListener and getSpinnerData, because both use the views
        // and the crew list it creates.
        initView();//intialiaze view
        initListener();//initialize listener
        // The request is asynchronous, so until it answers the spinner shows only the placeholder.
        getSpinnerData();


    }


    private void initView() {
        spnCrew = (Spinner) findViewById(R.id.spnCrew);

        txtStartTime = (TextView) findViewById(R.id.txtStartTime);
        txtEndTime = (TextView) findViewById(R.id.txtEndTime);
        txtAllocatedTime = (TextView) findViewById(R.id.txtAllocatedTime);


        edtTaskName = (EditText) findViewById(R.id.edtTaskName);
        edtLocation = (EditText) findViewById(R.id.edtLocation);
        edtArea = (EditText) findViewById(R.id.edtArea);
        edtNotes = (EditText) findViewById(R.id.edtNotes);

        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);

        btnSwipe = (Button) findViewById(R.id.btnSwipe);

        // Seeds the list with the placeholder so the spinner has a "Select Crew" entry before the
        // server answers; online=true keeps it first when the list is sorted.
        mListCrew = new ArrayList<>();
        CrewModel crewModel = new CrewModel();
        crewModel.setCrewId(-999);
        crewModel.setCrewFirstName("Select Crew");
        crewModel.setCrewLastName("");
        crewModel.setOnline(true);
        mListCrew.add(crewModel);

        mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getApplicationContext(),mListCrew);
        spnCrew.setAdapter(mySpinnerCrewListAdapter);
    }

    private void initListener() {

        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The child count is the number of thumbnails in the gallery, which limits it to
                // three. Thumbnails are added only after Glide finishes loading, so the count lags
                // behind a crop that is still loading.
                int imageChildCount = lnrgallery.getChildCount();

                if(imageChildCount < 3){
                    // Passing null lets the crop library offer its own image source; its result
                    // returns under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE in
                    // onActivityResult.
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(SuperTaskCreateActivity.this);
                }else{
                    Toast.makeText(getApplicationContext(),"You can select maximum 3 images",Toast.LENGTH_LONG).show();
                }

            }
        });

        // Only a right swipe submits; the other three directions do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeRight() {

                String mTaskName = edtTaskName.getText().toString();
                String mLocation = edtLocation.getText().toString();
                String mArea = edtArea.getText().toString();
                String mStartTime = txtStartTime.getText().toString();
                String mEndTime = txtEndTime.getText().toString();
                CrewModel crewModel = (CrewModel) spnCrew.getSelectedItem();
                Logger.e("@@@@@" + crewModel.getCrewId());
                Logger.e("@@@@@" + crewModel.getCrewFirstName());
                Logger.e("@@@@@" + spnCrew.getSelectedItemId());
                Logger.e("@@@@@" + spnCrew.getSelectedItemPosition());
                // Checks run in order: crew, task name, location, area, start time, end time,
                // network. The first failure shows its message and stops the rest.
                if (crewModel.getCrewId() == -999)
                    Toast.makeText(getApplicationContext(), getString(R.string.required) + " " + getString(R.string.label_crew), Toast.LENGTH_LONG).show();
                else if (TextUtils.isEmpty(mTaskName)) {
                    edtTaskName.setError(getString(R.string.required) + " " + getString(R.string.hint_task_name));
                    edtTaskName.requestFocus();
                } else if (TextUtils.isEmpty(mLocation)) {
                    edtLocation.setError(getString(R.string.required) + " " + getString(R.string.hint_location));
                    edtLocation.requestFocus();
                } else if (TextUtils.isEmpty(mArea)) {
                    edtArea.setError(getString(R.string.required) + " " + getString(R.string.hint_area));
                    edtArea.requestFocus();
                } else if (TextUtils.isEmpty(mStartTime) || mStartTime.equalsIgnoreCase(getString(R.string.hint_start_time))) {
                    Toast.makeText(getApplicationContext(), getString(R.string.required) + " " + getString(R.string.hint_start_time), Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(mEndTime) || mEndTime.equalsIgnoreCase(getString(R.string.hint_end_time))) {
                    Toast.makeText(getApplicationContext(), getString(R.string.required) + " " + getString(R.string.hint_end_time), Toast.LENGTH_LONG).show();
                } else if (!isNetworkAvailable()) {

                    showAlertDialog();

                } else {
                    Logger.e("@@@@ SUCCESS");
                    // The upload starts only after the user answers Yes in the confirmation
                    // dialog.
                    conformDialog();
                }
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {

            }

        });

        txtStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picked time is joined to the stored date, and ":00" is appended before
                // MyUtils.getMySystemDate parses it.
                TimePickerFragment timePickerFragment = new TimePickerFragment(new SelectedTimeValue() {
                    @Override
                    public void getTimeValue(String timeValue) {


                        String mStartTime = myLocalCurrentDate + " " + timeValue ;

                        Logger.e("@@@@@ SELECTED TIME : " + TimeUnit.MILLISECONDS.toSeconds(MyUtils.getMySystemDate(mStartTime+":00").getTime()));
                        Logger.e("@@@@@ SELECTED TIME : " + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));

                        // need to add 1 minute if same time selected
                        if(System.currentTimeMillis() <=  MyUtils.getMySystemDate(mStartTime+":00").getTime() + TimeUnit.MINUTES.toMillis(1) ) {
                            // Accepted when now is no later than one minute after the chosen
                            // minute: at 10:00:40, choosing 10:00 passes (10:01:00 ≥ 10:00:40),
                            // while choosing 09:59 is rejected.
                            txtStartTime.setText(timeValue);

                            // need to clear old value
                            txtEndTime.setText(getString(R.string.hint_end_time));
                        }else{
                            Toast.makeText(getApplicationContext(),getString(R.string.required)+" select time greater than current time",Toast.LENGTH_LONG).show();
                            // Both views go back to their hint text, which the swipe validation
                            // treats as unset.
                            txtStartTime.setText("");
                            txtStartTime.setText(getString(R.string.hint_start_time));
                            txtEndTime.setText(getString(R.string.hint_end_time));
                        }


                    }
                });
                timePickerFragment.show(getSupportFragmentManager(),"starttimePicker");
            }
        });

        txtEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerFragment timePickerFragment = new TimePickerFragment(new SelectedTimeValue() {
                    @Override
                    public void getTimeValue(String timeValue) {

                        // An end time can be chosen only after a start time, recognised by the
                        // start view no longer showing its hint.
                        String mStartTime = txtStartTime.getText().toString();
                        if(!mStartTime.equals(getString(R.string.hint_start_time))) {

                            String mStart = myLocalCurrentDate + " " + mStartTime;
                            String mEnd = myLocalCurrentDate + " " + timeValue;

                            // Equal or earlier end times are rejected, and both times use the same
                            // date, so an end after midnight cannot be set.
                            if(  MyUtils.getMySystemDate(mStart+":00").getTime() >=   MyUtils.getMySystemDate(mEnd+":00").getTime() )
                                Toast.makeText(getApplicationContext(), "End date should be greater than start date", Toast.LENGTH_LONG).show();
                            else {
                                txtEndTime.setText(timeValue);

                                // For example, a start of 09:30 and an end of 10:15 give 45
                                // minutes, which are stored in duration and shown as "45 mins".
                                long different = TimeUnit.MILLISECONDS.toMinutes(MyUtils.getMySystemDate(mEnd+":00").getTime() -  MyUtils.getMySystemDate(mStart+":00").getTime());

                                duration = (int) different;
                                txtAllocatedTime.setText(String.valueOf(duration)+" mins");
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),getString(R.string.required)+" "+getString(R.string.hint_start_time),Toast.LENGTH_LONG).show();
                        }
                    }


                });

                timePickerFragment.show(getSupportFragmentManager(),"endtimePicker");
            }
        });
    }

    // hide the gallery when it has no images
    private void removeSpace() {

        // Called after every thumbnail is added or removed, so the row shows only when it has
        // content.
        if (lnrgallery.getChildCount() > 0) {
            lnrgallery.setVisibility(View.VISIBLE);
        } else {
            lnrgallery.setVisibility(View.GONE);
        }
    }

    private void conformDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to create super task?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Yes starts the upload; AlertDialog closes itself when a button is clicked.
                uploadWebService();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();

    }

    private void getFireBaseUser() {

        // Listens at users/<group id>; addValueEventListener delivers the current data once and
        // then every change, each through mFirebaseUser.
        connectedRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("users/" + Preferences.getGroupId(getApplicationContext()));
        connectedRef.addValueEventListener(mFirebaseUser);
    }


    private void getSpinnerData() {

        // The progress dialog is dismissed in both onResponse and onFailure.
        showProgressDialog();

        Context mContext = getApplicationContext();
        ArrayList<HeaderData> headerList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        // The sv_id header carries the current user id; uploadWebService sends the same header.
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(mContext)));
        headerList.add(headerData);

        SwipeTaskAppService swipeTaskAppService = ServiceGenerator.createService(mContext, SwipeTaskAppService.class, "https://api.crewtasks.example", true, headerList);
        Call<ArrayList<CrewModel>> call = swipeTaskAppService.getCrewList();

        call.enqueue(new Callback<ArrayList<CrewModel>>() {

            @Override
            public void onResponse(Call<ArrayList<CrewModel>> call, Response<ArrayList<CrewModel>> response) {

                // Retrofit on Android runs these callbacks on the main thread, so the spinner is
                // updated directly.
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    mListCrew.clear();

                    // A new list replaces the old one, and a new adapter is set on it so the
                    // spinner shows the new entries.
                    mListCrew = new ArrayList<>();

                    CrewModel crewModel = new CrewModel();
                    crewModel.setCrewId(-999);
                    crewModel.setCrewFirstName("Select Crew");
                    crewModel.setCrewLastName("");
                    crewModel.setOnline(true);
                    mListCrew.add(crewModel);

                    ArrayList<CrewModel> body = response.body();
                    // An empty body leaves only the placeholder in the list.
                    if (body.size() > 0)
                        mListCrew.addAll(body);

                    mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getApplicationContext(), mListCrew);
                    spnCrew.setAdapter(mySpinnerCrewListAdapter);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Firebase listening starts only after the crew list is loaded, so
                            // online marks always apply to real crew. The isDestroyed check avoids
                            // adding a listener that onDestroy has already missed.
                            if (!isDestroyed())
                                getFireBaseUser();
                        }
                    });


                } else {

                    try {
                        Logger.e("@@@Unsuccessfull");
                        // The error body is parsed as LoginResponse JSON to show its message; any
                        // exception here, such as a body that is not JSON, is only printed.
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            Gson gson = new Gson();
                            LoginResponse responseData = gson.fromJson(error, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), responseData.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrewModel>> call, Throwable t) {

                // Network errors or unreadable responses end here with a generic connection toast.
                dismissProgressDialog();
                showInternetDownToast();
            }

        });


    }




    // select image option
    private void selectImage() {
        // The chosen item is found by comparing its text, so these labels must match the strings
        // checked in onClick.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Add Photo!");

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    try {
                        Intent takePicture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // setImageUri records imgPath before the camera starts, and the camera
                        // writes the photo to the EXTRA_OUTPUT location.
                        imgUri = setImageUri();
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

                        takePicture.putExtra(
                                MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(takePicture,
                                CAMERA_IMAGE_CAPTURE_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    try {
                        Intent imagePicker = new Intent();
                        imagePicker.setType("image/*");
                        imagePicker.setAction(Intent.ACTION_GET_CONTENT);
                        // The chooser returns a content URI, which the gallery branch of
                        // onActivityResult turns into a file path.
                        startActivityForResult(Intent.createChooser(
                                imagePicker, "Choose a Picture"), PICK_IMAGE_GALLARY);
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

    public Uri setImageUri() {
        File folder;
        // Uses a folder named after the app under the public DCIM directory when external storage
        // is mounted; otherwise a DCIM folder inside the app's own pictures directory.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            folder = new File(Environment.getExternalStorageDirectory() + "/DCIM/",
                    getResources().getString(R.string.app_name));
        } else {
            folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");
        }

        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The millisecond timestamp gives each capture its own file name.
        String imageName = "image_" + System.currentTimeMillis() + ".png";

        File file = new File(folder, imageName);
        Uri capturedImageUri = Uri.fromFile(file);
        imgPath = file.getAbsolutePath();

        return capturedImageUri;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        try {

            // Three cases are handled: crop result, camera capture and gallery pick; any other
            // request code is ignored.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

                CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                if (resultCode == RESULT_OK) {
                    // FilePickUtils.getSmartFilePath turns the result URI into a file path; a null
                    // or empty path adds nothing.
                    final String imagePath = FilePickUtils.getSmartFilePath(getApplicationContext(), result.getUri());
                    if (imagePath != null) {
                        try {
                            if (!TextUtils.isEmpty(imagePath)) {
                                File file = new File(imagePath);
                                if (file.isFile()) {
                                    final String path = imagePath;
                                    // Whole-KB integer division happens before the conversion to
                                    // double: 204,799 bytes gives 199 and is shown as is, while
                                    // 204,800 bytes gives 200 and goes to the resize path.
                                    double fileSize = file.length() / 1024;
                                    Logger.e("@@@ Image Camera : " + fileSize + " @@ " + file.getAbsolutePath());
                                    if (fileSize < 200) {
                                        final String galaryPath = path;
                                        this.imageUrl = imagePath;


                                        Glide.with(getApplicationContext())
                                                .load("file:///" + galaryPath)
                                                .asBitmap()
                                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        setGallery(resource, imagePath);
                                                    }
                                                });
                                    } else {

                                        // Large images are passed to
                                        // FilePickUtils.resizeBitMapImage with 576 and 486, saved
                                        // again, and their size is checked once more; if the saved
                                        // file still reaches 200 KB, only a toast is shown and no
                                        // thumbnail is added.
                                        Bitmap thumbnail = FilePickUtils.resizeBitMapImage(path, 576, 486);

                                        final String path1 = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), thumbnail, false);
                                        Logger.e("@@@ IMAGE PATH : " + path1);
                                        file = new File(path1);
                                        if (file.isFile()) {
                                            fileSize = file.length() / 1024;
                                            Logger.e("@@@ FILe SIZE : " + fileSize);

                                            if (fileSize < 200) {
                                                final String galaryPath = path1;
                                                Glide.with(getApplicationContext())
                                                        .load("file:///" + galaryPath)
                                                        .asBitmap()
                                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                                            @Override
                                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                                setGallery(resource, path1);
                                                            }
                                                        });

                                                imageUrl = path1;
                                            } else {
                                                Toast.makeText(getApplicationContext(),
                                                        "Camera capture image size should be less than 100 KB",
                                                        Toast.LENGTH_LONG).show();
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
                    // A crop error shows the library's error text; a cancelled crop adds nothing.
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }

            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == RESULT_OK) {

                // This branch relies on imgPath set by setImageUri when the camera was launched.
                File file = new File(getImagePath());
                if (file.isFile()) {
                    double fileSize = file.length() / 1024;
                    Logger.e("@@@ Image Camera : " + fileSize + " @@ " + imgUri.toString());
                    Logger.e("@@@ Image Camera : " + fileSize + " @@ " + file.getAbsolutePath());

                    if (fileSize < 200) {
                        final String galaryPath = getImagePath();
                        this.imageUrl = getImagePath();

                        Glide.with(getApplicationContext())
                                .load("file:///" + galaryPath)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setGallery(resource, getImagePath());
                                    }
                                });

                    } else {
                        String path = imgPath;
                        Bitmap thumbnail = FilePickUtils.resizeBitMapImage(path, 576, 486);

                        final String path1 = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), thumbnail, false);
                        Logger.e("@@@ IMAGE PATH : " + path1);
                        file = new File(path1);
                        if (file.isFile()) {
                            fileSize = file.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + fileSize);
                            if (fileSize < 200) {

                                final String galaryPath = path1;
                                Glide.with(getApplicationContext())
                                        .load("file:///" + galaryPath)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                setGallery(resource, path1);
                                            }
                                        });

                                imageUrl = path1;
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Camera capture image size should be less than 100 KB",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }


            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && intent != null) {

                // The gallery branch follows the same size rule: a direct thumbnail under 200 KB,
                // otherwise resize, save and check again.
                Uri uri = intent.getData();
                if (uri != null) {
                    final String path = FilePickUtils.getSmartFilePath(getApplicationContext(), uri);
                    Log.i("@@@", "Image Path : " + path);
                    Log.e("@@@", "@@@" + path);
                    try {
                        if (path != null && !TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.isFile()) {
                                double fileSize = file.length() / 1024;
                                if (fileSize < 200) {
                                    final String galaryPath = path;
                                    Glide.with(getApplicationContext())
                                            .load("file:///" + galaryPath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    setGallery(resource, path);
                                                }
                                            });

                                    this.imageUrl = path;
                                } else {
                                    Bitmap thumbnail = FilePickUtils.resizeBitMapImage(path, 576, 486);

                                    final String path1 = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), thumbnail, false);
                                    file = new File(path1);
                                    if (file.isFile()) {
                                        fileSize = file.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + fileSize);
                                        if (fileSize < 200) {
                                            final String galaryPath = path1;
                                            Glide.with(getApplicationContext())
                                                    .load("file:///" + galaryPath)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                            setGallery(resource, path1);
                                                        }
                                                    });

                                            this.imageUrl = path1;

                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    "Selected image size should be less than 100 KB",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Shown when the URI could not be turned into a file path.
                            Toast.makeText(getApplicationContext(), "Can not get photo path", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            // Catches any unexpected error from the branches above, so a failed image never
            // crashes the screen.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to add the selected image", Toast.LENGTH_LONG).show();
        }

    }

    // add image to the gallery UI
    private void setGallery(Bitmap bitmap, final String path){

        // Inflated with attachToRoot false so that addView below attaches it; the layout's root
        // and first child must match what uploadWebService casts.
        final View itemView = LayoutInflater.from(SuperTaskCreateActivity.this).inflate(R.layout.gallery_item, lnrgallery, false);
        ImageView galleryItem  = (ImageView) itemView.findViewById(R.id.galleryItem);
        final ImageView imageClose = (ImageView) itemView.findViewById(R.id.imageClose);
        imageClose.setVisibility(View.VISIBLE);
        galleryItem.setImageBitmap(bitmap);
        // The tag holds the file path that uploadWebService encodes, so every thumbnail must keep
        // it.
        galleryItem.setTag(path);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a thumbnail frees a slot under the three-image limit checked by the
                // camera button.
                lnrgallery.removeView(itemView);
                lnrgallery.invalidate();
                removeSpace();
            }
        });

        lnrgallery.addView(itemView);
        removeSpace();
    }

    private void uploadWebService(){

        // The request takes the time views' shown text, the date captured in onCreate as
        // start_date, status id 1 and the current user as author.
        SuperTaskRequest stRequest = new SuperTaskRequest();
        stRequest.setSubject(edtTaskName.getText().toString());
        stRequest.setArea(edtArea.getText().toString());
        stRequest.setLocation(edtLocation.getText().toString());
        stRequest.setStart_time(txtStartTime.getText().toString());
        stRequest.setEnd_time(txtEndTime.getText().toString());
        stRequest.setDuration(duration);
        CrewModel crewModel = (CrewModel) spnCrew.getSelectedItem();
        // The swipe validation has already rejected the placeholder id before this runs.
        stRequest.setAssigned_to_id(crewModel.getCrewId());
        stRequest.setNotes(edtNotes.getText().toString());
        stRequest.setStart_date(myLocalCurrentDate);
        stRequest.setStatus_id(1);
        stRequest.setAuthor_id(Preferences.getUserId(getApplicationContext()));

        ImageModel imageModel = new ImageModel();
        ArrayList<ImageModel> imageList = new ArrayList<>();

        LinearLayout gallery = lnrgallery;
        int imageChildCount = gallery.getChildCount();

        for(int i= 0; i < imageChildCount; i++ ){

            // Each gallery child is expected to be the RelativeLayout root of gallery_item, with
            // the image view as its first child.
            RelativeLayout relativeLayout = (RelativeLayout) gallery.getChildAt(i);
            ImageView imageView = (ImageView) relativeLayout.getChildAt(0);

            ImageModel _imageModel = new ImageModel();
            // Each tagged file path is encoded by MyUtils.getEncodedImage into the image string of
            // its own ImageModel.
            _imageModel.setImage(MyUtils.getEncodedImage(imageView.getTag().toString()));
            Logger.e("@@@@@@@ childcount"+imageView.getTag());

            imageList.add(_imageModel);
        }

        stRequest.setImages(imageList);

        // This JSON is only logged; Retrofit serializes stRequest on its own when sending.
        String mRequestJSON = new Gson().toJson(stRequest);
        Logger.e("@@@ mRequestJSON : "+mRequestJSON);

        showProgressDialog();
        Context mContext = getApplicationContext();
        ArrayList<HeaderData> headerList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(mContext)));
        headerList.add(headerData);

        SwipeTaskAppService superTaskServices = ServiceGenerator.createService(mContext, SwipeTaskAppService.class, "https://api.crewtasks.example", true, headerList);
        Call<LoginResponse> logindetailsCall = superTaskServices.setCreateSuperTask(stRequest);

        logindetailsCall.enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                // On success the form is reset through clearData, ready for the next task.
                if (response.isSuccessful()) {

                    LoginResponse responseData = response.body();
                    Toast.makeText(getApplication(), "Successfully Create",Toast.LENGTH_LONG).show();
                    clearData();

                } else {

                    // Codes listed in Constant.mErrorCode are reported as a connection problem;
                    // other failures show the server's message from the error body.
                    if(Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    }else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse responseData = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), responseData.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {

                dismissProgressDialog();
                // Network errors or unreadable responses end here with the same connection toast
                // as the crew request.
                showInternetDownToast();
            }

        });

    }

    // clear data
    private void clearData(){

        // Position 0 is the placeholder, so the crew must be chosen again; the time views go back
        // to the hint text that validation treats as unset.
        spnCrew.setSelection(0);
        edtTaskName.setText("");
        edtLocation.setText("");
        edtArea.setText("");
        txtStartTime.setText(getString(R.string.hint_start_time));
        txtEndTime.setText(getString(R.string.hint_end_time));
        txtAllocatedTime.setText("00 mins");
        edtNotes.setText("");
        // Removing every thumbnail empties the gallery, which resets the image count used by the
        // three-image limit.
        lnrgallery.removeAllViews();
        lnrgallery.invalidate();

    }

}
