/*
 * Shows a supervisor a task that arrived by notification, loads that task's detail from the
 * server, and lets the supervisor accept or reject it. newInstance stores the notification and a
 * finish flag as fragment arguments, and onCreate reads them back. onCreateView builds the view
 * through initView, which keeps both buttons disabled and starts the detail request. A successful
 * response fills the fields through setData, which also sets requestModel, and fills the image
 * pager through setGallery. Accepting runs a network check, then a confirmation, then endTaskWS.
 * Rejecting hands requestModel to the reject dialog. The fragment's own dialog is captured in
 * onResume and closed by finishActivity, which also ends the host activity when the flag is set.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ossclib.MyProgressDialog;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.adapter.ViewPagerAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.CreateSuperTaskModel;
import com.nortetro.swipetask.model.ImageDataModel;
import com.nortetro.swipetask.model.Request.RequestSuperTaskAcceptModel;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskDetailResponse;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnPageChangeListener so that setGallery can register the fragment itself on the pager
 * and keep the indicator dots in step with the visible page.
 */
public class NotificationSuperTaskAcceptDialogActivity extends DialogFragment implements ViewPager.OnPageChangeListener {
    /**
     * Notification read from the arguments in onCreate; when it is null, initView starts no detail
     * request and wires no button listeners, so the dialog stays inert.
     */
    public NotificationModel model = null;
    /**
     * The dots and their count are sized from the adapter in setGallery, and onPageSelected
     * indexes into them, so they hold valid values only after setGallery has run.
     */
    private ImageView[] dots;
    private int dotsCount;
    private TextView txtTaskDate, txtTaskDescription, txtTaskName, txtArea, txtLocation, txtTimeValue, txtReportTo;
    private LinearLayout lnrAccept, lnrRejected;
    private ImageView imageProfile;
    private ViewPager viewPager;
    private LinearLayout pager_indicator;
    private ViewPagerAdapter mAdapter;
    /**
     * Replaced on every showProgressDialog call and set to null by dismissProgressDialog once it
     * has been dismissed.
     */
    private MyProgressDialog progressDialog = null;
    /**
     * The fragment's own dialog, captured in onResume only when the fragment is shown as a dialog;
     * finishActivity and the reject listener close it only when it is non-null.
     */
    private Dialog dialog = null;
    /**
     * Task detail set by setData from the server response; endTaskWS reads it without a null
     * check, while the reject listener opens the reject dialog only when it is set.
     */
    private TaskDetailModel requestModel = null;
    /**
     * When true, the back key and a successful accept both finish the host activity; the value is
     * also passed on to the reject dialog.
     */
    private boolean isBackToFinish = false;
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static String TAG_NOTIFICATION_BACK_TO_FINISH = "NotificationBackToFinish";
    private static String TAG_NOTIFICATION_DATA = "NotificationData";
    /**
     * Filled in setData from the custom field whose name matches "tasktype".
     */
    private long task_type_id = 0;
    private String task_type_name = "";

    /*
    * End task method
    * */

    private void endTaskWS() {

        // The request wraps one CreateSuperTaskModel in a list; its values are copied from
        // requestModel, the detail that getWebServiceData loaded.
        RequestSuperTaskAcceptModel mRequest = new RequestSuperTaskAcceptModel();
        ArrayList<CreateSuperTaskModel> createSuperTaskModels = new ArrayList<CreateSuperTaskModel>();

        CreateSuperTaskModel createSuperTaskModel = new CreateSuperTaskModel();
        createSuperTaskModel.setId(requestModel.getTask_id());
        createSuperTaskModel.setSubject(requestModel.getSubject());
        createSuperTaskModel.setDescription(requestModel.getDescription());
        // Status id 10 and task type "Supertask" are fixed values sent whatever status the fetched
        // detail carries.
        createSuperTaskModel.setStatus_id(10);
        createSuperTaskModel.setTask_type("Supertask");
        createSuperTaskModel.setStart_date(requestModel.getStart_date());
        // The fetched detail must carry a project, a tracker and an author; if any of them is
        // missing, a NullPointerException is raised here, before any request is sent.
        createSuperTaskModel.setProject_id(requestModel.getProject().getId());
        createSuperTaskModel.setTracker_id(requestModel.getTracker().getId());
        createSuperTaskModel.setAuthor_id(requestModel.getAuthor().getId());


        createSuperTaskModels.add(createSuperTaskModel);
        mRequest.setIssues(createSuperTaskModels);
        Logger.e("@@@@@ mRequest ACCEPT : " + new Gson().toJson(mRequest));
        // Every callback branch below dismisses this progress dialog, whether the call succeeds or
        // fails.
        showProgressDialog();
        SwipeTaskAppService service = ServiceGenerator.createServicePost(getActivity(), SwipeTaskAppService.class, "https://api.example", true);
        Call<LoginResponse> call = service.getUpdateIssueAcceptReject(mRequest);
        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, so the UI work inside them runs there.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                // On success the task is stored locally with the current timestamp and then passed
                // by id to removeTaskWithTenMin. The server message is shown, and finally the
                // dialog closes.
                if (response.isSuccessful()) {
                    String currentTime = MyUtils.getCurrentTimeStamp();
                    DatabaseCommands.InsertSuperTask(requestModel, currentTime);
                    DatabaseCommands.removeTaskWithTenMin(requestModel.getTask_id());
                    LoginResponse mResponseData = response.body();

                    Toast.makeText(SwipeTaskApp.getAppContext(), mResponseData.getMessage(), Toast.LENGTH_LONG).show();
                    if (getActivity() != null) {
                        finishActivity();
                    }
                } else {
                    // Status codes listed in Constant.mErrorCode show the generic internet-down
                    // message without reading the body; the application context keeps that toast
                    // independent of whether the fragment is still attached.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Any other error body is parsed as a LoginResponse so that its
                            // message can be shown; an empty body shows nothing, and read or parse
                            // failures are only printed.
                            String errorBody = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorBody)) {
                                LoginResponse mResponse = new Gson().fromJson(errorBody, LoginResponse.class);
                                Toast.makeText(getActivity(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A transport failure removes the progress dialog and shows the connection toast,
                // and the accept button stays usable for another try.
                dismissProgressDialog();
                Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Cancels and dismisses the fragment's dialog when onResume captured one, and ends the host
     * activity only when isBackToFinish is set; otherwise the host activity stays open.
     */
    private void finishActivity() {
        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }
        if (isBackToFinish) {
            getActivity().finish();
        }
    }

    /**
     * Requests the detail of the notified task; the task id is sent as a "task_id" header through
     * the header list given to createService, and no request body is used.
     */
    private void getWebServiceData() {

        showProgressDialog();
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("task_id");
        headerData.setValueName(String.valueOf(model.getTask_id()));
        headerDataList.add(headerData);

        SwipeTaskAppService service = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.example", true, headerDataList);
        Call<SuperTaskDetailResponse> call = service.getSuperTaskDetail();
        call.enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                dismissProgressDialog();
                // A dialog closed before the reply has no detail or gallery to draw.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {

                    // Both buttons are enabled only here, after a successful response, so accept
                    // and reject stay disabled until the detail has arrived; accept needs its
                    // issues, which fill requestModel.
                    lnrAccept.setEnabled(response.body().getIssues() != null);
                    lnrRejected.setEnabled(true);

                    SuperTaskDetailResponse mResponseData = response.body();
                    Logger.e("@@@Successfull");
                    // Text fields and the gallery are filled independently; a response without
                    // issues leaves requestModel unset and accept disabled.
                    if (mResponseData.getIssues() != null) {
                        setData(mResponseData.getIssues(), mResponseData.getAuthorImage());
                    }
                    if (mResponseData.getAttachments() != null) {
                        setGallery(mResponseData.getAttachments());
                    }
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
                            String errorBody = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorBody)) {
                                LoginResponse mResponse = new Gson().fromJson(errorBody, LoginResponse.class);
                                Toast.makeText(getActivity(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Binds the views, disables both buttons and shows the current time in the date field. It
     * starts the fetch and wires the listeners only when a notification model is present.
     */
    private void initView(View view) {
        txtTaskDate = (TextView) view.findViewById(R.id.txtTaskDate);
        txtTaskDescription = (TextView) view.findViewById(R.id.txtTaskDescription);
        txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
        txtArea = (TextView) view.findViewById(R.id.txtArea);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtTaskDate = (TextView) view.findViewById(R.id.txtTaskDate);
        txtTaskDate = (TextView) view.findViewById(R.id.txtTaskDate);

        txtTimeValue = (TextView) view.findViewById(R.id.txtTimeValue);
        txtReportTo = (TextView) view.findViewById(R.id.txtReportTo);
        imageProfile = (ImageView) view.findViewById(R.id.imageProfile);
        pager_indicator = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        viewPager = (ViewPager) view.findViewById(R.id.pager_introduction);
        lnrAccept = (LinearLayout) view.findViewById(R.id.lnrAccept);
        lnrRejected = (LinearLayout) view.findViewById(R.id.lnrRejected);
        lnrAccept.setEnabled(false);
        lnrRejected.setEnabled(false);
        // The current timestamp is shown formatted right away, and setData later writes the same
        // computation again after the detail loads.
        String formattedDate = MyUtils.getCurrentTimeStamp();
        txtTaskDate.setText(MyUtils.getAllocatedTime(formattedDate));

        if (model != null) {
            getWebServiceData();
            lnrAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accept checks connectivity first: when offline, it shows the alert instead
                    // of the confirmation, and no request is made.
                    if (isNetworkAvailable()) {
                        showConformDialog();
                    } else {

                        showAlertDialog();
                    }
                }
            });
            lnrRejected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reject always closes this dialog first; the reject dialog opens only when
                    // requestModel has been loaded, so an early tap just closes this dialog.
                    if (dialog != null) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                    if(requestModel != null) {
                        // The reject dialog is shown through the activity's fragment manager, so
                        // it does not depend on this fragment, which has just been dismissed.
                        NotificationSuperTaskRejectDialogActivity.newInstance(requestModel, isBackToFinish).show(getActivity().getSupportFragmentManager(), "Notification Reject");
                    }
                }
            });
        }

    }

    /**
     * Stores the serializable notification and the finish flag as arguments, which the framework
     * keeps across fragment recreation; onCreate reads them back under the same keys.
     */
    public static NotificationSuperTaskAcceptDialogActivity newInstance(NotificationModel mData, boolean isFinish) {

        NotificationSuperTaskAcceptDialogActivity notificationActivity = new NotificationSuperTaskAcceptDialogActivity();

        Bundle args = new Bundle();
        args.putSerializable(TAG_NOTIFICATION_DATA, mData);
        args.putBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, isFinish);
        notificationActivity.setArguments(args);
        return notificationActivity;
    }

    private void setContent(View view) {
        initView(view);

    }

    /**
     * Stores the detail, scans its custom fields by name, works out the allocated duration, fills
     * the text views and loads the first author image into the profile view.
     */
    private void setData(TaskDetailModel model, List<ImageDataModel> imageDataModels) {
        requestModel = model;
        String subject = "";
        String status_name = "", priority_name = "", report_to = "";
        if (model.getSubject() != null) {
            subject = model.getSubject();
        }

        if (requestModel.getAssigned_to() != null && requestModel.getAssigned_to().getName() != null && !TextUtils.isEmpty(requestModel.getAssigned_to().getName())) {
            report_to = requestModel.getAssigned_to().getName();
        }

        String location = "";
        String area = "";

        Long system_duration = 0l, actual_Duration = 0l;
        String end_timestamp = "", shift = "", start_timestamp = "", actualend_timestamp = "", actualstart_timestamp = "";

        if (model.getCustom_fields() != null) {
            for (int i = 0; i < model.getCustom_fields().size(); i++) {
                // Names are compared case-insensitively, and names that match none of the listed
                // ones are ignored. A repeated name overwrites the earlier value, and a field with
                // a null name raises a NullPointerException.
                if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("training video")) {
                    String training_video_id = model.getCustom_fields().get(i).getName();
                    String training_video_name = model.getCustom_fields().get(i).getValue();

                } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("shift")) {
                    long shift_id = model.getCustom_fields().get(i).getId();
                    shift = model.getCustom_fields().get(i).getValue();
                } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                    task_type_id = model.getCustom_fields().get(i).getId();
                    task_type_name = model.getCustom_fields().get(i).getValue();
                } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")) {
                    if (!TextUtils.isEmpty(model.getCustom_fields().get(i).getValue())) {
                        // Start and end times are joined to the task's start date with seconds
                        // appended; a value of "09:30" becomes "<start_date> 09:30:00". Empty
                        // values leave the timestamp empty.
                        start_timestamp = model.getStart_date() + " " + model.getCustom_fields().get(i).getValue() + ":00";
                    }
                } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("end_timestamp")) {
                    if (!TextUtils.isEmpty(model.getCustom_fields().get(i).getValue())) {
                        end_timestamp = model.getStart_date() + " " + model.getCustom_fields().get(i).getValue() + ":00";
                    }
                } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualend_timestamp")) {
                    long actual_end_timestamp_id = model.getCustom_fields().get(i).getId();
                    actualend_timestamp = model.getCustom_fields().get(i).getValue();
                } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualstart_timestamp")) {
                    long actual_start_timestamp_id = model.getCustom_fields().get(i).getId();
                    actualstart_timestamp = model.getCustom_fields().get(i).getValue();
                } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualduration")) {
                    long actual_duration_id = model.getCustom_fields().get(i).getId();
                } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    location = model.getCustom_fields().get(i).getValue();
                } else if (model.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                    area = model.getCustom_fields().get(i).getValue();
                }
            }
        }

        // A duration is computed only when both timestamps exist; the end timestamp is passed
        // first and the start second.
        if (!TextUtils.isEmpty(start_timestamp) && !TextUtils.isEmpty(end_timestamp)) {
            system_duration = DatabaseCommands.getSystemDuration(end_timestamp, start_timestamp);
        }

        if (model.getStart_date() != null) {
            // Actual start and end values are joined to the start date in the same way, with ":00"
            // appended to each.
            if (!TextUtils.isEmpty(actualend_timestamp) && !TextUtils.isEmpty(actualstart_timestamp)) {
                actual_Duration = DatabaseCommands.getSystemDuration(model.getStart_date() + " " + actualend_timestamp + ":00", model.getStart_date() + " " + actualstart_timestamp + ":00");
            }
        }

        String project_name = "", tracker_assinged = "";
        long project_id = 0, tracker_id = 0, status_id = 0, priority_id = 0;
        long account_created_id = 0;
        String account_name = "";

        // Project, tracker, status and priority are read only when present, and otherwise keep
        // their zero or empty defaults.
        if (model.getProject() != null && model.getProject() != null) {
            project_id = model.getProject().getId();
            project_name = model.getProject().getName();
        }
        if (model.getTracker() != null && model.getTracker() != null) {
            tracker_id = model.getTracker().getId();
            tracker_assinged = model.getTracker().getName();
        }

        if (model.getStatus() != null && model.getStatus() != null) {
            status_id = model.getStatus().getId();
            status_name = model.getStatus().getName();
        }

        if (model.getPriority() != null && model.getPriority() != null) {
            priority_id = model.getPriority().getId();
            priority_name = model.getPriority().getName();
        }

        if (model.getAuthor() != null) {
            account_created_id = model.getAuthor().getId();
            account_name = model.getAuthor().getName();
        }

        String task_description = "";

        if (model.getDescription() != null) {
            task_description = model.getDescription();
        }

        String formattedDate = MyUtils.getCurrentTimeStamp();
        txtTaskDate.setText(MyUtils.getAllocatedTime(formattedDate));


        //Set task to Text view
        txtTaskName.setText(subject);
        // The greeting uses the user name stored in Preferences, not data from the task.
        String message = "Hi " + Preferences.getUserName(SwipeTaskApp.getInstance()) + "! There is an urgent task that requires your attention. Details are below:";
        txtTaskDescription.setText(message);
        // An empty area or location is shown as "N/A".
        txtArea.setText(area != null && !TextUtils.isEmpty(area) ? area.toString() : "N/A");
        txtLocation.setText(location != null && !TextUtils.isEmpty(location) ? location.toString() : "N/A");

        // The time row is written only when both start and end timestamps exist. The duration is
        // divided by 60 and labelled in minutes, so a value of 2700 shows "(45 mins)".
        if (start_timestamp != null && !TextUtils.isEmpty(start_timestamp) && end_timestamp != null && !TextUtils.isEmpty(end_timestamp)) {
            String allocated_start_time = MyUtils.getAllocatedTime(start_timestamp);
            String allocated_end_time = MyUtils.getAllocatedTime(end_timestamp);
            long durationInMin = system_duration / 60;

            txtTimeValue.setText(allocated_start_time + " - " + allocated_end_time + " (" + durationInMin + " mins)");
        }
        // The "report to" field shows the task's author
        txtReportTo.setText(account_name != null && !TextUtils.isEmpty(account_name) ? account_name.toString() : "N/A");

        // Only the first image is used; its URL is the stored url followed by the filename, and
        // both must be non-null for a load to start.
        if (imageDataModels != null && imageDataModels.size() > 0) {
            if (imageDataModels.get(0).getUrl() != null && imageDataModels.get(0).getFilename() != null) {
                // Clearing first cancels any earlier Glide request on this view, so a slower,
                // older load cannot replace the new image.
                Glide.clear(imageProfile);
                Glide.with(NotificationSuperTaskAcceptDialogActivity.this).load(imageDataModels.get(0).getUrl() + imageDataModels.get(0).getFilename())
                        .centerCrop()
                        .placeholder(R.drawable.profile_male)
                        .priority(Priority.LOW)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageProfile);
            }
        }
    }

    /**
     * Builds the pager adapter over the attachments, starts at page 0, registers this fragment for
     * page changes and adds one indicator dot per page.
     */
    private void setGallery(List<ImageDataModel> imageList) {

        mAdapter = new ViewPagerAdapter(getActivity(), imageList);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            // From Lollipop on, the drawable comes from ContextCompat; older releases use
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.nonselecteditem_dot));
            } else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the spacing of 4 on each side does not scale with screen
            // density.
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }
        // The first dot is marked selected only when there is at least one page; an empty
        // attachment list leaves the indicator with no dots.
        if (dotsCount > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selecteditem_dot));
            } else {
                dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets every dot to unselected and then marks the one at the new position; this relies on
     * dotsCount matching the adapter's page count.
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

    /**
     * Shows a full-screen confirmation. Yes closes it and sends the accept request through
     * endTaskWS, while No only closes it.
     */
    private void showConformDialog() {

        final Dialog conformDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);


        LayoutInflater mLayouInflater = LayoutInflater.from(getActivity());

        View mView = mLayouInflater.inflate(R.layout.dialog_accpet, null);
        Button btnYes = (Button) mView.findViewById(R.id.btnYes);
        Button btnNo = (Button) mView.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (conformDialog != null) {
                    conformDialog.cancel();
                    conformDialog.dismiss();
                }
                endTaskWS();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (conformDialog != null) {
                    conformDialog.cancel();
                    conformDialog.dismiss();
                }
            }
        });

        conformDialog.setContentView(mView);
        conformDialog.show();
    }

    /**
     * Missing arguments leave model null and isBackToFinish false, so the view shows the current
     * time but starts no fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (NotificationModel) getArguments().getSerializable(TAG_NOTIFICATION_DATA);
            isBackToFinish = getArguments().getBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {

        // The host window background is made transparent, so the dialog's layout is not drawn over
        // a solid window background.
        final View view = inflater.inflate(R.layout.notification_dialog_supervisor_accept, container, false);
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContent(view);

        // Only when isBackToFinish is set, the view becomes focusable in touch mode and takes
        // focus so that its key listener receives Back. Back then closes the dialog and finishes
        // the host, and the key is consumed; every other key passes through.
        if (isBackToFinish) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finishActivity();
                        return true;
                    }

                    return false;
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is the smaller screen dimension, so a 1080×1920 screen gets a 1080-pixel-wide
        // dialog in both orientations; the height wraps its content. The dialog reference used by
        // finishActivity is captured here.
        if (getShowsDialog()) {
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            int width = Math.min(metrics.widthPixels, metrics.heightPixels);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setLayout(width, height);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog = getDialog();
        }

    }

    /*
    * isNetworkAvailable method
    * */

    public boolean isNetworkAvailable() {
        // Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a
        // missing ConnectivityManager or a null list gives false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info[] = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }

        }
        return false;
    }

    /*
    * Show Alert Dialog
    * */

    public void showAlertDialog() {
        // The alert cannot be dismissed by tapping outside it; OK only cancels it, and nothing
        // retries the accept.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AppCompatAlertDialogStyle);
        builder.setMessage("This application requires active internet connection.Please check your internet connection and re-launch the application")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int id) {

                                dialog.cancel();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
    *Show ProgressBar Dialog
    * */

    public void showProgressDialog() {
        // Dismisses a progress dialog that is still showing before creating a new
        // MyProgressDialog; any exception is only printed.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = new MyProgressDialog(getActivity());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Dismiss ProgressBar Dialog
    * */
    public void dismissProgressDialog() {
        try {
            // Dismisses and clears the progress dialog only when it is showing; a dialog that is
            // not showing keeps its reference until the next showProgressDialog replaces it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
