/*
 * Shows a rejected super task in a dialog and lets the supervisor reassign it to a crew member. On
 * view creation it seeds the crew spinner with a placeholder and starts two asynchronous Retrofit
 * calls: one for the crew list and one for the task detail. When the crew list arrives, the class
 * subscribes to a Firebase users node, and each update marks crew online or offline and re-sorts
 * the spinner. The detail reply fills the views and stores the task in requestModel, which the
 * reassign request reads. The accept button stays disabled until that detail has arrived. A
 * successful reassignment or the reject button closes the dialog, and when isBackToFinish is set
 * it also finishes the host activity.
 */
package com.nortetro.swipetask.notificationactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.ossclib.MyProgressDialog;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.adapter.MySpinnerCrewListAdapter;
import com.nortetro.swipetask.adapter.ViewPagerAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.ImageDataModel;
import com.nortetro.swipetask.model.JournalsModel;
import com.nortetro.swipetask.model.ReassignModel;
import com.nortetro.swipetask.model.Request.ReassignRequest;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskDetailResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.model.notification.NotificationModel;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shown as a dialog fragment; it is its own OnPageChangeListener so the attachment pager can move
 * the indicator dots.
 */
public class NotificationSuperTaskReassignDialogActivity extends DialogFragment implements ViewPager.OnPageChangeListener{

    private View deviderAccepted;
    private LinearLayout lnrButton;
    private RelativeLayout relReportTo;
    private LinearLayout lnrDescription;
    private TextView txtAcceptedByValue;
    private TextView txtReportTo;
    private ImageView imageProfile;
    private ImageView imgThumb;
    private TextView txtTitleTaskName;
    private TextView txtTaskDate;
    private TextView txtTaskDescription;
    private TextView txtTaskName;
    private TextView txtArea;
    private TextView txtLocation;
    private TextView txtTimeTitle;
    private TextView txtTimeValue;
    private LinearLayout lnrAccept;
    private LinearLayout lnrRejected;
    private TextView txtAcceptedBy;
    private LinearLayout lnrReason;
    private View deviderReportTo;
    private TextView txtNotes;
    private View deviderBottom;
    /**
     * Notification passed in through newInstance. When it is null, initView fetches no task detail
     * and attaches no click handlers to the accept and reject buttons.
     */
    public NotificationModel model = null;
    /**
     * Bundle key under which newInstance stores the notification and onCreate reads it back.
     */
    private static String TAG_NOTIFICATION_DATA = "NotificationData";
    /**
     * Bundle key for the isBackToFinish flag, which onCreate reads with a default of false.
     */
    private static String TAG_NOTIFICATION_BACK_TO_FINISH = "NotificationBackToFinish";
    /**
     * One progress dialog shared by the crew-list, detail and reassign calls; each new show
     * replaces whichever one is currently showing.
     */
    private MyProgressDialog progressDialog = null;
    /**
     * Captured in onResume only when the fragment shows as a dialog; while it is null,
     * finishActivity can only act through isBackToFinish.
     */
    private Dialog dialog = null;
    /**
     * Crew ids that the latest Firebase snapshot counts as online; rebuilt from scratch on every
     * snapshot.
     */
    private List<Integer> onlineUserId = new ArrayList<>();
    /**
     * Kept so onDestroy can detach mFirebaseUser from the same reference it was added to.
     */
    private DatabaseReference connectedRef;
    private Spinner spnCrew = null;
    /**
     * Spinner backing list; index 0 is always the "Select Crew" placeholder with id -999, and the
     * real crew follow it.
     */
    private ArrayList<CrewModel> mListCrew = null;
    private MySpinnerCrewListAdapter mySpinnerCrewListAdapter = null;
    /**
     * Task detail stored by setData; endTaskWS reads its task id, project and subject, so
     * reassigning needs the detail reply first.
     */
    private TaskDetailModel requestModel = null;
    /**
     * When true, the back key and finishActivity also finish the host activity, not just the
     * dialog.
     */
    private boolean isBackToFinish = false;
    private ImageView imageView;
    private LinearLayout lnrCompletedTime;
    private TextView txtCompletedTime;
    private TextView txtCompletedTimeValue;
    private View deviderCompletedTime;
    private LinearLayout pager_indicator;
    private ViewPager viewPager;
    private ViewPagerAdapter mAdapter;

    private RelativeLayout relAccepted;
    private int dotsCount;
    /**
     * One indicator dot per attachment page, built by setGallery and recoloured by onPageSelected.
     */
    private ImageView[] dots;
    /**
     * Filled by setData from the custom field whose name matches "tasktype", and task_type_name
     * below gets that field's value.
     */
    private long task_type_id = 0;
    private String task_type_name = "";

    /**
     * Persistent listener on the group's users node. Firebase calls onDataChange once with the
     * current data and again on every later change until onDestroy removes the listener.
     */
    private ValueEventListener mFirebaseUser =
            new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A fresh list is used so that users who were online in an earlier snapshot do
                    // not stay marked online.
                    onlineUserId = new ArrayList<>();
                    for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {

                        // A user counts only when both isOnline and lastOnline are present; users
                        // missing either child stay offline.
                        if (userSnapshot.child("isOnline").getValue() != null &&  userSnapshot.child("lastOnline").getValue() != null) {

                            // The cast assumes lastOnline is stored as a whole number.
                            long currentTimeStamp = (long) userSnapshot.child("lastOnline").getValue();

                            // Both times go through the same MyUtils conversion, so the difference
                            // below is taken on equal terms.
                            Date mCurrentDate = MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp());
                            Date mRequestedDate = MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp(currentTimeStamp));

                            long diff = mCurrentDate.getTime() - mRequestedDate.getTime();
                            // toMinutes truncates, so a gap of 5 min 59 s gives 5 and still counts
                            // as online, while 6 min 1 s gives 6 and does not.
                            long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diff);

                            // A user is online only when the flag is true and the last heartbeat
                            // is at most 5 minutes old. The child key must be a numeric crew id,
                            // because Integer.parseInt throws on anything else.
                            if ((boolean) userSnapshot.child("isOnline").getValue() && diffInMin <= 5) {
                                // online user crew id
                                onlineUserId.add(Integer.parseInt(userSnapshot.getKey()));
                            }
                        }
                    }
                    // Re-applies the new online set to the spinner on every snapshot.
                    checkOnlineCrew();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };

    /**
     * Resets every real crew member to offline, marks those whose id is in onlineUserId as online,
     * sorts online crew first and rebuilds the spinner. It keeps the user's choice where that
     * choice is still in the list. Needs mListCrew and spnCrew, both set up in initView.
     */
    private void checkOnlineCrew() {
        // offline default
        for (int i = 0; i < mListCrew.size(); i++) {
            // Index 0 is skipped so the placeholder keeps online = true. That lets it sort ahead
            // of the offline crew and stay at the top.
            if (i != 0) {
                mListCrew.get(i).setOnline(false);
            }
        }
        // offline crew to online crew
        for (int i = 0; i < mListCrew.size(); i++) {
            // Linear scan per crew member; the break stops at the first matching id.
            for (int j = 0; j < onlineUserId.size(); j++) {
                if (onlineUserId.get(j).equals(mListCrew.get(i).getCrewId())) {
                    mListCrew.get(i).setOnline(true);
                    break;
                }
            }
        }
        // Read before the adapter is replaced, because setting a new adapter resets the spinner to
        // position 0.
        CrewModel selectedCrew = (CrewModel) spnCrew.getSelectedItem();
        // Collections.sort is stable. The placeholder, already first and online, stays at index 0,
        // and online and offline crew each keep their server order.
        Collections.sort(mListCrew, crewOnline);

        mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getActivity(), mListCrew);
        spnCrew.setAdapter(mySpinnerCrewListAdapter);
        // indexOf returns -1 when the old selection is no longer found. The check against 0 skips
        // that case as well as the placeholder, which is already the default position.
        int selectedIndex = mListCrew.indexOf(selectedCrew);
        if (selectedIndex > 0) {
            spnCrew.setSelection(selectedIndex);
        }
    }

    /**
     * The arguments are compared in reverse order, so true sorts before false. For example, an
     * online ei1 against an offline ei2 gives false.compareTo(true) = -1, which puts ei1 first.
     */
    public Comparator<CrewModel> crewOnline = new Comparator<CrewModel>() {

        public int compare(CrewModel ei1, CrewModel ei2) {

            return Boolean.valueOf(ei2.isOnline()).compareTo(Boolean.valueOf(ei1.isOnline()));
        }
    };

    /**
     * Public no-argument constructor so the framework can recreate the fragment; the arguments
     * bundle carries its state instead.
     */
    public NotificationSuperTaskReassignDialogActivity() {

    }

    /**
     * Stores both values in the arguments bundle rather than in fields, so they survive recreation
     * and are restored in onCreate.
     */
    public static NotificationSuperTaskReassignDialogActivity newInstance(NotificationModel item, boolean isBackToFinish) {
        NotificationSuperTaskReassignDialogActivity dialogActivity = new NotificationSuperTaskReassignDialogActivity();
        Bundle args = new Bundle();
        args.putSerializable(TAG_NOTIFICATION_DATA, item);
        args.putBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, isBackToFinish);
        dialogActivity.setArguments(args);
        return dialogActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, model stays null and isBackToFinish stays false.
        if (getArguments() != null) {
            model = (NotificationModel) getArguments().getSerializable(TAG_NOTIFICATION_DATA);
            isBackToFinish = getArguments().getBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_dialog_supervisor, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The layout's toolbar is not used in this dialog.
        toolbar.setVisibility(View.GONE);
        // Makes the host activity's window transparent so only the dialog card is visible over it.
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContent(rootView);

        // The back-key hook is installed only when closing the dialog should also finish the
        // activity.
        if (isBackToFinish) {
            //This is used to listen to the back key
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Consuming the back key stops the default dialog cancel and routes it through
                    // finishActivity.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finishActivity();
                        return true;
                    }
                    return false;
                }
            });
        }

        return rootView;
    }

    /**
     * Only delegates to initView.
     */
    private void setContent(View view) {
        initView(view);
    }

    /**
     * Binds the views, sets up the fixed "rejected" layout, seeds the spinner and starts the
     * crew-list call. When a notification is present, it also starts the detail call and wires the
     * accept and reject buttons.
     */
    private void initView(View view) {

        txtTitleTaskName = (TextView) view.findViewById(R.id.txtTitleTaskName);
        txtTaskDate = (TextView) view.findViewById(R.id.txtTaskDate);
        txtTaskDescription = (TextView) view.findViewById(R.id.txtTaskDescription);
        txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
        txtArea = (TextView) view.findViewById(R.id.txtArea);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtTimeTitle = (TextView) view.findViewById(R.id.txtTimeTitle);
        txtTimeValue = (TextView) view.findViewById(R.id.txtTimeValue);
        txtAcceptedBy = (TextView) view.findViewById(R.id.txtAcceptedBy);
        txtAcceptedByValue = (TextView) view.findViewById(R.id.txtAcceptedByValue);
        txtReportTo = (TextView) view.findViewById(R.id.txtReportTo);
        txtNotes = (TextView) view.findViewById(R.id.txtNotes);
        lnrDescription = (LinearLayout) view.findViewById(R.id.lnrDescription);
        lnrAccept = (LinearLayout) view.findViewById(R.id.lnrAccept);
        lnrRejected = (LinearLayout) view.findViewById(R.id.lnrRejected);
        lnrReason = (LinearLayout) view.findViewById(R.id.lnrReason);
        lnrButton = (LinearLayout) view.findViewById(R.id.lnrButton);
        lnrCompletedTime = (LinearLayout) view.findViewById(R.id.lnrCompletedTime);
        relAccepted = (RelativeLayout) view.findViewById(R.id.relAccepted);
        relReportTo = (RelativeLayout) view.findViewById(R.id.relReportTo);
        deviderAccepted = view.findViewById(R.id.deviderAccepted);
        deviderReportTo = view.findViewById(R.id.deviderReportTo);
        deviderBottom = view.findViewById(R.id.deviderBottom);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        imageProfile = (ImageView) view.findViewById(R.id.imageProfile);

        lnrCompletedTime = (LinearLayout) view.findViewById(R.id.lnrCompletedTime);
        txtCompletedTime = (TextView) view.findViewById(R.id.txtCompletedTime);
        txtCompletedTimeValue = (TextView) view.findViewById(R.id.txtCompletedTimeValue);
        deviderCompletedTime = view.findViewById(R.id.deviderCompletedTime);
        pager_indicator = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        viewPager = (ViewPager) view.findViewById(R.id.pager_introduction);
        spnCrew = (Spinner) view.findViewById(R.id.spnCrew);

        // Fixed layout for this dialog: rejected icon and titles, "rejected by" row shown,
        // report-to row, description, completed-time row and bottom divider hidden, and the reason
        // and button rows shown.
        imageView.setImageResource(R.mipmap.reject_task_small);
        lnrDescription.setVisibility(View.GONE);
        deviderAccepted.setVisibility(View.VISIBLE);
        relAccepted.setVisibility(View.VISIBLE);
        deviderReportTo.setVisibility(View.VISIBLE);
        relReportTo.setVisibility(View.GONE);
        deviderBottom.setVisibility(View.GONE);

        lnrReason.setVisibility(View.VISIBLE);
        lnrButton.setVisibility(View.VISIBLE);
        lnrCompletedTime.setVisibility(View.GONE);
        deviderCompletedTime.setVisibility(View.GONE);
        txtTitleTaskName.setText("REJECTED SUPERTASK");
        txtTimeTitle.setText("ALLOCATED TIME");
        txtAcceptedBy.setText("REJECTED BY");

        // by default select
        mListCrew = new ArrayList<>();
        CrewModel cm = new CrewModel();
        cm.setCrewId(-999);
        cm.setCrewFirstName("Select Crew");
        cm.setCrewLastName("");
        cm.setOnline(true);
        mListCrew.add(cm);

        mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getActivity(), mListCrew);
        spnCrew.setAdapter(mySpinnerCrewListAdapter);

        // The crew call starts before the detail call. Both share progressDialog, so the first
        // reply to arrive hides the indicator while the other may still be pending.
        getSpinnerData();

        // Disabled until the detail reply confirms the task exists, because endTaskWS reads
        // requestModel.
        lnrAccept.setEnabled(false);
        // Shows the current time in the header until setData writes it again.
        String mTime = MyUtils.getCurrentTimeStamp();
        txtTaskDate.setText(MyUtils.getAllocatedTime(mTime));
        if (model != null) {
            getWebServiceData();

            lnrAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The placeholder is still selected, so the user is asked for a crew member
                    // and no request is sent.
                    if (((CrewModel) spnCrew.getSelectedItem()).getCrewId() == -999) {
                        Toast.makeText(getActivity(), getString(R.string.required) + " " + getString(R.string.label_crew), Toast.LENGTH_LONG).show();
                    } else {
                        // Any connected network lets the request go out; otherwise a blocking
                        // alert explains that a connection is needed.
                        if (isNetworkAvailable()) {
                            endTaskWS();
                        } else {
                            showAlertDialog();
                        }
                    }
                }
            });

            // The reject button only closes the dialog and, with isBackToFinish, the activity. It
            // sends no request.
            lnrRejected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        }
    }

    // reassign the task to the selected crew
    private void endTaskWS() {
        // Builds a single-item reassign request from the loaded detail and the chosen crew member
        // and sends it. Only a successful reply closes the dialog; errors leave it open for
        // another try.
        ReassignRequest mRequest = new ReassignRequest();

        ArrayList<ReassignModel> mList = new ArrayList<>();
        ReassignModel mModel = new ReassignModel();
        mModel.setId(requestModel.getTask_id());
        mModel.setProject_id(requestModel.getProject().getId());
        // Status id 1 and task type "Supertask" are sent with every reassignment of this dialog.
        mModel.setStatus_id(1);
        mModel.setTask_type("Supertask");
        // The spinner's current item is the new assignee; the click handler has already ruled out
        // the placeholder.
        mModel.setAssigned_to_id(((CrewModel) spnCrew.getSelectedItem()).getCrewId());
        mModel.setSubject(requestModel.getSubject());
        mList.add(mModel);

        mRequest.setIssues(mList);
        // Logs the JSON body sent to the server.
        Logger.e("@@@@@ Reassign mRequest ACCEPT : " + new Gson().toJson(mRequest));

        showProgressDialog();
        Call<LoginResponse> mService = ServiceGenerator.createServicePost(getActivity(), SwipeTaskAppService.class, "https://api.example", true).getUpdateIssueReassign(mRequest);
        // The service method is declared with LoginResponse, and the double cast through the raw
        // Callback lets a TaskListResponse callback be passed to it.
        mService.enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(SwipeTaskApp.getAppContext(), "Successfully Reassign Task", Toast.LENGTH_LONG).show();
                    // finishActivity calls getActivity().finish() when isBackToFinish is set, so
                    // it only runs while the fragment is still attached.
                    if (getActivity() != null) {
                        finishActivity();
                    }
                } else {
                    // Status codes in Constant.mErrorCode get the generic connection message. Any
                    // other error body is parsed as a LoginResponse and its message is shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Reading or parsing the error body can throw; the catch drops the
                            // failure so only the toast is skipped.
                            String mResponseError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mResponseError)) {
                                LoginResponse mOAuthAccessTokenResponse = new Gson().fromJson(mResponseError, LoginResponse.class);
                                Toast.makeText(getActivity(), mOAuthAccessTokenResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // Network failure hides the progress dialog and shows the connection toast. The
                // dialog stays open.
                dismissProgressDialog();
                Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Dismisses the dialog captured in onResume if it is showing, then finishes the host activity
     * only when isBackToFinish is set.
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
     * Runs only when shown as a dialog. It sizes the window and keeps a handle to the Dialog for
     * finishActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getShowsDialog()) {
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            // The shorter screen side becomes the width in either orientation; for example, 1080 x
            // 1920 gives 1080.
            int smallestDimension = Math.min(width, height);
            // Height wraps content, and the window background is cleared so the layout's own card
            // shape shows.
            getDialog().getWindow().setLayout(smallestDimension, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog = getDialog();
        }
    }

    /**
     * Non-cancelable alert whose OK button only closes the alert; the reassign dialog stays open.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage("This application requires active internet connection.Please check your internet connection and re-launch the application")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Dismisses a progress dialog that is still showing before making a new one, so only one
     * indicator stays in progressDialog.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = new MyProgressDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the reference only after a dismiss. A second call, such as from the later of two
     * overlapping replies, does nothing.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; returns
     * false when the service or the array is null or none is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager mConnectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity == null) {
            return false;
        } else {
            NetworkInfo[] mNetworkInfo = mConnectivity.getAllNetworkInfo();
            if (mNetworkInfo != null) {
                for (int mIndex = 0; mIndex < mNetworkInfo.length; mIndex++) {
                    if (mNetworkInfo[mIndex].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fetches the super task detail, passing the notification's task id as the "task_id" header
     * entry. The reply drives setData and setGallery.
     */
    private void getWebServiceData() {

        showProgressDialog();

        ArrayList<HeaderData> requestData = new ArrayList<>();
        HeaderData dataTaskId = new HeaderData();
        dataTaskId.setKeyName("task_id");
        dataTaskId.setValueName(String.valueOf(model.getTask_id()));

        requestData.add(dataTaskId);

        Call<SuperTaskDetailResponse> mService = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.example", true, requestData).getSuperTaskDetail();
        mService.enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                dismissProgressDialog();
                // A dialog closed before the reply has no detail or gallery to draw.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Accept becomes usable only when the reply carries issues, which is also the
                    // only case where setData stores requestModel.
                    lnrAccept.setEnabled(response.body().getIssues() != null);
                    lnrRejected.setEnabled(true);
                    // This local shadows the notification field within the callback.
                    SuperTaskDetailResponse model = response.body();
                    Logger.e("@@@Successfull");

                    // Text and profile image are filled only when issues are present; attachments
                    // are handled on their own, so a gallery can show without detail text.
                    if (model.getIssues() != null)
                        setData(model.getIssues(), model.getAuthorImage(), model.getJournals());

                    if (model.getAttachments() != null)
                        setGallery(model.getAttachments());

                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mResponseError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mResponseError)) {
                                LoginResponse mOAuthAccessTokenResponse = new Gson().fromJson(mResponseError, LoginResponse.class);
                                Toast.makeText(getActivity(), mOAuthAccessTokenResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SuperTaskDetailResponse> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Detaches the Firebase listener so snapshots stop updating a destroyed fragment's spinner;
     * connectedRef is null if the crew list never loaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (connectedRef != null) {
            connectedRef.removeEventListener(mFirebaseUser);
        }
    }

    /**
     * Listens on "users/" plus the stored group id, so only that group's users are checked for
     * online status.
     */
    private void getFireBaseUser() {

        connectedRef = FirebaseDatabase.getInstance().getReference("users/" + Preferences.getGroupId(getActivity()));
        connectedRef.addValueEventListener(mFirebaseUser);
    }

    /**
     * Loads the crew list for the supervisor id sent as the "sv_id" header. On success it rebuilds
     * the spinner with the placeholder first and then starts the Firebase online-status
     * subscription.
     */
    private void getSpinnerData() {

        showProgressDialog();

        ArrayList<HeaderData> data = new ArrayList<>();
        HeaderData dataSVId = new HeaderData();
        dataSVId.setKeyName("sv_id");
        dataSVId.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        data.add(dataSVId);

        // get crew list
        Call<ArrayList<CrewModel>> mService = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.example", true, data).getCrewList();
        mService.enqueue(new Callback<ArrayList<CrewModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CrewModel>> call, Response<ArrayList<CrewModel>> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    // The list is rebuilt with the placeholder at index 0, so the -999 check and
                    // the online sort keep working.
                    mListCrew.clear();
                    mListCrew = new ArrayList<>();
                    CrewModel cm = new CrewModel();
                    cm.setCrewId(-999);
                    cm.setCrewFirstName("Select Crew");
                    cm.setCrewLastName("");
                    cm.setOnline(true);
                    mListCrew.add(cm);
                    ArrayList<CrewModel> model = response.body();
                    // When the server returns an empty list, only the placeholder remains
                    // selectable.
                    if (model.size() > 0) {
                        mListCrew.addAll(model);
                    }

                    // The adapter here gets the application context, while checkOnlineCrew later
                    // gives its adapter the activity.
                    mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(SwipeTaskApp.getAppContext(), mListCrew);
                    spnCrew.setAdapter(mySpinnerCrewListAdapter);

                    // for getting crew is online and offline code
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getFireBaseUser();
                        }
                    });

                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mResponseError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mResponseError)) {
                                LoginResponse mOAuthAccessTokenResponse = new Gson().fromJson(mResponseError, LoginResponse.class);
                                Toast.makeText(getActivity(), mOAuthAccessTokenResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CrewModel>> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Stores the task for endTaskWS and fills the text views from the task, its custom fields, the
     * last journal note and the first profile image. Missing values fall back to "" or "N/A".
     */
    private void setData(TaskDetailModel item, List<ImageDataModel> profileImage, List<JournalsModel> journalsModelList) {
        this.requestModel = item;
        String project_id = "";
        String project_name = "";
        String tracker_id = "";
        String tracker_name = "";
        String priority_id = "";
        String priority_name = "";
        String task_name = "";
        String status_id = "";
        String status_name = "";
        String author_id = "";
        String author_name = "";
        String assigned_to_name = "";
        String description = "";
        String shift = "";
        String start_timestamp = null, end_timestamp = null;
        String actualstart_timestamp = "", actualend_timestamp = "";
        String area = "", location = "";
        long duration = 0;
        long durationActualTime = 0;
        String important_note = "";
        String reason = "";
        String task_photo_warning = "";
        String training_video_name = "";
        String training_video = "";

        if (item.getSubject() != null) {
            task_name = item.getSubject();
        }
        if (item.getAssigned_to() != null) {
            // An assignee with no name shows "N/A", while no assignee at all shows an empty label.
            if (item.getAssigned_to().getName() != null && !TextUtils.isEmpty(item.getAssigned_to().getName())) {
                assigned_to_name = item.getAssigned_to().getName();
            } else {
                assigned_to_name = "N/A";
            }

        } else {
            assigned_to_name = "";

        }
        // Custom fields are matched by name without regard to case. When a name repeats, the later
        // entry overwrites the earlier one.
        if (item.getCustom_fields() != null) {
            for (int i = 0; i < item.getCustom_fields().size(); i++) {
                if (item.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("training video")) {
                    training_video_name = item.getCustom_fields().get(i).getName();
                    training_video = item.getCustom_fields().get(i).getValue();
                } else if (item.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("shift")) {
                    shift = item.getCustom_fields().get(i).getId() + "";
                    important_note = item.getCustom_fields().get(i).getValue();
                } else if (item.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                    task_type_id = item.getCustom_fields().get(i).getId();
                    task_type_name = item.getCustom_fields().get(i).getValue();
                } else if (item.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")) {
                    if (!TextUtils.isEmpty(item.getCustom_fields().get(i).getValue())) {
                        // The start date and the field's time are joined into a full timestamp;
                        // start date S and value "09:30" give "S 09:30:00". An empty value leaves
                        // the timestamp null.
                        start_timestamp = item.getStart_date() + " " + item.getCustom_fields().get(i).getValue() + ":00";
                    }

                } else if (item.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("end_timestamp")) {
                    if (!TextUtils.isEmpty(item.getCustom_fields().get(i).getValue())) {
                        end_timestamp = item.getStart_date() + " " + item.getCustom_fields().get(i).getValue() + ":00";
                    }
                } else if (item.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualend_timestamp")) {
                    reason = item.getCustom_fields().get(i).getId() + "";
                    actualend_timestamp = item.getCustom_fields().get(i).getValue();
                } else if (item.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualstart_timestamp")) {
                    task_photo_warning = item.getCustom_fields().get(i).getId() + "";
                    actualstart_timestamp = item.getCustom_fields().get(i).getValue();
                } else if (item.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualduration")) {
                    durationActualTime = item.getCustom_fields().get(i).getId();
                } else if (item.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    location = item.getCustom_fields().get(i).getValue();
                } else if (item.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                    area = item.getCustom_fields().get(i).getValue();

                }
            }
        }

        // Duration is computed only when both planned times were found; otherwise it stays 0 and
        // the time row keeps its layout text.
        if (!TextUtils.isEmpty(start_timestamp) && !TextUtils.isEmpty(end_timestamp)) {
            duration = DatabaseCommands.getSystemDuration(end_timestamp, start_timestamp);
        }


        if (item.getStart_date() != null && !TextUtils.isEmpty(actualend_timestamp) && !TextUtils.isEmpty(actualstart_timestamp)) {
            DatabaseCommands.getSystemDuration(item.getStart_date() + " " + actualend_timestamp + ":00", item.getStart_date() + " " + actualstart_timestamp + ":00");
        }

        if (item.getProject() != null) {
            project_id = String.valueOf(item.getProject().getId());
            project_name = item.getProject().getName();
        }
        if (item.getTracker() != null) {
            tracker_id = String.valueOf(item.getTracker().getId());
            tracker_name = item.getTracker().getName();
        }
        if (item.getStatus() != null) {
            status_id = String.valueOf(item.getStatus().getId());
            status_name = item.getStatus().getName();
        }
        if (item.getPriority() != null) {
            priority_id = String.valueOf(item.getPriority().getId());
            priority_name = item.getPriority().getName();
        }
        if (item.getAuthor() != null) {
            author_id = String.valueOf(item.getAuthor().getId());
            author_name = item.getAuthor().getName();
        }

        if (item.getDescription() != null) {
            description = item.getDescription();
        }

        // Shows the current assignee under the "REJECTED BY" label set in initView.
        txtAcceptedByValue.setText(assigned_to_name);

        String currentSystemTime = MyUtils.getCurrentTimeStamp();
        txtTaskDate.setText(MyUtils.getAllocatedTime(currentSystemTime));

        txtTaskName.setText(task_name);

        String userName = Preferences.getUserName(SwipeTaskApp.getInstance());
        // Greeting built from the stored user name.
        String mDescription = "Hi " + userName + "! There is an urgent task that requires your attention. Details are below:";
        txtTaskDescription.setText(mDescription);

        area = area != null && !TextUtils.isEmpty(area) ? area.toString() : "N/A";
        txtArea.setText(area);

        location = location != null && !TextUtils.isEmpty(location) ? location.toString() : "N/A";
        txtLocation.setText(location);
        // Only the last journal entry's notes are shown, and only when they are non-empty;
        // otherwise txtNotes keeps its layout text.
        if (journalsModelList != null && journalsModelList.size() > 0) {
            int size = journalsModelList.size();
            if (journalsModelList.get(size - 1).getNotes() != null && !TextUtils.isEmpty(journalsModelList.get(size - 1).getNotes())) {
                txtNotes.setText(journalsModelList.get(size - 1).getNotes());
            }
        }
        if (!TextUtils.isEmpty(start_timestamp) && !TextUtils.isEmpty(end_timestamp)) {
            String st = MyUtils.getAllocatedTime(start_timestamp);
            String et = MyUtils.getAllocatedTime(end_timestamp);

            // Integer division gives the minutes label; for example, a duration of 5430 gives 90
            // mins.
            long diff = duration / 60;
            txtTimeValue.setText(st + " - " + et + " (" + diff + " mins)");
        }
        // The task author fills the report-to label, with "N/A" when no name is present.
        String mReport_to = author_name != null && !TextUtils.isEmpty(author_name) ? author_name.toString() : "N/A";
        txtReportTo.setText(mReport_to);


        if (profileImage != null && profileImage.size() > 0) {


            // The image address is the first entry's url joined directly with its file. The
            // placeholder shows while Glide loads, and both full and resized images are cached on
            // disk.
            Glide.with(this).load(profileImage.get(0).getUrl() + profileImage.get(0).getFile())
                    .centerCrop()
                    .placeholder(R.drawable.profile_male)
                    .crossFade()
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageProfile);
        }
    }

    /**
     * Binds the attachment pager and builds one indicator dot per page, with the first
     * highlighted when there is one (a super task may have no photos, as in the accept dialog).
     * Each call adds more dots to pager_indicator.
     */
    private void setGallery(List<ImageDataModel> list) {

        // The pager starts on page 0 and this fragment is registered as its page listener so dot
        // highlighting follows swipes.
        mAdapter = new ViewPagerAdapter(getActivity(), list);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            // ContextCompat is used on Lollipop and later; older versions load the drawable
            // through getResources().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nonselecteditem_dot));
            } else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 4-pixel side margins space the dots evenly along the indicator row.
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }
        // The first dot starts highlighted to match setCurrentItem(0); the dotsCount guard skips
        // this when there are no attachments.
        if (dotsCount > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selecteditem_dot));
        } else if (dotsCount > 0) {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets every dot to unselected and then highlights the one at position, which relies on dots
     * having one entry per pager page.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
