/*
 * Shows the end-of-shift summary for the crew member stored in Preferences and lets them confirm
 * the end of the shift with a right swipe. onCreate binds the views, wires the listeners and then
 * requests the summary, whose callback fills the counters through setWSData. A right swipe opens a
 * confirmation dialog, and its Yes button calls endShiftWs, which sends the crew id and the
 * current time as headers. On success the swipe button is hidden and an overlay with a thank-you
 * line and any server notes appears. Tapping imageViewDone clears the stored shift data and the
 * task table, then restarts MainActivity in a fresh task.
 */
package com.nortetro.swipetask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.Responce.EndOfShiftSummaryResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.StartShiftResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EndOfShiftActivity extends BaseActivity {

    private Button btnSwipe;
    private ImageView img_profile, imageViewDone;
    private TextView txtName, txtProfileType, txtTask, txtShiftTime, txtTraining, txtSuperTask, txtProductivityRating, txtIncompletedTask, txtUserName, txtNotes;
    private RelativeLayout relTransparant;
    /**
     * Holds the confirmation dialog built by the latest right swipe so that later swipes and the
     * dialog's own buttons can dismiss it; it is replaced on every swipe.
     */
    private AlertDialog myShiftEnd ;

    /**
     * Sends crew_id and actual_shift_end as request headers through postStartShift, with no body.
     * A successful response switches the screen to the overlay state. Codes listed in
     * Constant.mErrorCode show the internet-down toast. Any other error body is parsed as a
     * LoginResponse only to toast its message.
     */
    private void endShiftWs() {
        // The end time is read from the device clock when the swipe is confirmed, not when the
        // response arrives.
        String strShiftEndTime = MyUtils.getCurrentTimeOnly();
        showProgressDialog();
        ArrayList<HeaderData> mHeaderArrayList = new ArrayList<>();
        HeaderData mHeaderModel = new HeaderData();
        mHeaderModel.setKeyName("crew_id");
        mHeaderModel.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeaderArrayList.add(mHeaderModel);

        HeaderData mShiftModel = new HeaderData();
        mShiftModel.setKeyName("actual_shift_end");
        mShiftModel.setValueName(strShiftEndTime);
        mHeaderArrayList.add(mShiftModel);

        SwipeTaskAppService webAppInterface = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.crewshift.example", true,mHeaderArrayList);
        Call<StartShiftResponse> call = webAppInterface.postStartShift();
        call.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {

                // Dismissing first means every branch below, including the error and exception
                // paths, closes the progress dialog.
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    StartShiftResponse mStartShiftResponse = response.body();

                    // Hiding the swipe button removes the way to open the confirmation dialog
                    // again once the shift has ended.
                    btnSwipe.setVisibility(View.GONE);
                    relTransparant.setVisibility(View.VISIBLE);
                    txtUserName.setText("THANKS  " + Preferences.getUserName(getApplicationContext()) + "!");
                    // Notes are written only when the server returns them; otherwise txtNotes
                    // keeps whatever text the layout gave it.
                    if (mStartShiftResponse.getNotes() != null) {
                        txtNotes.setText(mStartShiftResponse.getNotes());
                    }

                } else {

                    // Listed status codes are treated like a lost connection rather than an error
                    // with a readable message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // A failure to read or parse the error body is only printed, so in
                            // that case the user sees no message at all.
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
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    /**
     * Fetches the shift summary using only the crew_id header and hands a successful body to
     * setWSData. Its error and failure branches behave the same as those in endShiftWs.
     */
    private void getWebServiceData() {
        showProgressDialog();

        ArrayList<HeaderData> mHeaderArrayList = new ArrayList<>();
        HeaderData mHeaderModel = new HeaderData();
        mHeaderModel.setKeyName("crew_id");
        mHeaderModel.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));

        mHeaderArrayList.add(mHeaderModel);

        SwipeTaskAppService webAppInterface = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.crewshift.example", true,mHeaderArrayList);

        Call<EndOfShiftSummaryResponse> call = webAppInterface.getEndOfShiftSummary();

        call.enqueue(new Callback<EndOfShiftSummaryResponse>() {
            @Override
            public void onResponse(Call<EndOfShiftSummaryResponse> call, Response<EndOfShiftSummaryResponse> response) {

                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    EndOfShiftSummaryResponse mCompletedTaskResponse = response.body();
                    setWSData(mCompletedTaskResponse);

                } else {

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
            public void onFailure(Call<EndOfShiftSummaryResponse> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }
        });

    }

    /**
     * Fills the summary views. The task counter reads "closed/total", and the shift time reads
     * "actual/planned" in minutes on two lines. Each duration is computed only when both its start
     * and its end strings are present; otherwise it stays 0. For example, a planned shift with no
     * start string shows "510/0".
     */
    private void setWSData(EndOfShiftSummaryResponse mMyLastShiftResponse) {

        long diff = 0;
        long actualdiff = 0;
        txtTask.setText(String.valueOf(mMyLastShiftResponse.getClosed_tasks()) + "/" + String.valueOf(mMyLastShiftResponse.getTotal_tasks()));
        // A shift that has not ended yet counts up to the current time. For this, the missing end
        // is written into the response object itself, so the actual duration below is always
        // computed when an actual start exists.
        if (mMyLastShiftResponse.getActual_shift_end() == null || TextUtils.isEmpty(mMyLastShiftResponse.getActual_shift_end())) {
            mMyLastShiftResponse.setActual_shift_end(MyUtils.getCurrentTimeOnly());
        }
        if (mMyLastShiftResponse.getActual_shift_end() != null && !TextUtils.isEmpty(mMyLastShiftResponse.getActual_shift_end()) && mMyLastShiftResponse.getActual_shift_start() != null && !TextUtils.isEmpty(mMyLastShiftResponse.getActual_shift_start())) {
            // Both times are placed on today's date, so the difference depends only on the
            // time-of-day gap between them.
            String endDate = MyUtils.getCurrentDate() + " " + mMyLastShiftResponse.getActual_shift_end();
            String startDate = MyUtils.getCurrentDate() + " " + mMyLastShiftResponse.getActual_shift_start();

            Date endShift = MyUtils.getMySystemDate(endDate);
            Date startShift = MyUtils.getMySystemDate(startDate);

            long diffInMs = endShift.getTime() - startShift.getTime();
            // toMinutes truncates. For example, 5,399,000 ms gives 89, and a 9:00 to 17:30 gap of
            // 30,600,000 ms gives 510.
            actualdiff = TimeUnit.MILLISECONDS.toMinutes(diffInMs);
        }

        if (mMyLastShiftResponse.getShift_end() != null && !TextUtils.isEmpty(mMyLastShiftResponse.getShift_end()) && mMyLastShiftResponse.getShift_start() != null && !TextUtils.isEmpty(mMyLastShiftResponse.getShift_start())) {
            String endDate = MyUtils.getCurrentDate() + " " + mMyLastShiftResponse.getShift_end();
            String startDate = MyUtils.getCurrentDate() + " " + mMyLastShiftResponse.getShift_start();

            Date endShift = MyUtils.getMySystemDate(endDate);
            Date startShift = MyUtils.getMySystemDate(startDate);

            long diffInMs = endShift.getTime() - startShift.getTime();
            diff = TimeUnit.MILLISECONDS.toMinutes(diffInMs);
        }

        String res = String.valueOf(actualdiff) + "/" + String.valueOf(diff);
        txtShiftTime.setText(res + "\n(min)");

        // The incomplete count is the size of the returned list; if the list is null, the view
        // keeps its layout text.
        if (mMyLastShiftResponse.getUncompleted_tasks() != null) {
            txtIncompletedTask.setText(String.valueOf(mMyLastShiftResponse.getUncompleted_tasks().size()));
        }

        txtTraining.setText(String.valueOf(mMyLastShiftResponse.getTrainings_completed()));
        txtSuperTask.setText(String.valueOf(mMyLastShiftResponse.getTotal_supertask()));
        txtProductivityRating.setText(String.valueOf(mMyLastShiftResponse.getProductivity_rating()));
    }


    /**
     * Only a right swipe does anything. Top, left and bottom swipes are deliberately empty
     * handlers.
     */
    private void initListener() {

        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getApplication()) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {
                // Without a network, no dialog is built and the shared alert from showAlertDialog
                // is shown instead.
                if (isNetworkAvailable()) {

                    // Closing any earlier dialog first keeps at most one confirmation on screen
                    // before myShiftEnd is reassigned below.
                    if (myShiftEnd != null && myShiftEnd.isShowing()) {
                        myShiftEnd.dismiss();
                    }

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EndOfShiftActivity.this, R.style.AppCompatAlertDialogStyle);
                    LayoutInflater inflater = LayoutInflater.from(EndOfShiftActivity.this);
                    View dialogView = inflater.inflate(R.layout.dialog_logout, null);
                    dialogBuilder.setView(dialogView);

                    TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                    final Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
                    final Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);

                    txtTitle.setText(getString(R.string.message_shift_end));
                    // Yes closes the dialog and then starts the end-shift request. No only closes
                    // it, so the shift stays open.
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(myShiftEnd != null && myShiftEnd.isShowing()) {
                                myShiftEnd.dismiss();
                            }
                            endShiftWs();
                        }
                    });


                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(myShiftEnd != null && myShiftEnd.isShowing()) {
                                myShiftEnd.dismiss();
                            }
                        }
                    });

                    // The dialog is not cancelable, so it can only be left through Yes or No.
                    dialogBuilder.setCancelable(false);

                    myShiftEnd = dialogBuilder.create();
                    // requestWindowFeature must be called before show, since window features
                    // cannot change once content is displayed.
                    myShiftEnd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myShiftEnd.show();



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

        // Clears the shift's local state: the "ImageList" and "shift_start_time" preferences,
        // every stored task and the stored DB date. It then starts MainActivity with
        // NEW_TASK|CLEAR_TASK, which removes this screen and the rest of the back stack.
        imageViewDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "ImageList", "shift_start_time");
                DatabaseCommands.deleteAllTaskList();
                Preferences.setDBDate(SwipeTaskApp.getAppContext(), null);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(MainActivity.TAG_NOTIFICATION, false);
                startActivity(intent);
                finish();
            }
        });
    }



    /**
     * Must run after setContentView, because findViewById returns null before the layout is set
     * and the later listeners and callbacks would then fail.
     */
    private void initView() {
        btnSwipe = findViewById(R.id.btnSwipe);
        img_profile = findViewById(R.id.img_profile);
        txtName = findViewById(R.id.txtName);
        txtProfileType = findViewById(R.id.txtProfileType);
        txtTask = findViewById(R.id.txtTask);
        txtShiftTime = findViewById(R.id.txtShiftTime);
        txtTraining = findViewById(R.id.txtTraining);
        txtSuperTask = findViewById(R.id.txtSuperTask);
        txtProductivityRating = findViewById(R.id.txtProductivityRating);
        txtIncompletedTask = findViewById(R.id.txtIncompletedTask);
        imageViewDone = findViewById(R.id.imageViewDone);
        relTransparant = findViewById(R.id.relTransparant);
        txtUserName = findViewById(R.id.txtUserName);
        txtNotes = findViewById(R.id.txtNotes);

        // The stored profile image is decoded as a bitmap sized for a 100×100 target and set
        // directly on img_profile when ready.
        Glide.with(getApplicationContext())
                .load(Preferences.getImage(getApplicationContext()))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        img_profile.setImageBitmap(resource);

                    }
                });
        txtName.setText(Preferences.getUserName(getApplicationContext()));
        txtProfileType.setText(Preferences.getUserType(getApplicationContext()));
    }

    /**
     * The order matters: views must be bound before the listeners are attached and before the
     * summary callback writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_of_shift);
        actionBarNoBack();
        initView();
        initListener();
        getWebServiceData();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
