/*
 * Logs a user in from an email and password together with the device's ANDROID_ID and its FCM
 * token, after making sure the runtime permissions are granted. The login call goes out through
 * ServiceGenerator, and loginCallback copies the reply into Preferences and then opens one of four
 * main screens, picked by profile type and NFC status. A 409 reply offers to force out another
 * session through logoutWebService. fcm_id can change while the screen is shown, because a local
 * broadcast receiver, registered in onResume and removed in onPause, overwrites it. When
 * permissions are missing, login resumes from onRequestPermissionsResult.
 */
package com.nortetro.swipetask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.nortetro.swipetask.model.Responce.ErrorResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    /**
     * Shared request code for the runtime permission request and for the app-settings screen
     * started by goToSettings.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1001;
    public static String TAG_NAME = "name";
    private EditText edtEmail, edtPassword;
    private TextView txtForgotPassword;
    private AlertDialog myDialog;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set in onCreate from Settings.Secure; loginRequest refuses to call the server while this is
     * empty.
     */
    private String android_id = null;
    /**
     * Holds the current FCM token; it may be null until registration finishes and the receiver
     * delivers one.
     */
    private String fcm_id = "";
    private String userType = "";

    private Button btnLogin;

    /**
     * On API 23 and above, adds the permission to permissionsList when it is not granted. It
     * returns false only when the permission is missing and no rationale should be shown, as on a
     * first request or after "don't ask again". It returns true when the permission is granted,
     * when the device is below API 23, or when a rationale applies.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Returns true when nothing is missing or the device is below API 23, so the caller can log in
     * at once. Otherwise it sends one request for every missing permission and returns false, and
     * login continues in onRequestPermissionsResult. Only permissionsList decides whether a
     * request is made.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();
            if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
            if (!addPermission(permissionsList, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("READ_EXTERNAL_STORAGE");
            if (!addPermission(permissionsList, android.Manifest.permission.CAMERA))
                permissionsNeeded.add("CAMERA");
            if (!addPermission(permissionsList, android.Manifest.permission.NFC))
                permissionsNeeded.add("NFC");

            // For example, if only CAMERA is ungranted the request array is {CAMERA} and the
            // method returns false; if all four are granted the list stays empty and it returns
            // true.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a non-cancelable dialog from dialog_logout that shows the server's message. "Force
     * logout" dismisses the dialog and calls logoutWebService with the user id from the 409 body,
     * or shows the no-network alert when offline. "Cancel" only dismisses it.
     */
    private void forcefullyLogout(final Integer mUserID, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
        final View view = inflater.inflate(R.layout.dialog_logout, null);
        builder.setView(view);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        final Button btnYes = (Button) view.findViewById(R.id.btnYes);
        final Button btnNo = (Button) view.findViewById(R.id.btnNo);
        txtTitle.setText(message);
        btnYes.setText("FORCE LOGOUT");
        btnNo.setText("CANCEL");

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialog != null) {
                    myDialog.dismiss();
                }
                if (!isNetworkAvailable()) {
                    showAlertDialog();
                } else {
                    //CallWebService
                    logoutWebService(mUserID);
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialog != null) {
                    myDialog.dismiss();
                }
            }
        });

        builder.setCancelable(false);
        // myDialog keeps the latest dialog so that both button handlers can dismiss it.
        myDialog = builder.create();
        // The title-less window feature has to be requested before show() is called.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.show();
    }

    /**
     * Opens this app's system details page so the user can grant permissions that were refused,
     * reusing the permission request code for the result.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(myAppSettings, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
    }

    private void intiListener() {
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(getApplication(), ForgotPasswordActivity.class);
                startActivity(mIntent);
            }
        });

        // Login is gated on permissions: with all granted it proceeds now, otherwise the
        // permission callback calls loginRequest after the user answers.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Check required permissions before logging in
                if (checkAndRequestPermissions())
                    loginRequest();

            }
        });
    }

    /**
     * Checks inputs in a fixed order (email, password, device id, FCM token) and stops at the
     * first one that fails with a field error or a toast. Only when all are present and the
     * network is up does it show progress and pass the credentials and both ids to
     * ServiceGenerator. The reply is handled by loginCallback, which dismisses the progress
     * dialog.
     */
    private void loginRequest() {
        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();

        if (TextUtils.isEmpty(email)) {
            edtEmail.setError(getString(R.string.required) + " Enter UserName");
            edtEmail.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            edtPassword.setError(getString(R.string.required) + " Enter Password");
            edtPassword.requestFocus();
        } else if (android_id == null || TextUtils.isEmpty(android_id)) {
            Toast.makeText(getApplicationContext(), "Device Id not found", Toast.LENGTH_SHORT).show();
        } else if (fcm_id == null || TextUtils.isEmpty(fcm_id)) {
            Toast.makeText(getApplicationContext(), "FCM Id not found", Toast.LENGTH_SHORT).show();
        } else {
            if (!isNetworkAvailable()) {
                showAlertDialog();
            } else {
                //CallWebService
                Logger.e("@@@@@" + fcm_id);
                showProgressDialog();
                SwipeTaskAppService apiService = ServiceGenerator.createService(SwipeTaskApp.getAppContext(), SwipeTaskAppService.class, "https://api.service.example", email, password, android_id, fcm_id);
                // The call runs asynchronously, and both outcomes are handled in loginCallback.
                apiService.getLogin().enqueue(loginCallback);
            }
        }
    }

    /**
     * Sends the logout call with a single "userid" header and handles the reply inline. On success
     * it clears the stored DB date. A code listed in Constant.mErrorCode is reported as a
     * connection problem, and any other error body is parsed as a LoginResponse so its message can
     * be shown.
     */
    private void logoutWebService(Integer mUserID) {
        showProgressDialog();
        List<HeaderData> mHeader = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("userid");
        // For example, user id 42 becomes the header userid: "42".
        data.setValueName(String.valueOf(mUserID));
        mHeader.add(data);
        SwipeTaskAppService service = ServiceGenerator.createService(SwipeTaskApp.getAppContext(), SwipeTaskAppService.class, "https://api.service.example", true, mHeader);
        Call<LoginResponse> apiCall = service.getLogout();
        apiCall.enqueue(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                // These two checks only log whether OkHttp served the reply from cache, from the
                // network, or from both, as happens with a conditional request.
                if (response.raw().cacheResponse() != null) {
                    Logger.e("@@@@ cacheResponse = true");
                }

                if (response.raw().networkResponse() != null) {
                    Logger.e("@@@@ networkResponse = true");
                }
                if (response.isSuccessful()) {
                    LoginResponse dashboardResponse = (LoginResponse) response.body();
                    Toast.makeText(getApplicationContext(), "Logout Successfully ", Toast.LENGTH_LONG).show();
                    Preferences.setDBDate(getApplicationContext(), null);
                } else {

                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body stream can be read only once; any read or JSON parse
                            // failure is caught and printed, and no toast is shown.
                            String error_data = response.errorBody().string();
                            if (!TextUtils.isEmpty(error_data)) {
                                Gson gson = new Gson();
                                LoginResponse error_response = gson.fromJson(error_data, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), error_response.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Generic confirmation dialog: OK runs the given listener, and Cancel, having a null listener,
     * only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(LoginActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Binds the views and masks the password field. The typeface is reset to the default before
     * the password transformation is applied, so masked text keeps the normal font.
     */
    public void inti() {
        txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
        edtEmail = (EditText) findViewById(R.id.edtemail);
        edtPassword = (EditText) findViewById(R.id.edtpassword);
        edtPassword.setTypeface(Typeface.DEFAULT);
        edtPassword.setTransformationMethod(new PasswordTransformationMethod());
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setText("Login");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //Init NFC
        initNFC();
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The token may not exist yet on first launch; the receiver below fills it in when the
        // "registrationComplete" broadcast arrives.
        fcm_id = FirebaseInstanceId.getInstance().getToken();
        Logger.e("@@@ FCM : " + fcm_id);
        // Created here but registered only in onResume, so token updates arrive only while the
        // screen is in the foreground.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Expects the broadcast to carry the new token in a "token" extra, which replaces
                // whatever was read at startup.
                fcm_id = intent.getExtras().getString("token");
                Logger.e("@@@ FCM : " + fcm_id);
            }
        };
        inti();
        intiListener();
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so the receiver is never left registered while
        // paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission starts out marked granted, so any not in this request (already granted
        // earlier) passes. The real results then overwrite the entries that were requested. For
        // example, a request for {CAMERA} answered DENIED leaves CAMERA denied and opens settings,
        // while a grant re-runs loginRequest, which validates the fields again.
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initial
            perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.NFC, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check for permissions
            if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && perms.get(android.Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED) {
                loginRequest();
            } else {
                // Permission Denied
                goToSettings();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the one used by whatever sends the token broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }

    /**
     * Handles the login reply. On success it stores the profile in Preferences, sets RESULT_OK and
     * routes by the stored profile type. On a 409 it offers a forced logout. Other errors are
     * shown as a toast or as the connection message.
     */
    retrofit2.Callback<LoginResponse> loginCallback = new retrofit2.Callback<LoginResponse>() {
        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                Logger.e("@@@Suceess");
                LoginResponse dashboardResponse = (LoginResponse) response.body();
                // Records the time of this login as a timestamp.
                Preferences.setLoginDate(getApplicationContext(), MyUtils.getCurrentTimeStamp());
                Preferences.setJobTitle(getApplicationContext(), dashboardResponse.getJob_title());
                // The team list is written only when it is non-empty, so an empty or missing list
                // keeps any previously stored teams.
                if (dashboardResponse.getTeams() != null && dashboardResponse.getTeams().size() > 0) {
                    Preferences.setTeamList(getApplicationContext(), dashboardResponse.getTeams());
                }
                // The password is read back from the field when the reply arrives, not when the
                // request was sent.
                Preferences.setPassword(getApplicationContext(), edtPassword.getText().toString());
                Preferences.setFirstName(getApplicationContext(), dashboardResponse.getFirst_name());
                Preferences.setLastName(getApplicationContext(), dashboardResponse.getLast_name());
                Preferences.setUserName(getApplicationContext(), dashboardResponse.getFirst_name() + " " + dashboardResponse.getLast_name());
                Preferences.setEmail(getApplicationContext(), dashboardResponse.getEmail());
                Preferences.setImage(getApplicationContext(), dashboardResponse.getImage_baseurl() + dashboardResponse.getImage_name());
                Preferences.setUserId(SwipeTaskApp.getAppContext(), dashboardResponse.getUser_id());
                Preferences.setPhone(getApplicationContext(), dashboardResponse.getPhone_number());
                Preferences.setRemember(getApplicationContext(), true);
                Preferences.setLanguage(getApplicationContext(), dashboardResponse.getLanguage());
                Preferences.setRefKey(getApplicationContext(), dashboardResponse.getRef_key());
                Preferences.setGroupId(getApplicationContext(), dashboardResponse.getGroup_id());
                // The organization id is the number before the first '-' of ref_key, so "17-abc-9"
                // gives parts[0] "17" and then 17. A null key or a non-numeric prefix throws, is
                // caught, and leaves the stored organization id unchanged.
                try {
                    String orgKey = dashboardResponse.getRef_key();
                    String[] parts = orgKey.split("-");
                    Logger.e("ORG key : " + parts[0]);
                    String id = parts[0];
                    int organizationId = Integer.parseInt(id);
                    Preferences.setOrganizationId(SwipeTaskApp.getAppContext(), organizationId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Preferences.setUserType(getApplicationContext(), dashboardResponse.getProfile_type());
                // The NFC flag is true only when nfc_status equals "ENABLED" regardless of case;
                // any other text stores false.
                if (dashboardResponse.getNfc_status().toUpperCase().equalsIgnoreCase("ENABLED")) {
                    Preferences.setNFCStatus(getApplicationContext(), true);
                } else {
                    Preferences.setNFCStatus(getApplicationContext(), false);
                }

                // Crew accounts also store their interval, their team and their supervisor's
                // details; supervisors skip these fields.
                if (dashboardResponse.getProfile_type().toLowerCase().equalsIgnoreCase("crew")) {
                    Preferences.setInterval(getApplicationContext(), dashboardResponse.getTask_time_interval_min());
                    Preferences.setTeamId(getApplicationContext(), dashboardResponse.getTeam_id());
                    Preferences.setSVFirstName(getApplicationContext(), dashboardResponse.getSv_first_name());
                    Preferences.setSVLastName(getApplicationContext(), dashboardResponse.getSv_last_name());
                    Preferences.setTeamName(getApplicationContext(), dashboardResponse.getTeam_name());
                    Preferences.setRanking(getApplicationContext(), dashboardResponse.getRanking());
                    Preferences.setSVID(getApplicationContext(), dashboardResponse.getSv_id());
                }

                Intent returnIntent = new Intent();
                // Lets an activity that started login for a result know that it succeeded.
                setResult(RESULT_OK, returnIntent);
                // Routing reads the type back from Preferences. Crew and supervisor each split on
                // NFC status into four destinations, and any other type navigates nowhere and
                // stays on this screen.
                String type = Preferences.getUserType(getApplicationContext());
                if (type != null && type.toLowerCase().equalsIgnoreCase("crew")) {
                    if (Preferences.isNFCStatus(getApplicationContext())) {
                        Intent mIntent = new Intent(getApplicationContext(), MainNFCActivity.class);
                        startActivity(mIntent);
                        finish();
                    } else {
                        Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                } else if (type != null && type.toLowerCase().equalsIgnoreCase("supervisor")) {
                    if (Preferences.isNFCStatus(getApplicationContext())) {
                        Intent mIntent = new Intent(getApplicationContext(), ManagerMainNFCActivity.class);
                        startActivity(mIntent);
                        finish();
                    } else {
                        Intent mIntent = new Intent(getApplicationContext(), ManagerMainActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                }

            } else {

                // A 409 body is parsed as an ErrorResponse whose user id and message feed the
                // forced-logout dialog; an empty body or a parse failure shows nothing.
                if (response.code() == 409) {
                    Gson gson = new Gson();
                    try {
                        String error_data = response.errorBody().string();
                        if (!TextUtils.isEmpty(error_data)) {
                            ErrorResponse errorData = gson.fromJson(error_data, ErrorResponse.class);
                            forcefullyLogout(errorData.getUser_id(), errorData.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Codes in Constant.mErrorCode get the generic connection toast instead of the
                    // server's message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error_data = response.errorBody().string();
                            if (!TextUtils.isEmpty(error_data)) {
                                Gson gson = new Gson();
                                ErrorResponse error_response = gson.fromJson(error_data, ErrorResponse.class);
                                Toast.makeText(LoginActivity.this, error_response.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            dismissProgressDialog();
            showInternetDownToast();
        }
    };
}
