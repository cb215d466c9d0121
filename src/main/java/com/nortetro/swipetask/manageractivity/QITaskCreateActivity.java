/*
 * Collects a client inspector name and a location and creates a QI on the server, sending the QI
 * id from the starting Intent and the user id as headers. onCreate takes the current timestamp
 * once, then initView finds the views and setData fills the read-only fields and installs a swipe
 * listener on the button. A right swipe runs validateForm, which checks both fields and the
 * network before uploadToServer builds and sends the request. On success the entered name and
 * location go back to the caller with RESULT_OK and the screen finishes; on failure it stays open
 * with a message.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.QIRequestModel;
import com.nortetro.swipetask.model.Request.QIRequest;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QITaskCreateActivity extends BaseManagerActivity {

    /**
     * Extra key for the QI id read in onCreate; the value is also sent as the qi_id request
     * header.
     */
    public static String TAG_QI_ID = "qi_id";
    /**
     * Result keys under which the entered inspector name and location are returned to the caller
     * after a successful create.
     */
    public static String TAG_INSPECTOR_NAME = "InspectorName";
    public static String TAG_INSPECTOR_LOCATION = "InspectorLocation";
    public static String TAG_IS_RATING = "isRating";

    private TextView txtSupervisorName;
    private TextView txtExpectedDate;
    private EditText edtClientInspectorName;
    private EditText edtLocation;
    private Button btnSwipe;

    private long qi_id = 0;
    /**
     * Timestamp captured once in onCreate; the same value is shown in txtExpectedDate and sent as
     * done_on, so what the user sees matches what is submitted even if they wait before swiping.
     */
    private String cdate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_create);

        actionBar();

        // getExtras() must not be null; a missing id defaults to 0, which is then sent as the
        // qi_id header.
        qi_id = getIntent().getExtras().getLong(TAG_QI_ID,0);
        cdate = MyUtils.getCurrentTimeStamp();

        initView();
        setData();
    }

    private void initView() {
        txtSupervisorName = (TextView) findViewById(R.id.txtSupervisorName);
        txtExpectedDate = (TextView) findViewById(R.id.txtExpectedDate);
        edtClientInspectorName = (EditText) findViewById(R.id.edtClientInspectorName);
        edtLocation = (EditText) findViewById(R.id.edtLocation);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);

        btnSwipe.setVisibility(View.VISIBLE);

        btnSwipe.setText(getString(R.string.action_swipe_to_create));
    }

    private void setData(){
        txtSupervisorName.setText(Preferences.getUserName(getApplicationContext()));
        txtExpectedDate.setText(cdate);

        // The button acts only on gestures: a right swipe submits, and the other three directions
        // are ignored.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(QITaskCreateActivity.this) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {

                validateForm();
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
     * Checks the name first, then the location, so only the first empty field gets an error and
     * focus. TextUtils.isEmpty tests length only, so a value made of spaces passes.
     */
    private void validateForm() {
        String eClientInspectorName = edtClientInspectorName.getText().toString();
        String eLocation = edtLocation.getText().toString();

        if (TextUtils.isEmpty(eClientInspectorName)) {
            edtClientInspectorName.setError(getString(R.string.required) + " " + getString(R.string.hint_client_inspector_name));
            edtClientInspectorName.requestFocus();
        } else if (TextUtils.isEmpty(eLocation)) {
            edtLocation.setError(getString(R.string.required) + " " + getString(R.string.hint_location));
            edtLocation.requestFocus();
        } else {
            // Without a network the request is not sent and a dialog is shown instead; the form
            // keeps its input.
            if (isNetworkAvailable()) {
                uploadToServer();
            } else {
                showAlertDialog();
            }
        }
    }

    /**
     * The field texts are read again here, after validation, and wrapped in a QIRequest whose
     * qi_details holds the name, the location and cdate.
     */
    private void uploadToServer() {
        showProgressDialog();

        QIRequest mRequest = new QIRequest();

        QIRequestModel mRequestModel = new QIRequestModel();
        mRequestModel.setClient_name(edtClientInspectorName.getText().toString());
        mRequestModel.setDone_on(cdate);
        mRequestModel.setLocation(edtLocation.getText().toString());

        mRequest.setQi_details(mRequestModel);

        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequest));

        // Headers carry the logged-in user id as sv_id and this screen's qi_id.
        ArrayList<HeaderData> mHeader = new ArrayList<>();

        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeader.add(mHeaderData);

        HeaderData mHeaderData1 = new HeaderData();
        mHeaderData1.setKeyName("qi_id");
        mHeaderData1.setValueName(String.valueOf(qi_id));
        mHeader.add(mHeaderData1);

        SwipeTaskAppService mService = ServiceGenerator.createService(getApplicationContext(),
                SwipeTaskAppService.class,
                "https://api.example", true, mHeader);

        Call<LoginResponse> mCall = mService.setCreateQI(mRequest);
        mCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // On network failure the dialog is dismissed, and the screen stays open with
                // a message.
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    LoginResponse mResponse = response.body();
                    Toast.makeText(getApplication(), "Successfully Create", Toast.LENGTH_LONG).show();
                    // The result Intent reaches the caller only if it started this screen for a
                    // result; setResult comes before finish so the result is in place when the
                    // activity closes.
                    Intent mIntent = new Intent();
                    mIntent.putExtra(TAG_INSPECTOR_NAME,edtClientInspectorName.getText().toString());
                    mIntent.putExtra(TAG_INSPECTOR_LOCATION,edtLocation.getText().toString());
                    setResult(RESULT_OK,mIntent);
                    finish();
                } else {
                    // Codes in Constant.mErrorCode get the connection-problem toast; other errors
                    // show the server's message when the error body has one.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mString = response.errorBody().string();

                            // A server message is shown only if the error body is non-empty JSON.
                            // Parse errors are caught and a generic message is shown.
                            if (!TextUtils.isEmpty(mString)) {
                                Gson mGson = new Gson();
                                LoginResponse mResponse = mGson.fromJson(mString, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Unable to create QI", Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        });

    }

}
