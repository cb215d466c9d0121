/*
 * Shows a dialog that collects a reason for rejecting the task passed in through the fragment
 * arguments, then posts it to the server as an issue update. newInstance packs a TaskDetailModel
 * and a back-to-finish flag into the arguments, and onCreate unpacks them. onCreateView inflates
 * the layout and wires five reason buttons, which onClick keeps mutually exclusive by hand.
 * Tapping the accept row checks the input and connectivity, then calls endTaskWS to build and send
 * a one-element request. On success the task is removed from the local database, and
 * finishActivity closes the dialog and, when the flag is set, the host activity with RESULT_OK.
 */
package com.nortetro.swipetask.notificationactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ossclib.MyProgressDialog;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.CreateSuperTaskModel;
import com.nortetro.swipetask.model.Request.RequestSuperTaskAcceptModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationSuperTaskRejectDialogActivity extends DialogFragment implements View.OnClickListener {
    private RadioButton rbNonOnSite, rbMedicalEmergency, rbEquipmentFailure, rbSuppliesIssue, rbOther;
    private LinearLayout lnrAccept;
    private EditText edtNotes;
    /**
     * Set from the arguments in onCreate. initView and endTaskWS dereference it without a null
     * check, so the fragment must be created through newInstance with a non-null model.
     */
    public TaskDetailModel model = null;
    /**
     * When true, the back key and a successful reject both finish the host activity, not just the
     * dialog.
     */
    private boolean isBackToFinish = false;
    /**
     * Captured in onResume only while the fragment is shown as a dialog. It stays null otherwise,
     * and finishActivity then skips the dismiss.
     */
    private Dialog dialog;
    private TextView txtName;
    private MyProgressDialog progressDialog = null;

    private void initView(View view) {
        rbNonOnSite = (RadioButton) view.findViewById(R.id.rbNonOnSite);
        rbMedicalEmergency = (RadioButton) view.findViewById(R.id.rbMedicalEmergency);
        rbEquipmentFailure = (RadioButton) view.findViewById(R.id.rbEquipmentFailure);
        rbSuppliesIssue = (RadioButton) view.findViewById(R.id.rbSuppliesIssue);
        rbOther = (RadioButton) view.findViewById(R.id.rbOther);
        txtName = (TextView) view.findViewById(R.id.txtName);
        edtNotes = (EditText) view.findViewById(R.id.edtNotes);
        lnrAccept = (LinearLayout) view.findViewById(R.id.lnrAccept);

        rbNonOnSite.setOnClickListener(this);
        rbMedicalEmergency.setOnClickListener(this);
        rbEquipmentFailure.setOnClickListener(this);
        rbSuppliesIssue.setOnClickListener(this);
        rbOther.setOnClickListener(this);

        // Other starts out selected with notes enabled, so a reason must be typed unless the user
        // picks a preset.
        rbOther.setChecked(true);
        edtNotes.setEnabled(true);

        // An empty or null subject leaves the layout's default text in txtName.
        if (model.getSubject() != null && !TextUtils.isEmpty(model.getSubject())) {
            String firstCapRejectFirstAlpha = MyUtils.firstCapital(model.getSubject());
            txtName.setText(firstCapRejectFirstAlpha);
        }
    }

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static String TAG_NOTIFICATION_DATA = "NotificationData";
    private static String TAG_NOTIFICATION_BACK_TO_FINISH = "NotificationBackToFinish";

    public static NotificationSuperTaskRejectDialogActivity newInstance(TaskDetailModel issueModel, boolean isBackToFinish) {
        NotificationSuperTaskRejectDialogActivity that = new NotificationSuperTaskRejectDialogActivity();
        Bundle args = new Bundle();
        args.putSerializable(TAG_NOTIFICATION_DATA, issueModel);
        args.putBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, isBackToFinish);
        that.setArguments(args);

        return that;
    }

    private void setContent(View view) {
        initView(view);
        lnrAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Other requires typed text; preset reasons go straight to the network check.
                // With Other selected and empty notes, nothing is sent and only a toast appears.
                if (rbOther.isChecked() && (edtNotes == null || TextUtils.isEmpty(edtNotes.getText().toString()))) {
                    Toast.makeText(getActivity(), "Please added your reason", Toast.LENGTH_LONG).show();
                } else {
                    if (isNetworkAvailable()) {
                        endTaskWS();
                    } else {
                        // When offline, the user only sees an alert. Nothing is queued or retried,
                        // and the reject dialog stays open.
                        showAlertDialog();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (TaskDetailModel) getArguments().getSerializable(TAG_NOTIFICATION_DATA);
            // Defaults to false when the key is absent, so back and success then only close the
            // dialog.
            isBackToFinish = getArguments().getBoolean(TAG_NOTIFICATION_BACK_TO_FINISH, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_dialog_supervisor_reject, container, false);
        // Makes the host activity's window background transparent, not only the dialog's, so the
        // activity behind shows through.
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContent(view);

        // The key listener is installed only in back-to-finish mode; otherwise back keeps its
        // default dialog behaviour.
        if (isBackToFinish) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Passes false, so back finishes the host activity without setting
                        // RESULT_OK.
                        NotificationSuperTaskRejectDialogActivity.this.finishActivity(false);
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
        if (getShowsDialog()) {
            DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
            // Uses the shorter screen side as the width. For example, 1080x1920 gives 1080 in
            // either orientation, so the dialog never runs past the screen.
            int min = Math.min(metrics.widthPixels, metrics.heightPixels);
            getDialog().getWindow().setLayout(min, WindowManager.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.dialog = getDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch checks only the tapped button and unchecks the other four, so exactly one
        // reason is checked at a time. Notes are enabled only for Other.
        if (v == rbNonOnSite) {
            rbNonOnSite.setChecked(true);
            rbMedicalEmergency.setChecked(false);
            rbEquipmentFailure.setChecked(false);
            rbSuppliesIssue.setChecked(false);
            rbOther.setChecked(false);
            // Text typed earlier stays in the field here but is never sent, because endTaskWS
            // reads notes only when Other is checked.
            edtNotes.setEnabled(false);
        } else if (v == rbMedicalEmergency) {
            rbNonOnSite.setChecked(false);
            rbMedicalEmergency.setChecked(true);
            rbEquipmentFailure.setChecked(false);
            rbSuppliesIssue.setChecked(false);
            rbOther.setChecked(false);
            edtNotes.setEnabled(false);
            edtNotes.setText("");
        } else if (v == rbEquipmentFailure) {
            rbNonOnSite.setChecked(false);
            rbMedicalEmergency.setChecked(false);
            rbEquipmentFailure.setChecked(true);
            rbSuppliesIssue.setChecked(false);
            rbOther.setChecked(false);
            edtNotes.setEnabled(false);
            edtNotes.setText("");
        } else if (v == rbSuppliesIssue) {
            rbNonOnSite.setChecked(false);
            rbMedicalEmergency.setChecked(false);
            rbEquipmentFailure.setChecked(false);
            rbSuppliesIssue.setChecked(true);
            rbOther.setChecked(false);
            edtNotes.setEnabled(false);
            edtNotes.setText("");
        } else if (v == rbOther) {
            rbNonOnSite.setChecked(false);
            rbMedicalEmergency.setChecked(false);
            rbEquipmentFailure.setChecked(false);
            rbSuppliesIssue.setChecked(false);
            rbOther.setChecked(true);
            edtNotes.setEnabled(true);
        }

    }

    /**
     * Copies the task fields into a single CreateSuperTaskModel, wraps it in a one-element list
     * and posts it. The progress dialog is shown before the call, and both callbacks dismiss it.
     */
    private void endTaskWS() {
        RequestSuperTaskAcceptModel mRequest = new RequestSuperTaskAcceptModel();
        ArrayList<CreateSuperTaskModel> mArrList = new ArrayList<CreateSuperTaskModel>();
        CreateSuperTaskModel createIssueModel = new CreateSuperTaskModel();

        createIssueModel.setId(model.getTask_id());
        createIssueModel.setSubject(model.getSubject());
        createIssueModel.setDescription(model.getDescription());
        // Sends the fixed status id 11 for every reject, whatever status the task had.
        createIssueModel.setStatus_id(Long.valueOf(11));
        createIssueModel.setStart_date(model.getStart_date());
        // getProject, getTracker and getAuthor below must return non-null objects, or building the
        // request throws before anything is sent.
        createIssueModel.setProject_id(model.getProject().getId());
        createIssueModel.setTracker_id(model.getTracker().getId());
        // Checked in the same order as the buttons. For a preset, the notes are that button's
        // string resource, not anything typed in edtNotes.
        if (rbNonOnSite.isChecked()) {
            createIssueModel.setNotes(getString(R.string.lbl_non_on_site));
        } else if (rbMedicalEmergency.isChecked()) {
            createIssueModel.setNotes(getString(R.string.lbl_medical_emergency));
        } else if (rbEquipmentFailure.isChecked()) {
            createIssueModel.setNotes(getString(R.string.lbl_equipment_failure));
        } else if (rbSuppliesIssue.isChecked()) {
            createIssueModel.setNotes(getString(R.string.lbl_supplis_issue));
        } else if (rbOther.isChecked()) {
            createIssueModel.setNotes(edtNotes.getText().toString());
        }
        createIssueModel.setTask_type("Supertask");
        createIssueModel.setAuthor_id(model.getAuthor().getId());
        mArrList.add(createIssueModel);
        mRequest.setIssues(mArrList);

        // Logs the full request as JSON at error level before sending.
        Logger.e("@@@@@ mRequest REJECT : " + new Gson().toJson(mRequest));

        showProgressDialog();
        SwipeTaskAppService swipetaskAppService = ServiceGenerator.createServicePost(getActivity(), SwipeTaskAppService.class, "https://service.example",
                true);
        Call<LoginResponse> call = swipetaskAppService.getUpdateIssueAcceptReject(mRequest);
        // The callback takes the response typed as TaskListResponse; only its status code and
        // error body are read.
        call.enqueue((Callback) (new Callback<TaskListResponse>() {
            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                // A network failure hides the progress dialog and shows the connection toast. The
                // dialog stays open, so the user can tap again.
                dismissProgressDialog();
                Toast.makeText(SwipeTaskApp.getAppContext(), SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                LoginResponse loginResponse = null;
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // The local record keyed by this task id is dropped before the dialog closes,
                    // so the task is not shown again locally.
                    DatabaseCommands.removeTaskWithTenMin(model.getTask_id());
                    Toast.makeText(SwipeTaskApp.getAppContext(), "Successfully Reject Task", Toast.LENGTH_LONG).show();
                    if (getActivity() != null) {
                        finishActivity(true);
                    }
                } else {
                    // Status codes listed in Constant.mErrorCode get a generic connection message
                    // from the application context, which is used even if this fragment has
                    // detached.
                    if (Constant.mErrorCode.contains(response.code())) {
                        try {
                            Toast.makeText(SwipeTaskApp.getAppContext(),
                                    SwipeTaskApp.getAppContext().getString(R.string.message_internet_down), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Any other error body is parsed as a LoginResponse and its message is
                            // shown. An empty body shows nothing, and parse or read errors are
                            // only printed.
                            String res = response.errorBody().string();
                            if (!TextUtils.isEmpty(res)) {
                                loginResponse = new Gson().fromJson(res, LoginResponse.class);
                                Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


        }));
    }

    /**
     * Dismisses the dialog if it was captured and is showing. The host activity is finished only
     * in back-to-finish mode, and RESULT_OK is set only when isUpdate is true.
     */
    private void finishActivity(boolean isUpdate) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (isBackToFinish) {
            if (isUpdate) {
                getActivity().setResult(Activity.RESULT_OK);
            }
            getActivity().finish();
        }
    }

    /**
     * Returns true as soon as any network reported by the ConnectivityManager is in the CONNECTED
     * state. It returns false if there is no manager or no network info.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void showAlertDialog() {
        // A non-cancelable alert whose OK button closes only this alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(
                "This application requires active internet connection.Please check your internet connection and re-launch the application")
                .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();

            }

        });

        builder.show();
    }

    /**
     * Dismisses any progress dialog still showing before creating a new one, so at most one is
     * tracked. Exceptions are printed and swallowed.
     */
    public void showProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new MyProgressDialog(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                // The reference is cleared only when the dialog was showing; otherwise the old
                // instance stays held until the next showProgressDialog.
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
