/*
 * Requests a password reset for an entered email address. Tapping btnSwipe (a click, not a swipe)
 * validates the email, checks the network and calls uploadData, which sends the email as a request
 * header. On success the server's message is toasted and the screen closes. Listed error codes
 * show the internet-down toast, and other error bodies are parsed for a message.
 */
package com.nortetro.swipetask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    private Button btnSwipe;
    EditText emailInput;

    private void initView() {
        emailInput = (EditText) findViewById(R.id.edtEmail);
        btnSwipe = findViewById(R.id.btnSwipe);

        // A plain click triggers submission here, unlike the swipe gesture used on the other
        // screens.
        btnSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String emailStr = emailInput.getText().toString();
                // focusView is set in each branch that sets cancel, so it is non-null whenever
                // cancel is true.
                boolean cancel = false;
                View focusView = null;
                if (TextUtils.isEmpty(emailStr)) {
                    emailInput.setError(getString(R.string.required) + " " + getString(R.string.lbl_email));
                    focusView = emailInput;
                    cancel = true;
                } else if (!isValidEmail(emailStr)) {
                    emailInput.setError(getString(R.string.required) + " " + getString(R.string.lbl_valid_email));
                    focusView = emailInput;
                    cancel = true;
                }

                if (cancel) {
                    focusView.requestFocus();
                } else {
                    if (!isNetworkAvailable()) {
                        showAlertDialog();
                    } else {
                        uploadData();
                    }
                }
            }
        });

    }

    /**
     * Sends the email only as an "email" header with no body. The address is read again from the
     * field at call time.
     */
    private void uploadData() {

        showProgressDialog();

        ArrayList<HeaderData> mHeaderArrayList = new ArrayList<HeaderData>();
        HeaderData mHeaderModel = new HeaderData();
        mHeaderModel.setKeyName("email");
        mHeaderModel.setValueName(emailInput.getText().toString());

        mHeaderArrayList.add(mHeaderModel);


        SwipeTaskAppService webAppInterface = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.crewshift.example", true,mHeaderArrayList);

        Call<LoginResponse> call = webAppInterface.setForgotPassword();

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    // The toast uses the message from the successful body, and finish returns to
                    // the previous screen.
                    LoginResponse mLoginResponse = response.body();
                    Toast.makeText(getApplicationContext(),mLoginResponse.getMessage(),Toast.LENGTH_LONG).show();
                    finish();
                } else {

                    // Listed status codes are treated as a lost connection. Other error bodies are
                    // parsed as a LoginResponse for their message, and any read or parse error is
                    // only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String responseString = response.errorBody().string();
                            if(!TextUtils.isEmpty(responseString)) {
                                LoginResponse mResponse = new Gson().fromJson(responseString, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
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
                showInternetDownToast();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        actionBar();
        initView();
    }


    /**
     * Only logs the resume. Nothing is refreshed when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("@@@onResume Activity");
    }

}
