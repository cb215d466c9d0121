/*
 * Collects a note and a location from the crew member and posts them together with the user's id
 * and name from Preferences and a timestamp. A right swipe on btnSwipe runs validateForm, which
 * checks the note, then the location, then the network before calling postToServer. A successful
 * post clears both fields and shows a confirmation toast. Failed posts keep the typed text and
 * show either the internet-down toast or the server's message.
 */
package com.nortetro.swipetask;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.model.FeedbackModel;
import com.nortetro.swipetask.model.Request.RequestFAQ;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {

    private Button btnSwipe;
    private TextView txtCrewName, txtDateTime;
    private EditText edtNotes, edtLocation;
    /**
     * Set once in onCreate. The same value is displayed and sent, so feedback records the time the
     * screen opened, not the time it was submitted.
     */
    private String cdate = "";

    /**
     * Called only after a successful post. Returning focus to the note field readies the form for
     * another entry.
     */
    private void clearData() {
        edtLocation.setText("");
        edtNotes.setText("");
        edtNotes.requestFocus();
    }

    /**
     * Also fills the header texts, so it relies on cdate being set before it runs. As elsewhere,
     * only the right swipe has an action.
     */
    private void initListener() {

        txtDateTime.setText(cdate);
        txtCrewName.setText(Preferences.getUserName(getApplicationContext()));
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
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


    private void initView() {
        btnSwipe = findViewById(R.id.btnSwipe);
        txtCrewName = findViewById(R.id.txtCrewName);
        txtDateTime = findViewById(R.id.txtDateTime);
        edtNotes = findViewById(R.id.edtNotes);
        edtLocation = findViewById(R.id.edtLocation);
        // The swipe button's label comes from the action_faq string resource.
        btnSwipe.setText(getString(R.string.action_faq));
    }

    /**
     * Wraps a FeedbackModel in a RequestFAQ as the request body. Unlike the header-based calls, it
     * uses createServicePost with no header list. Location and note are read again from the fields
     * here, after validateForm has already checked them.
     */
    private void postToServer() {
        FeedbackModel mModel = new FeedbackModel();
        mModel.setUserid(Preferences.getUserId(getApplicationContext()));
        mModel.setFirst_name(Preferences.getFirstName(getApplicationContext()));
        mModel.setLast_name(Preferences.getLastName(getApplicationContext()));
        mModel.setFeedback_date(cdate);
        mModel.setLocation(edtLocation.getText().toString());
        mModel.setNote(edtNotes.getText().toString());

        RequestFAQ mRequestFAQ = new RequestFAQ();
        mRequestFAQ.setFeedback(mModel);
        showProgressDialog();

        SwipeTaskAppService webAppInterface = ServiceGenerator.createServicePost(this, SwipeTaskAppService.class, "https://api.crewshift.example", true);

        Call<LoginResponse> call = webAppInterface.postFeedbackToServer(mRequestFAQ);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                dismissProgressDialog();

                if (response.isSuccessful()) {

                    LoginResponse mLoginResponse = response.body();
                    // The fields are cleared only on success, so a failed attempt keeps the typed
                    // text for a retry.
                    clearData();
                    Toast.makeText(getApplicationContext(), getString(R.string.message_submit_feedback), Toast.LENGTH_LONG).show();

                } else {

                    // Listed status codes show the internet-down toast. Other error bodies are
                    // parsed as a LoginResponse for their message, and a read or parse error is
                    // only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {

                        try {
                            Logger.e("@@@Unsuccessfull");
                            String responseString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseString)) {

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

    /**
     * The note is checked first, so when both fields are empty only the note field is flagged.
     * TextUtils.isEmpty rejects only null or zero-length text, so whitespace-only input passes.
     */
    private void validateForm() {
        String strNote = edtNotes.getText().toString();
        String strLocation = edtLocation.getText().toString();

        if (TextUtils.isEmpty(strNote)) {
            edtNotes.setError(getString(R.string.required) + " " + getString(R.string.lbl_comment));
            edtNotes.requestFocus();
        } else if (TextUtils.isEmpty(strLocation)) {
            edtLocation.setError(getString(R.string.required) + " " + getString(R.string.hint_location));
            edtLocation.requestFocus();
        } else {
            if (isNetworkAvailable()) {
                postToServer();
            } else {
                showAlertDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        actionBar();
        // The timestamp is taken before initListener, which displays it.
        cdate = MyUtils.getCurrentTimeStamp();
        initView();
        initListener();
    }

}
