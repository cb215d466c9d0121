/*
 * Lets a signed-in user edit their profile. Fields are filled from Preferences, a photo can come
 * from the camera or the gallery, and a right swipe on the button checks the form and posts it as
 * a multipart request. onCreateView restores the pending camera file, then initView fills the
 * views and initListener wires the camera icon and the swipe button. selectImage launches the
 * camera or picker, and onActivityResult checks the returned file's size, shrinks it if needed,
 * previews it and stores its path in imageUrl. uploadData reads imageUrl and the text fields, and
 * on success copies the values back into Preferences and broadcasts a refresh.
 */
package com.nortetro.swipetask.fragment.superuser;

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
import com.nortetro.swipetask.utility.BaseManagerFragment;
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

public class EditProfileSVFragment extends BaseManagerFragment {

    public static String TAG_DATA = "TeamData";
    /**
     * Request codes that let onActivityResult tell a camera result (1) from a gallery result (2).
     */
    private final static int CAMERA_IMAGE_CAPTURE_NORMAL = 1;
    private static final int PICK_IMAGE_GALLARY = 2;
    private ImageView imageView, imageCamera;
    private EditText edtFirstName, edtLastName, edtEmail, edtPhone, edtPassword;
    private Button btnSwipe;
    /**
     * Path of the photo chosen for upload. The empty default names no file, so uploadData sends no
     * image until onActivityResult sets this.
     */
    private String imageUrl = "";
    /**
     * Uri and absolute path of the file the camera is told to write. setImageUri sets both, and
     * onSaveInstanceState keeps them so the capture can still be found if the fragment is
     * recreated while the camera is open.
     */
    private Uri imgUri;
    private String imgPath;

    private void initListener() {
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Only a right swipe acts here; the top, left and bottom handlers are empty.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {
                String strEmail = edtEmail.getText().toString();
                String strFirstName = edtFirstName.getText().toString();
                String strLastName = edtLastName.getText().toString();
                String strPhone = edtPhone.getText().toString();

                // Checks run in this order: email present, email valid, first name, last name,
                // phone. The first failing field gets an error and focus, and nothing is sent. The
                // password is not checked, because it is read-only and not uploaded.
                if (TextUtils.isEmpty(strEmail)) {
                    edtEmail.setError(getString(R.string.required) + " " + getString(R.string.lbl_email));
                    edtEmail.requestFocus();
                } else if (!isValidEmail(strEmail)) {
                    edtEmail.setError(getString(R.string.required) + " " + getString(R.string.lbl_valid_email));
                    edtEmail.requestFocus();
                } else if (TextUtils.isEmpty(strFirstName)) {
                    edtFirstName.setError(getString(R.string.required) + " " + getString(R.string.prompt_first_name));
                    edtFirstName.requestFocus();
                } else if (TextUtils.isEmpty(strLastName)) {
                    edtLastName.setError(getString(R.string.required) + " " + getString(R.string.prompt_last_name));
                    edtLastName.requestFocus();
                } else if (TextUtils.isEmpty(strPhone)) {
                    edtPhone.setError(getString(R.string.required) + " " + getString(R.string.prompt_mobile));
                    edtPhone.requestFocus();
                } else {

                    // With no network the request is not attempted, and an alert is shown instead.
                    if (isNetworkAvailable()) {
                        uploadData();
                    } else {
                        showAlertDialog();
                    }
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

    private void initView(View view) {
        imageView = (ImageView) view.findViewById(R.id.imageView);
        edtFirstName = (EditText) view.findViewById(R.id.edtFirstName);
        edtLastName = (EditText) view.findViewById(R.id.edtLastName);
        edtEmail = (EditText) view.findViewById(R.id.edtEmail);
        edtPhone = (EditText) view.findViewById(R.id.edtPhone);
        imageCamera = (ImageView) view.findViewById(R.id.imageCamera);
        btnSwipe = (Button) view.findViewById(R.id.btnSwipe);
        edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        // The password field gets the default typeface and is masked with dots. It is filled from
        // Preferences below and then disabled, so it is shown but cannot be edited here, and
        // uploadData never reads it.
        edtPassword.setTypeface(Typeface.DEFAULT);
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());

        // Loads the saved profile image as a bitmap sized to a 100x100 target and shows it once
        // ready. The load is asynchronous, so the text fields below are filled before the picture
        // appears.
        Glide.with(getActivity())
                .load(Preferences.getImage(getActivity()))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap loadedImage, GlideAnimation anim) {
                        imageView.setImageBitmap(loadedImage);
                    }
                });

        edtFirstName.setText(Preferences.getFirstName(getActivity()));
        edtLastName.setText(Preferences.getLastName(getActivity()));
        edtEmail.setText(Preferences.getEmail(getActivity()));
        edtPhone.setText(Preferences.getPhone(getActivity()));
        edtPassword.setText(Preferences.getPassword(getActivity()));
        edtPassword.setEnabled(false);

    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by their label text, so a label renamed in items must also
                // be renamed in these comparisons.
                if (items[item].equals("Take Photo")) {

                    try {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                        // Location to save image
                        imgUri = setImageUri();

                        // setImageUri has just stored imgPath, which onActivityResult reads back
                        // to find the photo, since with EXTRA_OUTPUT the image is written to that
                        // file.
                        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imgUri);
                        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(cameraIntent, CAMERA_IMAGE_CAPTURE_NORMAL);

                    } catch (Exception e) {
                        // Any failure while building or launching the camera intent, such as no
                        // app to handle it, is printed and reported with a toast.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Can not open camera", Toast.LENGTH_LONG).show();
                    }


                } else if (items[item].equals("Choose from Gallery")) {
                    try {
                        Intent intent = new Intent();
                        // Show only images, no videos or anything else
                        intent.setType("image/*");
                        // ACTION_GET_CONTENT hands back a content Uri in the result Intent, which
                        // onActivityResult turns into a file path.
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Always show the chooser (if there are multiple options available)
                        startActivityForResult(
                                Intent.createChooser(intent, "Choose a Picture"),
                                PICK_IMAGE_GALLARY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals("Cancel")) {
                    // Cancel only closes the dialog; imageUrl and the preview stay as they were.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Builds the multipart fields and posts them. The image part is created only when imageUrl
     * names an existing file; with the initial empty path, or a file deleted since, typedFile
     * stays null. The user id comes from Preferences and the other text parts come from the form
     * as typed.
     */
    private void uploadData() {
        File file = new File(imageUrl);
        File imagefile = null;
        if (file.isFile()) {
            imagefile = file;
        }

        RequestBody typedFile = null;
        if (imagefile != null) {
            typedFile = RequestBody.create(MediaType.parse("image/*"),
                    imagefile);
        }
        RequestBody userid = RequestBody.create(MediaType.parse("text/plain"),
                String.valueOf(Preferences.getUserId(getActivity())));

        RequestBody email = RequestBody.create(MediaType.parse("text/plain"),
                edtEmail.getText().toString());

        RequestBody mobileno = RequestBody.create(MediaType.parse("text/plain"),
                edtPhone.getText().toString());

        RequestBody firstName = RequestBody.create(MediaType.parse("text/plain"),
                edtFirstName.getText().toString());

        RequestBody lastName = RequestBody.create(MediaType.parse("text/plain"),
                edtLastName.getText().toString());


        showProgressDialog();
        // A final copy is needed so the anonymous callback can tell whether an image was sent.
        final File finalImagefile = imagefile;
        // The call is enqueued, so the callbacks run later on; both of them close the progress
        // dialog shown above before doing anything else.
        ServiceGenerator.createServicePost(getActivity(), SwipeTaskAppService.class, "https://api.example", true).setProfile(typedFile, userid, email, mobileno, firstName, lastName).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                // If the fragment has been detached when the response arrives, there is no
                // Activity to save preferences or show toasts with, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    // On success the local copy is updated to match what was sent. The user name
                    // becomes first and last name joined by one space, so Ann and Lee give "Ann
                    // Lee".
                    Preferences.setFirstName(getActivity(), edtFirstName.getText().toString());
                    Preferences.setLastName(getActivity(), edtLastName.getText().toString());
                    Preferences.setUserName(getActivity(), edtFirstName.getText().toString()+" "+edtLastName.getText().toString());
                    Preferences.setEmail(getActivity(), edtEmail.getText().toString());
                    Preferences.setPhone(getActivity(), edtPhone.getText().toString());
                    if (finalImagefile != null) {
                        Preferences.setImage(getActivity(), "file:///"+imageUrl);
                    }
                    // The REFRESH broadcast lets other screens reload the updated profile.
                    getActivity().sendBroadcast(new Intent(Constant.REFRESH));
                    LoginResponse category = response.body();
                    Toast.makeText(getActivity(), category.getMessage(), Toast.LENGTH_LONG).show();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    handleErrorCode();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String erroBody = response.errorBody().string();
                        if (!TextUtils.isEmpty(erroBody)) {
                            Gson gson = new Gson();
                            LoginResponse userResponse = gson.fromJson(erroBody, LoginResponse.class);
                            Toast.makeText(getActivity(), userResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // On a network failure the progress dialog is closed and the connection toast
                // shown.
                dismissProgressDialog();
                handleErrorCode();
            }
        });
    }

    /**
     * Returns the path setImageUri chose for the last camera capture, or null if no capture was
     * started and none was restored.
     */
    public String getImagePath() {
        return imgPath;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            if (requestCode == CAMERA_IMAGE_CAPTURE_NORMAL && resultCode == Activity.RESULT_OK) {

                // Sizes are in KB, using integer division before the value is widened to double. A
                // file of 204799 bytes gives 199 and is used as is, while 204800 bytes gives 200
                // and goes to resizing.
                File file = new File(getImagePath());
                if (file.isFile()) {
                    double length = file.length() / 1024;
                    Logger.e("@@@ Image Camera : " + length + " @@ " + imgUri.toString());
                    Logger.e("@@@ Image Camera : " + length + " @@ " + file.getAbsolutePath());
                    if (length < 200) {
                        imageUrl = getImagePath();
                        Glide.with(getActivity())
                                .load("file:///" + imageUrl)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(100, 100) {
                                    @Override
                                    public void onResourceReady(Bitmap loadedImage, GlideAnimation anim) {
                                        imageView.setImageBitmap(loadedImage);
                                    }
                                });


                    } else {
                        // Larger captures are decoded through FilePickUtils with the bounds 576
                        // and 486, written to a new file and measured again. Only a result under
                        // 200 KB is previewed and kept in imageUrl; otherwise imageUrl keeps its
                        // earlier value.
                        Bitmap mBitmap = FilePickUtils.resizeBitMapImage(getImagePath(), 576, 486);
                        String path = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), mBitmap, false);
                        Logger.e("@@@ IMAGE PATH : " + path);
                        File file2 = new File(path);
                        if (file2.isFile()) {
                            double length1 = file2.length() / 1024;
                            Logger.e("@@@ FILe SIZE : " + length1);

                            if (length1 < 200) {
                                Glide.with(getActivity())
                                        .load("file:///" + path)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>(100, 100) {
                                            @Override
                                            public void onResourceReady(Bitmap loadedImage, GlideAnimation anim) {
                                                imageView.setImageBitmap(loadedImage);
                                            }
                                        });
                                imageUrl = path;
                            } else {
                                Toast.makeText(getActivity(), "Camera capture image size should be less than 100 KB", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                }
            } else if (requestCode == PICK_IMAGE_GALLARY && resultCode == Activity.RESULT_OK
                    && null != data) {
                // The gallery flow mirrors the camera one, but the path comes from resolving the
                // returned content Uri through FilePickUtils.getSmartFilePath.
                Uri uri = data.getData();

                if (uri != null) {
                    // This local variable shadows the imgPath field, which only the camera flow
                    // sets.
                    String imgPath = FilePickUtils.getSmartFilePath(getActivity(), uri);
                    Log.i("@@@", "Image Path : " + imgPath);
                    Log.e("@@@", "@@@" + imgPath);
                    try {
                        // A null or empty path means the Uri could not be turned into a file, and
                        // the user is told so with a toast.
                        if (imgPath != null && !TextUtils.isEmpty(imgPath)) {
                            File file = new File(imgPath);
                            if (file.isFile()) {
                                // Here the size stays a long, and the same 200 KB limit applies as
                                // in the camera branch.
                                long length = file.length() / 1024;
                                if (length < 200) {
                                    Glide.with(getActivity())
                                            .load("file:///" + imgPath)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>(100, 100) {
                                                @Override
                                                public void onResourceReady(Bitmap loadedImage, GlideAnimation anim) {
                                                    imageView.setImageBitmap(loadedImage);
                                                }
                                            });
                                    imageUrl = imgPath;
                                } else {
                                    Bitmap mBitmap = FilePickUtils.resizeBitMapImage(imgPath, 576, 486);
                                    String path = FilePickUtils.saveGalaryImageOnLitkat(getActivity(), mBitmap, false);
                                    Logger.e("@@@ IMAGE PATH : " + path);
                                    File file2 = new File(path);
                                    if (file2.isFile()) {
                                        double length1 = file2.length() / 1024;
                                        Logger.e("@@@ FILe SIZE : " + length1);

                                        if (length1 < 200) {
                                            Glide.with(getActivity())
                                                    .load("file:///" + path)
                                                    .asBitmap()
                                                    .into(new SimpleTarget<Bitmap>(100, 100) {
                                                        @Override
                                                        public void onResourceReady(Bitmap loadedImage, GlideAnimation anim) {
                                                            imageView.setImageBitmap(loadedImage);
                                                        }
                                                    });
                                            imageUrl = path;
                                        } else {
                                            Toast.makeText(getActivity(), "Selected image size should be less than 100 KB", Toast.LENGTH_LONG).show();

                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "Can not get photo path", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions anywhere in result handling are caught and printed rather than crashing
            // the screen.
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprofile, container, false);
        // The camera file path is restored before the views and listeners are set up, so a capture
        // that finishes after the fragment was recreated can still be located.
        if (savedInstanceState != null) {
            imgPath = savedInstanceState.getString("imgPath");
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving imgPath and imgUri covers the case where this fragment's Activity is destroyed
        // while the camera app is running.
        outState.putString("imgPath", imgPath);
        outState.putParcelable("imgUri", imgUri);
    }

    /**
     * Chooses where the camera should write. On mounted external storage this is a DCIM folder
     * named after the app; otherwise it is a DCIM folder inside the app's own external pictures
     * directory, created if missing. The file name uses the current time in milliseconds, so each
     * capture gets a new file. As a side effect it sets the imgPath field, while the caller stores
     * the returned Uri.
     */
    public Uri setImageUri() {
        // Store image in dcim
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", getResources().getString(R.string.app_name));
        } else {
            file = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/DCIM/");
        }

        if (!file.exists()) {
            file.mkdirs();
        }

        String imgName = "image_" + System.currentTimeMillis() + ".png";
        File imgFile = new File(file, imgName);
        Uri imgUri = Uri.fromFile(imgFile);
        this.imgPath = imgFile.getAbsolutePath();
        return imgUri;

    }


}
