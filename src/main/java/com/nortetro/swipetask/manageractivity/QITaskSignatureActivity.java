/*
 * Collects two signature images for one QI, supervisor and client, and uploads both with the QI id
 * in one multipart request. Each signature is drawn in SignatureActivity and returned as a file
 * path. Tapping a placeholder or its thumbnail opens the drawing screen for that role, and
 * onActivityResult stores the path and shows the image. A right swipe uploads only when the
 * network is up and both files exist. On success the local QI record is removed, and RESULT_OK
 * tells QITaskListActivity to close as well.
 */
package com.nortetro.swipetask.manageractivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Collects the supervisor and client signatures of a QI and uploads them
 */
public class QITaskSignatureActivity extends BaseManagerActivity implements View.OnClickListener {

    private Button btnSwipe;

    private LinearLayout lnrSVSignature;
    private LinearLayout lnrClientSignature;

    private ImageView imageClientSignature;
    private ImageView imageSVSignature;
    /**
     * Extra key for the QI id, read as a long in onCreate and sent as the id part of the upload.
     */
    public static String TAG_QI_ID = "qi_id";
    private long qi_id;

    /**
     * File paths returned by SignatureActivity. Each stays null until its signature has been
     * drawn, which uploadData reports with a toast.
     */
    private String superVisorSignaturefilePath;
    private String clientSignatureFilePath;

    /**
     * Request codes for the supervisor and client signature screens
     */
    private static int M_EQUEST_CODE_SUPERVISOR = 101;
    private static int M_EQUEST_CODE_CLIENT = 102;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_status);
        actionBar();
        qi_id = getIntent().getExtras().getLong(TAG_QI_ID);
        initView();

    }

    /**
     * Set the views, click listeners and the swipe to upload button here
     */
    private void initView() {
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        btnSwipe.setVisibility(View.VISIBLE);
        btnSwipe.setText(getString(R.string.action_swipe_to_upload_signature));

        lnrSVSignature = (LinearLayout) findViewById(R.id.lnrSVSignature);
        lnrClientSignature = (LinearLayout) findViewById(R.id.lnrClientSignature);

        imageClientSignature = (ImageView) findViewById(R.id.imageClientSignature);
        imageSVSignature = (ImageView) findViewById(R.id.imageSVSignature);

        // Both the placeholder and the thumbnail open the drawing screen, so a signature can be
        // redrawn after it is shown.
        lnrSVSignature.setOnClickListener(this);
        lnrClientSignature.setOnClickListener(this);
        imageClientSignature.setOnClickListener(this);
        imageSVSignature.setOnClickListener(this);

        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(QITaskSignatureActivity.this) {
            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
                // The network check runs before uploadData; without a connection only an alert is
                // shown and nothing is sent.
                if (isNetworkAvailable()) {
                    uploadData();
                } else {
                    showAlertDialog();
                }
            }
        });
    }

    /**
     * To clear the data
     */
    private void ClearData() {
        // Restores both placeholders and hides the thumbnails; the stored file paths are left
        // unchanged.
        lnrSVSignature.setVisibility(View.VISIBLE);
        lnrClientSignature.setVisibility(View.VISIBLE);
        
        imageSVSignature.setVisibility(View.GONE);
        imageClientSignature.setVisibility(View.GONE);
    }

    /**
     * To show the client Signature on UI
     * @param path
     */
    private void setClientImage(String path) {
        // Swaps the placeholder for the thumbnail, then Glide loads the file as a 100 by 100
        // bitmap and sets it on the view when ready.
        lnrClientSignature.setVisibility(View.GONE);
        imageClientSignature.setVisibility(View.VISIBLE);

        Glide.with(getApplicationContext()).load("file:///"+path).asBitmap().into(new SimpleTarget<Bitmap>(100,100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                imageClientSignature.setImageBitmap(resource);
            }
        });
    }

    /**
     * To show the Supervisor Signature on UI
     * @param path
     */
    private void setSVImage(String path) {
        lnrSVSignature.setVisibility(View.GONE);
        imageSVSignature.setVisibility(View.VISIBLE);

        Glide.with(getApplicationContext()).load("file:///"+path).asBitmap().into(new SimpleTarget<Bitmap>(100,100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                imageSVSignature.setImageBitmap(resource);
            }
        });
    }

    /**
     * Uploads both signature images of the QI to the web service
     */
    private void uploadData() {
        File supervisorFile = null;
        File clientFile = null;

        // new File throws NullPointerException for a null path, for example when that signature
        // was never drawn. The catch leaves the File null, and the checks below turn that into a
        // toast.
        try {
            supervisorFile = new File(superVisorSignaturefilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            clientFile = new File(clientSignatureFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The supervisor signature is checked first, so when both are missing only the supervisor
        // toast appears.
        if (supervisorFile != null && supervisorFile.isFile()) {
            if (clientFile != null && clientFile.isFile()) {

                RequestBody requestFileSuperVisior = null;
                RequestBody requestFileClient = null;
                RequestBody requirequestFileId = null;

                if (supervisorFile != null) {
                    requestFileSuperVisior = RequestBody.create(MediaType.parse("image/*"), supervisorFile);
                }
                if (supervisorFile != null) {
                    requestFileClient = RequestBody.create(MediaType.parse("image/*"), clientFile);
                }
                // The QI id is sent as a plain-text part alongside the two image parts.
                requirequestFileId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(qi_id));

                showProgressDialog();
                // Unlike the list load, this service is built without header data; the QI id
                // travels in the request body instead.
                SwipeTaskAppService service = ServiceGenerator.createServicePost(getApplicationContext(), SwipeTaskAppService.class, "https://api.example", true);
                Call<LoginResponse> loginResponseCall = service.setSignatureData(requestFileSuperVisior, requestFileClient, requirequestFileId);
                loginResponseCall.enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(final Call<LoginResponse> call, final Response<LoginResponse> response) {
                        dismissProgressDialog();
                        Logger.e("@@@@ ERROR CODE : " + response.code());
                        if (response.isSuccessful()) {
                            LoginResponse loginResponse = response.body();
                            Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            ClearData();
                            // On success the local QI record is removed and RESULT_OK is returned,
                            // which makes QITaskListActivity finish as well.
                            DatabaseCommands.removeQI(qi_id);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Codes in Constant.mErrorCode show only the connection toast. Other
                            // failures show the message parsed from the error body, and the screen
                            // stays open so the user can retry.
                            if (Constant.mErrorCode.contains(response.code())) {
                                showInternetDownToast();
                            } else {
                                try {
                                    Logger.e("@@@Unsuccessfull");
                                    String errorResponse = response.errorBody().string();
                                    if (!TextUtils.isEmpty(errorResponse)) {
                                        LoginResponse result = new Gson().fromJson(errorResponse, LoginResponse.class);
                                        Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        dismissProgressDialog();
                        Logger.e("@@@Failure : " + t.getMessage());
                        showInternetDownToast();
                    }
                });
            } else {
                Toast.makeText(SwipeTaskApp.getAppContext(), getString(R.string.lbl_signature_client), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(SwipeTaskApp.getAppContext(), getString(R.string.lbl_signature_sv), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result stores the returned path for uploadData and shows the image; a cancelled
        // drawing keeps the previous path.
        if (requestCode == M_EQUEST_CODE_SUPERVISOR && resultCode == Activity.RESULT_OK) {
            superVisorSignaturefilePath = data.getExtras().getString(SignatureActivity.TAG_SIGNATURE);
            setSVImage(superVisorSignaturefilePath);
        } else if (requestCode == M_EQUEST_CODE_CLIENT && resultCode == Activity.RESULT_OK) {
            clientSignatureFilePath = data.getExtras().getString(SignatureActivity.TAG_SIGNATURE);
            setClientImage(clientSignatureFilePath);
        }
    }

    @Override
    public void onClick(View v) {
        // The value sent under TAG_SIGNATURE tells SignatureActivity which role is signing, and
        // the reply comes back under the same key as a file path.
        if (v == lnrSVSignature || v == imageSVSignature) {
            Intent intent = new Intent(getApplicationContext(),SignatureActivity.class);
            intent.putExtra(SignatureActivity.TAG_SIGNATURE,SignatureActivity.TAG_SUPERVISOR);
            startActivityForResult(intent, M_EQUEST_CODE_SUPERVISOR);
        } else if (v == lnrClientSignature || v == imageClientSignature) {
            Intent intent = new Intent(getApplicationContext(),SignatureActivity.class);
            intent.putExtra(SignatureActivity.TAG_SIGNATURE,SignatureActivity.TAG_CLIENT);
            startActivityForResult(intent, M_EQUEST_CODE_CLIENT);
        }
    }
}
