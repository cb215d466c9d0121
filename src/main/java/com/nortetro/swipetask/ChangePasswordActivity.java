/*
 * Lets the user change their password. Three masked fields are checked when the button is pressed.
 * If they pass and a network is available, the user id and MD5 hashes of the old and new passwords
 * go to the server as key/value pairs. The server's reply message is then shown as a toast. A
 * progress dialog is shown before the request and dismissed first in both the response and failure
 * callbacks.
 */
package com.nortetro.swipetask;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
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
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * These fields are read in the click check and again in uploadData, so the request uses
     * whatever text the fields hold when it is built.
     */
    EditText oldPassword;
    EditText newPassword;
    EditText confirmPassword;
    private Button btnSwipe;

    private void initView() {
        oldPassword = (EditText) findViewById(R.id.edtOldPassword);
        newPassword = (EditText) findViewById(R.id.edtNewPassword);
        confirmPassword = (EditText) findViewById(R.id.edtConform);

        // Each field gets the default typeface and a password transformation, so its characters
        // show masked in the default font.
        oldPassword.setTypeface(Typeface.DEFAULT);
        oldPassword.setTransformationMethod(new PasswordTransformationMethod());
        newPassword.setTypeface(Typeface.DEFAULT);
        newPassword.setTransformationMethod(new PasswordTransformationMethod());
        confirmPassword.setTypeface(Typeface.DEFAULT);
        confirmPassword.setTransformationMethod(new PasswordTransformationMethod());

        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        btnSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first problem, so only one error is
                // shown at a time; with both old and new empty, only the old field is flagged.
                boolean cancel = false;
                View focusView = null;

                String oldPassTxt = oldPassword.getText().toString();
                String newPassTxt = newPassword.getText().toString();
                String conPassTxt = confirmPassword.getText().toString();

                if (TextUtils.isEmpty(oldPassTxt)) {
                    oldPassword.setError(getString(R.string.required) + " " + getString(R.string.prompt_old_password));
                    focusView = oldPassword;
                    cancel = true;
                } else if (TextUtils.isEmpty(newPassTxt)) {
                    newPassword.setError(getString(R.string.required) + " " + getString(R.string.prompt_new_password));
                    focusView = newPassword;
                    cancel = true;
                } else if (TextUtils.isEmpty(conPassTxt)) {
                    confirmPassword.setError(getString(R.string.required) + " " + getString(R.string.prompt_conf_pass));
                    focusView = confirmPassword;
                    cancel = true;
                } else if (!newPassTxt.equals(conPassTxt)) {
                    confirmPassword.setError(getString(R.string.required) + " " + getString(R.string.prompt_both_pass));
                    focusView = confirmPassword;
                    cancel = true;
                }

                // Every branch that sets cancel also sets focusView, so it is non-null here.
                if (cancel) {
                    focusView.requestFocus();
                } else {
                    // Without a network the alert dialog is shown and no request is made.
                    if (isNetworkAvailable()) {
                        uploadData();
                    } else {
                        showAlertDialog();
                    }
                }
            }
        });
    }

    private void uploadData() {
        showProgressDialog();

        ArrayList<HeaderData> data = new ArrayList<>();

        HeaderData userId = new HeaderData();
        userId.setKeyName("userid");
        // Appending an empty string turns the stored user id into the String that setValueName
        // receives.
        userId.setValueName(Preferences.getUserId(getApplicationContext()) + "");
        data.add(userId);

        HeaderData oldPass = new HeaderData();
        oldPass.setKeyName("old_password");
        // Only the md5Password result of each password is put in the list; the plain text is not.
        oldPass.setValueName(ServiceGenerator.md5Password(oldPassword.getText().toString()));
        data.add(oldPass);

        HeaderData newPass = new HeaderData();
        newPass.setKeyName("new_password");
        newPass.setValueName(ServiceGenerator.md5Password(newPassword.getText().toString()));
        data.add(newPass);

        // setPassword takes no arguments, so the user id and hashes reach the request only through
        // this list passed to createService.
        SwipeTaskAppService appService = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.backend.example", true, data);
        final Call<LoginResponse> call = appService.setPassword();
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                // On success the body's message is toasted; nothing else on the screen changes.
                if (response.isSuccessful()) {
                    LoginResponse reg = response.body();
                    Toast.makeText(getApplicationContext(), reg.getMessage(), Toast.LENGTH_LONG).show();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    // Other error codes are parsed as LoginResponse JSON to show the server's
                    // message. An empty body shows nothing. If reading or parsing throws, the
                    // toast falls back to the code and status text, such as "500 Internal Server
                    // Error".
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String str = response.errorBody().string();
                        if (!TextUtils.isEmpty(str)) {
                            Gson gson = new Gson();
                            LoginResponse getError = gson.fromJson(str, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), getError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), response.code() + " " + response.message(), Toast.LENGTH_LONG).show();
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
        // The layout must be set before initView, whose findViewById calls look up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        actionBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("@@@onResume Activity");
    }
}
