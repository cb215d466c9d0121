/*
 * Lets a crew user edit their profile and send it to the server. initView fills the fields and
 * avatar from Preferences, and initListener wires the camera icon to selectImage and a right swipe
 * to validation and then uploadData. The chosen image comes back through onActivityResult. It
 * keeps an image only when its file is under 200 KB, resizing it once to 576×486 when it is not,
 * and records the accepted path in imageUrl for uploadData to send as an optional multipart part.
 * setImageUri must run before the camera intent starts, so that imgPath names the file the camera
 * writes. After a successful response the edited values go back into Preferences and a
 * Constant.REFRESH broadcast is sent.
 */
package com.nortetro.swipetask.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.FilePickUtils;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileCrewFragment extends BaseFragment {
    /**
     * Request codes that tell camera and gallery results apart in onActivityResult, so the two
     * values must differ.
     */
    private static final int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int PICK_IMAGE_GALLARY = 2;
    public static String TAG_DATA = "TeamData";
    private Button btnSwipe;
    private ImageView imageCamera;
    private EditText edtEmail, edtFirstName, edtLastName, edtPhone, edtPassword;
    /**
     * Absolute path of the file the camera is told to write to; set by setImageUri and read back
     * through getImagePath once the capture returns.
     */
    private String imgPath;
    private ImageView imageView;
    /**
     * File Uri of that same camera target, passed as EXTRA_OUTPUT and logged when the result comes
     * back.
     */
    private Uri imgUri;
    /**
     * Path of the last image that passed the size check; until one does, uploadData finds no file
     * here and sends no image part.
     */
    private String imageUrl = "";

    private void initListener() {
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Checks run in a fixed order (email present, email valid, first name, last name, phone)
        // and stop at the first failure, so only one field shows an error and takes focus at a
        // time. The password is not checked because it is read-only here.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            public void onSwipeRight() {
                String email, firstName, lastName, phone;
                email = edtEmail.getText().toString();
                firstName = edtFirstName.getText().toString();
                lastName = edtLastName.getText().toString();
                phone = edtPhone.getText().toString();

                if (TextUtils.isEmpty(email)) {
                    edtEmail.setError(getString(R.string.required) + " " + getString(R.string.lbl_email));
                    edtEmail.requestFocus();
                }else if (!isValidEmail(email)) {
                    edtEmail.setError(getString(R.string.required) + " " + getString(R.string.lbl_valid_email));
                    edtEmail.requestFocus();
                }  else if (TextUtils.isEmpty(firstName)) {
                    edtFirstName.setError(getString(R.string.required) + " " + getString(R.string.prompt_first_name));
                    edtFirstName.requestFocus();
                } else if (TextUtils.isEmpty(lastName)) {
                    edtLastName.setError(getString(R.string.required) + " " + getString(R.string.prompt_last_name));
                    edtLastName.requestFocus();
                } else if (TextUtils.isEmpty(phone)) {
                    edtPhone.setError(getString(R.string.required) + " " + getString(R.string.prompt_mobile));
                    edtPhone.requestFocus();
                } else {
                    // The upload starts only when every check passes; without a network the
                    // BaseFragment alert is shown and nothing is sent.
                    if (isNetworkAvailable()) {
                        uploadData();
                    } else {
                        showAlertDialog();
                    }
                }
            }

            public void onSwipeLeft() {

            }

            public void onSwipeTop() {

            }

            public void onSwipeBottom() {
            }

        });

    }

    /**
     * Binds the views, loads the stored avatar and prefills every field from Preferences. The
     * password is masked and disabled, so it is shown but cannot be edited, and uploadData never
     * reads it.
     */
    private void initView(View view) {
        imageView = (ImageView) view.findViewById(R.id.imageView);
        edtFirstName = (EditText) view.findViewById(R.id.edtFirstName);
        edtLastName = (EditText) view.findViewById(R.id.edtLastName);
        edtEmail = (EditText) view.findViewById(R.id.edtEmail);
        edtPhone = (EditText) view.findViewById(R.id.edtPhone);
        imageCamera = (ImageView) view.findViewById(R.id.imageCamera);
        btnSwipe = (Button) view.findViewById(R.id.btnSwipe);
        edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        edtPassword.setTypeface(Typeface.DEFAULT);
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());
        Glide.with(getActivity()).load(Preferences.getImage(getActivity())).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(resource);
            }
        });
        edtFirstName.setText(Preferences.getFirstName(getActivity()));
        edtLastName.setText(Preferences.getLastName(getActivity()));
        edtEmail.setText(Preferences.getEmail(getActivity()));
        edtPhone.setText(Preferences.getPhone(getActivity()));
        edtPassword.setText(Preferences.getPassword(getActivity()));
        edtPassword.setEnabled(false);
    }

    /**
     * Offers camera, gallery or cancel. The tapped entry is matched by its label text, so the
     * strings in items and in the equals checks must stay identical.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    try {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // Must run before the intent starts: it sets imgPath, which
                        // onActivityResult reads to find the captured file.
                        imgUri = setImageUri();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        // The result returns under CAMERA_IMAGE_CAPTURE_NORMAL. Any exception
                        // while starting, such as no app to handle the intent, is only printed.
                        startActivityForResult(intent,
                                CAMERA_IMAGE_CAPTURE_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Choose from Gallery")) {
                    try {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent,
                                "Choose a Picture"), PICK_IMAGE_GALLARY);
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
     * Builds the multipart request. The image part is created only when imageUrl points to an
     * existing file; otherwise null is passed for it. The text parts carry user id, email, phone,
     * first name and last name, in the order setProfile takes them.
     */
    private void uploadData() {
        File file = new File(imageUrl);
        if (!file.isFile())
            file = null;

        RequestBody requestFilePdf = null;
        if (file != null) {
            requestFilePdf = RequestBody.create(MediaType.parse("image/*"), file);
        }

        // The stored user id is sent as its string form in a text/plain part.
        RequestBody ids = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(Preferences.getUserId(getActivity())));

        RequestBody email = RequestBody.create(MediaType.parse("text/plain"), edtEmail.getText().toString());

        RequestBody phone = RequestBody.create(MediaType.parse("text/plain"), edtPhone.getText().toString());

        RequestBody fname = RequestBody.create(MediaType.parse("text/plain"), edtFirstName.getText().toString());
        RequestBody lname = RequestBody.create(MediaType.parse("text/plain"), edtLastName.getText().toString());

        // The progress dialog opened here is closed in both onResponse and onFailure.
        showProgressDialog();
        // A final copy of the file reference, so the anonymous callback can tell later whether an
        // image was sent.
        final File finalFile = file;

        SwipeTaskAppService apiService = ServiceGenerator.createServicePost(getActivity(), SwipeTaskAppService.class, "https://api.example", true);
        Call<LoginResponse> call = apiService.setProfile(requestFilePdf,ids,email,phone,fname,lname);

        // The call runs asynchronously, and the callbacks fire after the request completes.
        call.enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                // If the fragment has been detached by the time the response arrives, it returns
                // at once without touching Preferences or showing a toast.
                if (getActivity() == null) {
                    return;
                }
                Logger.e("@@@@ ERROR CODE : " + response.code());
                // On success the edited fields become the stored profile. The user name is first
                // and last name joined by a space, for example "Ana" and "Lee" give "Ana Lee". The
                // image path is stored only when a file was actually sent, so the previous avatar
                // is kept otherwise.
                if (response.isSuccessful()) {
                    Preferences.setFirstName(getActivity(), edtFirstName.getText().toString());
                    Preferences.setLastName(getActivity(), edtLastName.getText().toString());
                    Preferences.setUserName(getActivity(), edtFirstName.getText().toString() + " " + edtLastName.getText().toString());
                    Preferences.setEmail(getActivity(), edtEmail.getText().toString());
                    Preferences.setPhone(getActivity(), edtPhone.getText().toString());
                    if (finalFile != null) {
                        Preferences.setImage(getActivity(), "file:///" + imageUrl);
                    }
                    // The REFRESH broadcast lets other registered screens reload the updated
                    // profile.
                    getActivity().sendBroadcast(new Intent(Constant.REFRESH));
                    LoginResponse response1 = response.body();
                    Toast.makeText(getActivity(), response1.getMessage(), Toast.LENGTH_LONG).show();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    handleErrorCode();
                } else {
                    // For any other failure, the error body is parsed as a LoginResponse and its
                    // message is shown; read or parse errors are only printed.
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String json = "";
                        json = response.errorBody().string();
                        if (!TextUtils.isEmpty(json)) {
                            LoginResponse model = new Gson().fromJson(json, LoginResponse.class);
                            Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // On a network failure the dialog is closed and the error is logged and shown; the
                // fields keep the edited values.
                dismissProgressDialog();
                Logger.e("@@@ Profile update failed : " + t.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Profile could not be saved. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns null until setImageUri has run at least once.
     */
    public String getImagePath() {
        return imgPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL
                    && resultCode == Activity.RESULT_OK) {
                // The camera may not have written the target file, so it is checked with isFile
                // before use.
                File imgFile = new File(getImagePath());
                if (imgFile.isFile()) {
                    long fileSizeInBytes = imgFile.length();
                    // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                    double fileSizeInKB = fileSizeInBytes / 1024;
                    Logger.e("@@@ Image Camera : " + fileSizeInKB + " @@ " + imgUri.toString());
                    Logger.e("@@@ Image Camera : " + fileSizeInKB + " @@ " + imgFile.getAbsolutePath());

                    if (fileSizeInKB < 200) {
                        imageUrl = getImagePath();
                        Glide.with(getActivity()).load("file:///" + getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                imageView.setImageBitmap(resource);
                            }
                        });
                    } else {

                        // For larger files the photo is scaled to 576×486, saved as a new file,
                        // and measured again. Only if that copy is under 200 KB does it become
                        // imageUrl; otherwise a toast is shown and the earlier selection stays.
                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String fileName = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + fileName);
                        File imgFiles = new File(fileName);
                        if (imgFiles.isFile()) {
                            long fileSize = imgFiles.length();
                            // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                            double fileSizeKB = fileSize / 1024;
                            Logger.e("@@@ FILe SIZE : " + fileSizeKB);
                            if (fileSizeKB < 200) {
                                Glide.with(getActivity()).load("file:///" + fileName).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        imageView.setImageBitmap(resource);
                                    }
                                });
                                imageUrl = fileName;
                            } else {
                                Toast.makeText(getActivity(), "Camera capture image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }
            } else if (requestCode == PICK_IMAGE_GALLARY
                    && resultCode == Activity.RESULT_OK) {
                // Either data or its Uri can be null, and then nothing happens.
                // FilePickUtils.getSmartFilePath turns the returned Uri into a file path, and a
                // null or empty path shows the "Can not get photo path" toast.
                if (data != null) {
                    Uri mImageUri = data.getData();
                    if (mImageUri != null) {
                        String realPath = FilePickUtils.getSmartFilePath(getActivity(), mImageUri);

                        Log.i("@@@", "Image Path : " + realPath);
                        Log.e("@@@", "@@@" + realPath);

                        try {
                            if (realPath != null && !TextUtils.isEmpty(realPath)) {
                                File f1 = new File(realPath);
                                if (f1.isFile()) {
                                    long fileSizeInBytes = f1.length();
                                    // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                                    long fileSizeInKB = fileSizeInBytes / 1024;
                                    if (fileSizeInKB < 200) {
                                        Glide.with(getActivity()).load("file:///" + realPath).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                imageView.setImageBitmap(resource);
                                            }
                                        });
                                        imageUrl = realPath;
                                    } else {
                                        Bitmap bitmap = FilePickUtils.resizeBitMapImage(realPath, 576, 486);
                                        String fileName = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), bitmap, false);
                                        Logger.e("@@@ IMAGE PATH : " + fileName);
                                        File imgFiles = new File(fileName);
                                        if (imgFiles.isFile()) {
                                            long fileSize = imgFiles.length();
                                            // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                                            double fileSizeKB = fileSize / 1024;
                                            Logger.e("@@@ FILe SIZE : " + fileSizeKB);
                                            if (fileSizeKB < 200) {
                                                Glide.with(getActivity()).load("file:///" + fileName).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
                                                    @Override
                                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                        imageView.setImageBitmap(resource);
                                                    }
                                                });
                                                imageUrl = fileName;
                                            } else {
                                                Toast.makeText(getActivity(), "Selected image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    }


                                }

                            } else {
                                Toast.makeText(getActivity(), "Can not get photo path",
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The counter is hidden only for a user type of "crew" (compared case-insensitively) whose
        // NFC status is off. initView must run before initListener because the listeners use the
        // bound views.
        String type = Preferences.getUserType(getActivity());
        if (type != null && type.toLowerCase().equalsIgnoreCase("crew")) {
            if (!Preferences.isNFCStatus(getActivity())) {
                hideCounter();
            }
        }
        View view = inflater.inflate(R.layout.fragment_myprofile, container, false);
        initView(view);
        initListener();
        return view;
    }


    /**
     * Chooses where the photo goes: DCIM/<app name> on external storage when it is mounted,
     * otherwise a DCIM folder under the app's external Pictures directory. It creates the folder,
     * names the file image_<current millis>.png, stores its absolute path in imgPath and returns
     * its file Uri. The local imgUri shadows the field; the caller assigns the field.
     */
    public Uri setImageUri() {
        // Store image in dcim
        File file;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", getResources().getString(R.string.app_name));
        } else {
            file = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");
        }

        if (!file.exists()) {
            file.mkdirs();
        }
        String imgurl = "image" + "_" + System.currentTimeMillis() + ".png";
        File newfile = new File(file, imgurl);
        Uri imgUri = Uri.fromFile(newfile);
        this.imgPath = newfile.getAbsolutePath();
        return imgUri;
    }

}
