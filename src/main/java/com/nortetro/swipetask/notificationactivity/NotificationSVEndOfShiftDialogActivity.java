/*
 * Shows an end-of-shift summary as a dialog fragment: it loads the crew's tasks from the server,
 * lists each task's actual minutes coloured against its scheduled minutes, totals both as hours
 * and minutes, and posts a required note when the user swipes right on the button. newInstance
 * stores the notification model and the back-to-finish flag as arguments, onCreate reads them
 * back, and onCreateView builds the views and starts the load. Both network calls share the
 * progress-dialog field and report errors the same way. A successful post closes the dialog and,
 * when the flag is set, the hosting activity as well.
 */
package com.nortetro.swipetask.notificationactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ossclib.MyProgressDialog;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.UserTaskResponse;
import com.nortetro.swipetask.model.UserTaskModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.model.notification.NotificationModel;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationSVEndOfShiftDialogActivity extends DialogFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * key.
     */
    private static String TAG_NOTIFICATION_BACK_TO_FINISH = "NotificationBackToFinish";
    private static String TAG_NOTIFICATION_DATA = "NotificationData";
    /**
     * Stays null until onCreate finds it in the arguments; while null, setContent sets no title
     * and starts no load.
     */
    public NotificationModel model = null;
    private TextView txtTitle, txtDateTime, txtSheduledTime, txtActualTime;
    private EditText edtNotes;
    private Button btnSwipe;
    private LinearLayout lnrTaskList;
    /**
     * Replaced on every showProgressDialog call and set back to null only after a dismiss of a
     * showing dialog.
     */
    private MyProgressDialog progressDialog = null;
    /**
     * Captured in onResume only when the fragment is shown as a dialog, so finishActivity
     * dismisses nothing when it is embedded.
     */
    private Dialog dialog = null;
    /**
     * When true, finishActivity also finishes the hosting activity and the back key is intercepted
     * in onCreateView.
     */
    private boolean isBackToFinish = false;
    /**
     * Fixed once in setContent and sent as note_date, so a note carries the time the view was
     * built, not the time of the swipe.
     */
    private String mCDateTime = "";

    /**
     * Shared close path for a successful post and for the back key; dismissing first and finishing
     * second closes the dialog before its host goes away.
     */
    private void finishActivity() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (isBackToFinish) {
            getActivity().finish();
        }
    }

    /**
     * Loads the crew's tasks with the user id, team id and crew id passed as request headers, then
     * hands a non-empty result to setTaskList.
     */
    private void getWebServiceData() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        // The user id comes from Preferences and is turned into a string because header values are
        // strings.
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        mHeaderList.add(mHeaderData);
        mHeaderData = new HeaderData();
        mHeaderData.setKeyName("team_id");
        mHeaderData.setValueName(model.getTeam_id());
        mHeaderList.add(mHeaderData);
        mHeaderData = new HeaderData();
        mHeaderData.setKeyName("crew_id");
        mHeaderData.setValueName(String.valueOf(model.getCrew_id()));
        mHeaderList.add(mHeaderData);
        Logger.e("@@@@@ mHeaderList : " + new Gson().toJson(mHeaderList));
        SwipeTaskAppService service = ServiceGenerator.createService(
                getActivity(), SwipeTaskAppService.class,
                "https://api.service.example",
                true, mHeaderList);
        retrofit2.Call<UserTaskResponse> call = service
                .getUserTaskOverview();
        // The request runs asynchronously; Retrofit delivers onResponse or onFailure on the main
        // thread, so the callbacks may touch views directly.
        call.enqueue(new Callback<UserTaskResponse>() {
            @Override
            public void onResponse(Call<UserTaskResponse> call,
                                   Response<UserTaskResponse> response) {

                // Dismissing before any branch hides the progress on success and on every error
                // code alike; a dialog closed before the reply has nothing more to show.
                dismissProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                Logger.e("@@@@ ERROR CODE : " + response.code());

                if (response.isSuccessful()) {
                    UserTaskResponse lUserTaskResponse = response.body();
                    // An empty list skips setTaskList, so the rows and both total texts keep
                    // whatever the layout gave them.
                    if (lUserTaskResponse.getParent_issues().size() > 0) {
                        setTaskList(lUserTaskResponse.getParent_issues());
                    }
                } else {
                    // Codes listed in Constant.mErrorCode get the generic internet-down message,
                    // shown through the application context instead of the fragment's activity.
                    if (Constant.mErrorCode.contains(response
                            .code())) {
                        try {
                            Toast.makeText(
                                    SwipeTaskApp.getAppContext(),
                                    SwipeTaskApp.getAppContext()
                                            .getString(
                                                    R.string.message_internet_down),
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // For any other code the error body is parsed as a LoginResponse and
                            // its message shown; an empty body shows nothing, and read or parse
                            // errors are caught and printed.
                            String strJsonResponse = response
                                    .errorBody().string();
                            if (!TextUtils.isEmpty(strJsonResponse)) {
                                LoginResponse mUserError = new Gson()
                                        .fromJson(
                                                strJsonResponse,
                                                LoginResponse.class);
                                Toast.makeText(getActivity(),
                                        mUserError.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserTaskResponse> call,
                                  Throwable t) {
                // A transport failure hides the progress and shows the connection toast; the task
                // list stays unchanged.
                dismissProgressDialog();
                Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the fragment with its inputs in the argument bundle so that onCreate can read them
     * back when the fragment is created.
     */
    public static NotificationSVEndOfShiftDialogActivity newInstance(NotificationModel notificationModel, boolean isBackToFinish) {
        NotificationSVEndOfShiftDialogActivity f = new NotificationSVEndOfShiftDialogActivity();
        Bundle args = new Bundle();
        args.putSerializable(TAG_NOTIFICATION_DATA, notificationModel);
        args.putBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, isBackToFinish);

        f.setArguments(args);

        return f;
    }

    /**
     * Sends the typed note with the crew id, user id and the timestamp captured in setContent;
     * only a successful response closes the dialog.
     */
    private void postToServer() {

        showProgressDialog();

        JsonObject request = new JsonObject();
        request.addProperty("crew_id", model.getCrew_id());
        request.addProperty("note", edtNotes.getText().toString());
        request.addProperty("sv_id", Integer.valueOf(Preferences.getUserId(getActivity())));
        request.addProperty("note_date", mCDateTime);

        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(request));

        SwipeTaskAppService service = ServiceGenerator
                .createServicePost(getActivity(), SwipeTaskAppService.class,
                        "https://api.service.example", true);
        retrofit2.Call<LoginResponse> call = service
                .postEndofSummaryNotes(request);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call,
                                   Response<LoginResponse> response) {

                dismissProgressDialog();
                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {

                    LoginResponse mLoginResponse = response.body();
                    // The field is cleared before finishActivity, so when the dialog stays open
                    // because it was not captured, the sent text is not left behind.
                    edtNotes.setText("");
                    Toast.makeText(getActivity(),
                            mLoginResponse.getMessage(),
                            Toast.LENGTH_LONG).show();
                    finishActivity();

                } else {

                    // Same error reporting as the task load: listed codes show the generic
                    // message, and other codes show the message from the parsed error body.
                    if (Constant.mErrorCode.contains(response
                            .code())) {
                        try {
                            Toast.makeText(
                                    SwipeTaskApp.getAppContext(),
                                    SwipeTaskApp.getAppContext()
                                            .getString(
                                                    R.string.message_internet_down),
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String strJsonResponse = response
                                    .errorBody().string();
                            if (!TextUtils.isEmpty(strJsonResponse)) {
                                LoginResponse mUserError = new Gson()
                                        .fromJson(
                                                strJsonResponse,
                                                LoginResponse.class);
                                Toast.makeText(getActivity(),
                                        mUserError.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call,
                                  Throwable t) {

                // On a transport failure the progress is hidden and the connection toast shown,
                // and the typed note is kept so the user can swipe again.
                dismissProgressDialog();
                Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Binds the views, shows today's date and time, records the timestamp later sent with the
     * note, and starts the load only when a model is present and a network is connected.
     */
    private void setContent(View rootView) {
        txtTitle = rootView.findViewById(R.id.txtTitle);
        txtDateTime = rootView.findViewById(R.id.txtDateTime);
        txtSheduledTime = rootView.findViewById(R.id.txtSheduledTime);
        txtActualTime = rootView.findViewById(R.id.txtActualTime);
        edtNotes = rootView.findViewById(R.id.edtNotes);
        btnSwipe = rootView.findViewById(R.id.btnSwipe);
        lnrTaskList = rootView.findViewById(R.id.lnrTaskList);

        // The date is wrapped in parentheses, followed by a line break and the time derived from
        // the current timestamp.
        String mDateTime = "(" + MyUtils.getCurrentDateInd() + ")" + "\n" + MyUtils.getAllocatedTime(MyUtils.getCurrentTimeStamp());
        mCDateTime = MyUtils.getCurrentTimeStamp();
        txtDateTime.setText(mDateTime);

        if (model != null) {
            txtTitle.setText(model.getTitle());
            if (isNetworkAvailable()) {
                getWebServiceData();
            } else {
                // With no connection the alert is shown in place of the load, so the task list
                // stays empty until the dialog is opened again.
                showAlertDialog();
            }
        }

        // Only a right swipe on the button submits the note; the other three directions are left
        // empty and do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            public void onSwipeTop() {

            }

            public void onSwipeRight() {

                boolean isDataValid = false;
                String mNotes = edtNotes.getText().toString();
                // TextUtils.isEmpty checks only length, so a note made of spaces counts as valid
                // and is posted.
                if (mNotes != null && !TextUtils.isEmpty(mNotes)) {
                    isDataValid = true;
                }

                if (isDataValid) {
                    if (isNetworkAvailable()) {
                        postToServer();
                    } else {
                        showAlertDialog();
                    }
                } else {
                    // On an empty note the error text is built from two string resources joined by
                    // a space, and focus moves to the field.
                    String strErrorMsg = getString(R.string.required) + " " + getString(R.string.lbl_add_comment);
                    edtNotes.setError(strErrorMsg);
                    edtNotes.requestFocus();
                }

            }

            public void onSwipeLeft() {

            }

            public void onSwipeBottom() {

            }

        });

    }

    /**
     * Rebuilds the task rows, numbering them from 1, and sums the scheduled and actual minutes
     * into the two total texts.
     */
    private void setTaskList(ArrayList<UserTaskModel> mList) {

        // Clearing first means a repeated load replaces the rows instead of adding to them.
        lnrTaskList.removeAllViews();
        long sheduledTimes = 0;
        long actualTimes = 0;
        int position = 0;
        // The loop variable hides the model field, so inside the loop model is the task, not the
        // notification.
        for (UserTaskModel model : mList) {
            View rowView = LayoutInflater.from(getContext()).inflate(R.layout.row_end_shift_summary, null, false);
            LinearLayout layoutDivider = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_no_dp, null);
            RelativeLayout relTemplateTask = rowView.findViewById(R.id.relTemplateTask);
            TextView txtTitle = rowView.findViewById(R.id.txtTitle);
            TextView txtNumber = rowView.findViewById(R.id.txtNumber);
            TextView txtMinute = rowView.findViewById(R.id.txtMinute);
            position = position + 1;
            txtNumber.setText(String.valueOf(position));
            txtTitle.setText(model.getSubject());
            // The divider is made visible only after the last row; the other rows keep the
            // visibility the divider layout sets.
            if (position >= mList.size()) {
                layoutDivider.setVisibility(View.VISIBLE);
            }
            sheduledTimes = sheduledTimes + model.getTotal_duration_mins();
            actualTimes = actualTimes + model.getActual_total_duration_mins();
            // Both values are converted to milliseconds by the same factor, so the comparison
            // below orders them exactly as their minutes would be.
            long allAcquireTime = TimeUnit.MINUTES.toMillis(model.getTotal_duration_mins());
            long actualTimesTemp = TimeUnit.MINUTES.toMillis(model.getActual_total_duration_mins());
            txtMinute.setText(String.valueOf(model.getActual_total_duration_mins()));
            // Actual minutes equal to the scheduled minutes are shown in black, fewer in green and
            // more in red; for example, 30 scheduled and 25 actual gives green.
            if (allAcquireTime == actualTimesTemp) {
                // Context.getColor exists from API 23; older versions use the deprecated
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= 23) {
                    txtMinute.setTextColor(getActivity().getColor(R.color.black));
                } else {
                    txtMinute.setTextColor(getActivity().getResources().getColor(R.color.black));
                }
            } else if (allAcquireTime > actualTimesTemp) {
                if (Build.VERSION.SDK_INT >= 23) {
                    txtMinute.setTextColor(getActivity().getColor(R.color.rating_green));
                } else {
                    txtMinute.setTextColor(getActivity().getResources().getColor(R.color.rating_green));
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    txtMinute.setTextColor(getActivity().getColor(R.color.rating_red));
                } else {
                    txtMinute.setTextColor(getActivity().getResources().getColor(R.color.rating_red));
                }
            }
            lnrTaskList.addView(rowView);
            lnrTaskList.addView(layoutDivider);
        }

        // For example, 135 total minutes becomes 8,100,000 ms, toHours gives 2 and toMinutes gives
        // 135 minus 120 = 15, so the text reads "2 hours 15 minutes".
        long allAcquireTime = TimeUnit.MINUTES.toMillis(sheduledTimes);
        long actualTimesTemp = TimeUnit.MINUTES.toMillis(actualTimes);

        String shoursSheduledTime = String.valueOf(TimeUnit.MILLISECONDS.toHours(allAcquireTime));
        String sminutesSheduledTime = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(allAcquireTime) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(allAcquireTime)));

        String shoursActualTime = String.valueOf(TimeUnit.MILLISECONDS.toHours(actualTimesTemp));
        String sminutesActualTime = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(actualTimesTemp) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(actualTimesTemp)));


        txtActualTime.setText(shoursActualTime + " hours " + sminutesActualTime + " minutes");
        txtSheduledTime.setText(shoursSheduledTime + " hours " + sminutesSheduledTime + " minutes");

    }

    /**
     * Close Progress Dialog
     */
    public void dismissProgressDialog() {
        // The field is set back to null only when the dialog was showing; any exception from
        // dismiss is caught and printed.
        try {
            if (progressDialog != null
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Utility method to check for connectivity before sending a request.
     *
     * @return boolean
     */
    public boolean isNetworkAvailable() {
        // Reports a connection when any network listed by the ConnectivityManager is in the
        // CONNECTED state, and false when the manager or the list is missing.
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        if (netInfo != null) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, model stays null and isBackToFinish stays false, so nothing loads and
        // the back key is not intercepted.
        if (getArguments() != null) {
            model = (NotificationModel) getArguments().getSerializable(TAG_NOTIFICATION_DATA);
            isBackToFinish = getArguments().getBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.notification_dialog_sv_endshift_notes, container, false);
        Toolbar tooBar = rootView.findViewById(R.id.toolbar);
        tooBar.setVisibility(View.GONE);
        // Makes the hosting activity's window transparent, so only the dialog shows over whatever
        // lies behind it.
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContent(rootView);

        // The root view must be focusable and hold focus to receive key events; only then does the
        // back key call finishActivity and get consumed.
        if (isBackToFinish) {

            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        finishActivity();
                        return true;
                    }
                    return false;
                }
            });
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // For example, on a 1080 by 1920 screen the width is set to 1080 in both portrait and
        // landscape.
        if (getShowsDialog()) {
            // Size the dialog to the smaller screen dimension so it fits in either orientation
            Resources res = getActivity().getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            int smallestScreenWidth = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
            getDialog().getWindow().setLayout(smallestScreenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog = getDialog();
        }
    }

    /**
     * Cannot be dismissed by a tap outside it; the OK button only closes the alert and does not
     * retry the request.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(
                "This application requires active internet connection."
                        + "Please check your internet connection and re-launch the application")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Show Progress Dialog
     */
    public void showProgressDialog() {
        // Any dialog still showing is dismissed before a new one replaces the field, so two
        // progress dialogs never stay referenced at once.
        try {
            if (progressDialog != null
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new MyProgressDialog(
                    getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
