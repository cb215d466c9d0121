/*
 * Shows the signed-in user's profile, lets them attach a new photo, and sends the edited profile
 * to the server. The fields and avatar are filled from Preferences when the screen is created. A
 * right swipe on the button checks the fields and then posts them, plus an optional image file, as
 * multipart parts. onActivityResult handles crop, camera and gallery results, keeps only images
 * under 200 KB (shrinking larger ones once), and records the accepted path in imageUrl, which
 * uploadData reads later. A successful upload writes the values back to Preferences and sends a
 * refresh broadcast.
 */
package com.nortetro.swipetask;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.TeamTaskModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.FilePickUtils;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile screen whose image-selection flow and upload share state through imageUrl, imgPath and
 * imgUri, so the order of callbacks matters: a camera result depends on setImageUri having run
 * first, and an upload depends on an image result having set imageUrl.
 */
public class MyProfileActivity extends BaseActivity {

    private EditText edtFirstName;
    private EditText edtLastName;
    private EditText edtEmail;
    private EditText edtPhone;
    private ImageView imageCamera;
    private Button btnSwipe;
    private ImageView imageView;
    private EditText edtPassword;
    public static String TAG_DATA = "TeamData";


    /**
     * Request codes that onActivityResult compares against to tell a camera result from a gallery
     * result; the cropper's results arrive under CropImage's own request code instead.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int PICK_IMAGE_GALLARY = 2;
    /**
     * Uri handed to the camera app as its output target; the camera result branch logs it.
     */
    private Uri imgUri;
    /**
     * Absolute path of the file most recently created by setImageUri; the camera result branch
     * reads it back through getImagePath.
     */
    private String imgPath;
    /**
     * Path of the last accepted image; stays empty until an image passes the size check, and an
     * empty path makes uploadData send no image part.
     */
    private String imageUrl = "";

    /**
     * create image file and return its Uri
     *
     * @return Uri return file
     */
    public Uri setImageUri() {
        // Store image in dcim
        File file = null;
        // When external storage is mounted, the photo goes in a folder named after the app under
        // DCIM; otherwise it goes in a subfolder of the app's own pictures directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", getResources().getString(R.string.app_name));
        } else {
            file = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");
        }
        // Creates the folder tree when missing, so the camera app has somewhere to write the file.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The current time in milliseconds gives each capture its own file name, so a new photo
        // does not overwrite an earlier one.
        String name = "image_" + System.currentTimeMillis() + ".png";
        file = new File(file, name);
        // This local variable hides the imgUri field; the caller assigns the returned value to the
        // field itself.
        Uri imgUri = Uri.fromFile(file);
        // Records the path as a side effect, because the camera result carries no path and
        // onActivityResult must find the file from this field.
        imgPath = file.getAbsolutePath();
        return imgUri;
    }

    /**
     * Return image absolute path
     *
     * @return String image absolute path
     */
    public String getImagePath() {
        // Returns null if setImageUri has not run yet in this activity instance.
        return imgPath;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because findViewById searches it, and initView
        // must run before initListener, which attaches listeners to the views initView found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
        actionBar();
        initView();
        initListener();

    }

    /**
     * Initialize listener
     */
    private void initListener() {

        // Tapping the camera icon starts the cropper with guidelines shown; its result returns to
        // onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropImage.activity(null)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(MyProfileActivity.this);
            }
        });

        // Only a right swipe does anything; the other three directions are left empty on purpose
        // so those gestures are ignored.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {
                String strEmail = edtEmail.getText().toString();
                String strFName = edtFirstName.getText().toString();
                String strLName = edtLastName.getText().toString();
                String strPhone = edtPhone.getText().toString();

                // The checks run in a fixed order (email present, email format, first name, last
                // name, phone), and only the first failing field gets an error and focus. For
                // example, with an empty first name and an empty phone, only the first-name field
                // is flagged until it is filled. The password is not checked because it cannot be
                // edited here.
                if (TextUtils.isEmpty(strEmail)) {
                    edtEmail.setError(getString(R.string.required) + " " + getString(R.string.lbl_email));
                    edtEmail.requestFocus();

                } else if (!isValidEmail(strEmail)) {
                    edtEmail.setError(getString(R.string.required) + " " + getString(R.string.lbl_valid_email));
                    edtEmail.requestFocus();

                } else if (TextUtils.isEmpty(strFName)) {
                    edtFirstName.setError(getString(R.string.required) + " " + getString(R.string.prompt_first_name));
                    edtFirstName.requestFocus();

                } else if (TextUtils.isEmpty(strLName)) {
                    edtLastName.setError(getString(R.string.required) + " " + getString(R.string.prompt_last_name));
                    edtLastName.requestFocus();

                } else if (TextUtils.isEmpty(strPhone)) {
                    edtPhone.setError(getString(R.string.required) + " " + getString(R.string.prompt_mobile));
                    edtPhone.requestFocus();

                } else if (isNetworkAvailable()) {
                    uploadData();

                } else {
                    showAlertDialog();
                }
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
     * Initiliaze View
     */
    private void initView() {
        imageView = (ImageView) findViewById(R.id.imageView);
        edtFirstName = (EditText) findViewById(R.id.edtFirstName);
        edtLastName = (EditText) findViewById(R.id.edtLastName);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        edtPassword = (EditText) findViewById(R.id.edtPassword);

        // The password field is masked and disabled, so the user can see that a password is stored
        // but cannot change it on this screen; uploadData never sends it.
        edtPassword.setTypeface(Typeface.DEFAULT);
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());

        // Loads the stored avatar asynchronously into a 100 by 100 target; the bitmap is set on
        // the ImageView only when Glide reports it ready, so the view keeps its layout image until
        // then.
        Glide.with(getApplicationContext()).load(Preferences.getImage(getApplicationContext()))
                .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(resource);
            }
        });
        // Prefills the fields from the same Preferences keys that a successful upload writes back,
        // so the screen shows the last saved profile.
        edtFirstName.setText(Preferences.getFirstName(getApplicationContext()));
        edtLastName.setText(Preferences.getLastName(getApplicationContext()));
        edtEmail.setText(Preferences.getEmail(getApplicationContext()));
        edtPhone.setText(Preferences.getPhone(getApplicationContext()));
        edtPassword.setText(Preferences.getPassword(getApplicationContext()));
        edtPassword.setEnabled(false);
    }


    /**
     * Shows a progress dialog and requests the team task overview. A successful body is read as a
     * list of TeamTaskModel. Failures follow the same handling as uploadData: the progress dialog
     * is closed and either the connection toast or the server's message is shown.
     */
    private void postWebServiceData() {

        showProgressDialog();
        ArrayList list = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id");
        // The header value is the stored user id turned into text under the key sv_id.
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));

        list.add(headerData);

        Call<ArrayList<TeamTaskModel>> call = ServiceGenerator
                .createServicePost(this, SwipeTaskAppService.class, "https://api.profile-service.example", true)
                .getTeamTaskOverview();

        call.enqueue(new Callback<ArrayList<TeamTaskModel>>() {

            @Override
            public void onFailure(Call<ArrayList<TeamTaskModel>> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<ArrayList<TeamTaskModel>> call, Response<ArrayList<TeamTaskModel>> response) {
                // The dialog is dismissed first on every response path, so no branch below can
                // leave it showing.
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    ArrayList<TeamTaskModel> teamTaskList = response.body();

                } else {

                    // Status codes listed in Constant.mErrorCode are reported like a lost
                    // connection. Any other failure is parsed as a LoginResponse JSON body so the
                    // server's message can be shown, and parse or read errors are caught and
                    // printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // errorBody().string() consumes the body, so it is read into strError
                            // once and then parsed from that string.
                            String strError = response.errorBody().string();
                            if (!TextUtils.isEmpty(strError)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(strError, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void selectImage() {
        // Choices are matched by their label text in onClick, so a label has to be changed in this
        // array and in the matching equals check together.
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MyProfileActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    try {
                        // EXTRA_OUTPUT makes the camera write the full-size photo to the file from
                        // setImageUri. imgUri and imgPath are therefore set before the camera
                        // starts, so the result branch can find the file.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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

    private void uploadData() {

        // imageUrl starts as the empty string, and a File built from it is not a regular file, so
        // it becomes null here. The image body then stays null unless a picked image has been
        // accepted.
        File file = new File(imageUrl);
        if (!file.isFile()) {
            file = null;
        }
        RequestBody body = null;
        if (file != null) {
            body = RequestBody.create(MediaType.parse("image/*"), file);
        }

        // Every text field, including the user id from Preferences, is sent as its own text/plain
        // part in the argument order setProfile expects.
        String userId = String.valueOf(Preferences.getUserId(getApplicationContext()));
        RequestBody strId = RequestBody.create(MediaType.parse("text/plain"), userId);
        RequestBody strEmail = RequestBody.create(MediaType.parse("text/plain"), edtEmail.getText().toString());
        RequestBody strPhone = RequestBody.create(MediaType.parse("text/plain"), edtPhone.getText().toString());
        RequestBody strFname = RequestBody.create(MediaType.parse("text/plain"), edtFirstName.getText().toString());
        RequestBody strLname = RequestBody.create(MediaType.parse("text/plain"), edtLastName.getText().toString());


        // The progress dialog opens only after all parts are built and is closed in both
        // callbacks.
        showProgressDialog();
        Call call = ServiceGenerator.createServicePost(getApplicationContext(), SwipeTaskAppService.class, "https://api.profile-service.example", true)
                .setProfile(body, strId, strEmail, strPhone, strFname, strLname);
        // file is reassigned above, so the anonymous callback cannot capture it; this final copy
        // records whether an image part was sent.
        final File finalFile = file;
        call.enqueue(new Callback<LoginResponse>() {

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A network failure closes the progress dialog and shows the connection toast. The
                // form keeps its values, so the user can swipe again.
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, retrofit2.Response<LoginResponse> response) {
                // Closes the dialog before branching, so every result path clears it.
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    // The values saved here are read from the EditTexts when the response arrives,
                    // not when the request was built, so they are whatever the fields hold at that
                    // moment.
                    Preferences.setFirstName(getApplicationContext(), edtFirstName.getText().toString());
                    Preferences.setLastName(getApplicationContext(), edtLastName.getText().toString());
                    // The display name joins first and last name with one space; for example, A
                    // and B give "A B".
                    Preferences.setUserName(getApplicationContext(), edtFirstName.getText().toString() + " " + edtLastName.getText().toString());
                    Preferences.setEmail(getApplicationContext(), edtEmail.getText().toString());
                    Preferences.setPhone(getApplicationContext(), edtPhone.getText().toString());

                    if (finalFile != null) {
                        Preferences.setImage(getApplicationContext(), "file:///" + imageUrl);
                    }
                    // Broadcasts Constant.REFRESH so any receiver registered for that action can
                    // reload the updated profile.
                    Intent intent = new Intent(Constant.REFRESH);
                    sendBroadcast(intent);
                    // The success body's message is shown as a toast.
                    LoginResponse mError = response.body();
                    Toast.makeText(getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();

                } else {
                    // Non-success responses get the same treatment as in postWebServiceData:
                    // listed codes show the connection toast, and the rest show the message parsed
                    // from the error body.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String strError = response.errorBody().string();
                            if (!TextUtils.isEmpty(strError)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(strError, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outer catch prints any exception from the result handling, so a bad result cannot
        // crash the activity.
        try {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The crop result is read before the result code is checked, because the error
                // branch also needs it to report the failure.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // FilePickUtils converts the cropped image's Uri to a file path; a null or
                    // empty path shows the path toast below.
                    String mFilePath = FilePickUtils.getSmartFilePath(getApplicationContext(), result.getUri());
                    try {
                        if (mFilePath != null && !TextUtils.isEmpty(mFilePath)) {
                            File file = new File(mFilePath);
                            if (file.isFile()) {
                                // file.length() / 1024 is whole-number division on a long, so the
                                // size is rounded down to whole kilobytes before becoming a
                                // double. For example, 204,799 bytes gives 199.0 and is accepted,
                                // while 204,800 bytes gives 200.0 and is not.
                                double mFilenSize = (file.length() / 1024) / 1.0; // in Kb
                                // Images under 200 KB are shown and used as they are.
                                if (mFilenSize < 200) {
                                    Glide.with(getApplicationContext()).load("file:///" + mFilePath)
                                            .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            imageView.setImageBitmap(resource);
                                        }
                                    });
                                    imageUrl = mFilePath;
                                } else {
                                    // Larger images are resized with fixed size arguments, saved
                                    // as a new file and measured again. imageUrl changes only if
                                    // the new file is also under 200 KB; otherwise a toast is
                                    // shown and the previous image stays selected.
                                    Bitmap mBitmap = FilePickUtils.resizeBitMapImage(mFilePath, 576, 486);
                                    String mPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), mBitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + mPath);
                                    File mNewFile = new File(mPath);
                                    if (mNewFile.isFile()) {
                                        mFilenSize = (mNewFile.length() / 1024) / 1.0;
                                        Logger.e("@@@ FILe SIZE : " + mFilenSize);
                                        if (mFilenSize < 200) {
                                            Glide.with(getApplicationContext()).load("file:///" + mPath)
                                                    .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    imageView.setImageBitmap(resource);
                                                }
                                            });
                                            imageUrl = mPath;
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
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // The cropper reports a failure with its own result code; the error from the
                    // result is shown in the toast.
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == RESULT_OK) {
                // The camera result carries no path, so the file is found through the path that
                // setImageUri recorded before the camera started.
                File mCameraFile = new File(getImagePath());
                if (mCameraFile.isFile()) {
                    double mFilenSize = (mCameraFile.length() / 1024) / 1.0; // in Kb
                    Logger.e("@@@ Image Camera : " + mFilenSize+" @@ "+imgUri.toString());
                    Logger.e("@@@ Image Camera : " + mFilenSize+" @@ "+mCameraFile.getAbsolutePath());
                    if (mFilenSize < 200) {
                        // For a small photo, imageUrl is set to the original capture file, which
                        // is then shown through Glide.
                        imageUrl = getImagePath();
                        Glide.with(getApplicationContext()).load("file:///" + getImagePath())
                                .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                imageView.setImageBitmap(resource);
                            }
                        });
                    } else {
                        // A large capture goes through the same shrink, save and re-measure steps
                        // as the cropped image; only a resized file under 200 KB replaces
                        // imageUrl.
                        Bitmap mBitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String mPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), mBitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + mPath);
                        File mNewFile = new File(mPath);
                        if (mNewFile.isFile()) {
                            mFilenSize = (mNewFile.length() / 1024) / 1.0;
                            Logger.e("@@@ FILe SIZE : " + mFilenSize);
                            if (mFilenSize < 200) {
                                Glide.with(getApplicationContext()).load("file:///" + mPath)
                                        .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        imageView.setImageBitmap(resource);
                                    }
                                });
                                imageUrl = mPath;
                            } else {
                                Toast.makeText(getApplicationContext(), "Camera capture image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                            }
                        }
                    }


                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == RESULT_OK && data != null) {
                Uri mUri = data.getData();
                if (mUri != null) {
                    // The picked Uri is turned into a file path the same way as for the crop
                    // result.
                    String mFilePath = FilePickUtils.getSmartFilePath(getApplicationContext(), mUri);
                    Log.i("@@@", "Image Path : " + mFilePath);
                    Log.e("@@@", "@@@" + mFilePath);
                    try {
                        if (mFilePath != null && !TextUtils.isEmpty(mFilePath)) {
                            File file = new File(mFilePath);
                            if (file.isFile()) {
                                double mFilenSize = (file.length() / 1024) / 1.0; // in Kb
                                // From here the gallery image follows the same 200 KB rule: used
                                // as is when small, otherwise resized once and accepted only if
                                // the new file is under the limit.
                                if (mFilenSize < 200) {
                                    Glide.with(getApplicationContext()).load("file:///" + mFilePath)
                                            .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            imageView.setImageBitmap(resource);
                                        }
                                    });
                                    imageUrl = mFilePath;
                                } else {
                                    Bitmap mBitmap = FilePickUtils.resizeBitMapImage(mFilePath, 576, 486);
                                    String mPath = FilePickUtils.saveGalaryImageOnLitkat(getApplicationContext(), mBitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + mPath);
                                    File mNewFile = new File(mPath);
                                    if (mNewFile.isFile()) {
                                        mFilenSize = (mNewFile.length() / 1024) / 1.0;
                                        Logger.e("@@@ FILe SIZE : " + mFilenSize);
                                        if (mFilenSize < 200) {
                                            Glide.with(getApplicationContext()).load("file:///" + mPath)
                                                    .asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    imageView.setImageBitmap(resource);
                                                }
                                            });
                                            imageUrl = mPath;
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Selected image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Shown when no file path could be resolved from the picked Uri, and
                            // imageUrl is left unchanged.
                            Toast.makeText(getApplicationContext(), "Can not get photo path", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        // Only logs the resume; the fields are not reloaded here, so edits made earlier stay in
        // place when the screen comes back.
        super.onResume();
        Logger.e("@@@onResume Activity");
    }
}
