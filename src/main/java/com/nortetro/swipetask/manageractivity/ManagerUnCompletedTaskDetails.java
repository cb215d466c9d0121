/*
 * Shows one task fetched by id and lets a manager either hand it on or remove it. A launch extra
 * picks the mode. In uncompleted mode the single spinner is filled with supervisors; otherwise it
 * is filled with crew members, and crew rows are reordered by presence read from a Firebase node
 * for the user's group. setData copies the fetched task's custom field ids and values into fields
 * that the later request builders read, so no submit path can build a complete request before the
 * detail call has returned. Every network call shows the progress dialog and enqueues a Retrofit
 * call, and every submit finishes with RESULT_OK carrying the task id on success.
 */
package com.nortetro.swipetask.manageractivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.MySpinnerCrewListAdapter;
import com.nortetro.swipetask.adapter.MySpinnerSupervisorListAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.IssueModelCrew;
import com.nortetro.swipetask.model.IssueModelUpdated;
import com.nortetro.swipetask.model.Request.RequestUpdateCustomFieldIssues;
import com.nortetro.swipetask.model.Request.SuperTaskRequest;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskDetailResponse;
import com.nortetro.swipetask.model.SuperVisorListModel;
import com.nortetro.swipetask.model.TaskDetailModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Calls showProgressDialog, dismissProgressDialog, isNetworkAvailable, showAlertDialog,
 * showInternetDownToast and actionBar unqualified, so they come from the superclass chain. Each
 * progress show here is paired with a dismiss in both the response and the failure callback.
 */
public class ManagerUnCompletedTaskDetails extends BaseManagerActivity {
    /**
     * Extra key under which the caller puts the task id; onCreate reads it with getInt, so a
     * missing key yields 0.
     */
    public static String TAG_MODEL = "ClassObject";
    /**
     * Key of the extra in the result intent that carries the same task id back to the caller after
     * a successful submit.
     */
    public static String TAG_MODEL_ID = "TaskId";
    /**
     * Boolean extra choosing the mode; when it is absent the default is true, meaning supervisor
     * reassignment and the uncompleted title.
     */
    public static String TAG_IS_UNCOMPLETED = "isUncompleted";

    /**
     * Read-only labels: txtSupervisorCrew captions the spinner according to the mode, and the
     * others are filled by setData.
     */
    private TextView txtSupervisorCrew, edtTaskName, edtSupertask, edtArea, edtLocation, edtAllocatedTime;
    /**
     * One spinner serves both modes. It holds SuperVisorListModel items when isUncompleted is true
     * and CrewModel items otherwise. The click handlers and request builders cast getSelectedItem
     * to the matching type, so the mode must not change after inti.
     */
    private Spinner spnCrew = null;

    /**
     * Supervisor rows for the spinner, always headed by a placeholder whose sv_id is -999; built
     * only in uncompleted mode.
     */
    private ArrayList<SuperVisorListModel> mListSuper = null;
    /**
     * Crew rows for the spinner, headed by a placeholder whose crew id is -999. It stays null in
     * uncompleted mode, so checkOnlineCrew and getSpinnerData depend on crew mode.
     */
    private ArrayList<CrewModel> mListCrew = null;

    private LinearLayout lnrAccept, lnrRejected;
    private Button btnSwipe;
    /**
     * Firebase node the presence listener is attached to. It is set only once the crew list has
     * loaded, so it stays null in supervisor mode, and onDestroy checks for that.
     */
    private DatabaseReference connectedRef;
    private MySpinnerCrewListAdapter mySpinnerCrewListAdapter;
    private MySpinnerSupervisorListAdapter mySpinnerSupervisorListAdapter;
    /**
     * User ids judged online by the latest Firebase snapshot; the list is replaced wholesale on
     * each change rather than merged.
     */
    private List<Integer> onlineUserId = new ArrayList<>();
    /**
     * Task id from the launch intent; it is sent as the task_id header and returned in the result
     * intent.
     */
    private int strID;

    private boolean isUncompleted = true;

    /**
     * Task returned by the detail call. It is null until setData runs, and ressignAlert sends
     * nothing while it is null.
     */
    private TaskDetailModel taskData;
    private TaskDetailModel requestModel = null;
    /**
     * Custom field ids and values copied out of the task by setData. A field the task lacks leaves
     * its id at 0 and its value at the initial value, and the request builders send them as they
     * are. duration stays 0 unless both start and end timestamps were present.
     */
    long duration, taskTypeId = 0;
    long endTimestampId, startTimestampId;
    long actualEndId, actualStartId, actualDurationId;
    long locationId, areaId, teamFieldId, orgFieldId, branchFieldId, svGroupFieldId, supervisorFieldId;
    String taskType = "";
    String location = "", teamIdValue, orgIdValue, branchIdValue, svGroupIdValue, supervisorIdValue, reassignedToSvValue, area = "";
    /**
     * Raw values of the Start_timestamp and End_timestamp fields as received, without the date and
     * seconds that setData adds for the duration computation. Each is null when its field is
     * absent or empty.
     */
    String startTime, endTime;
    /**
     * Id of the task's reassigned_to_sv custom field; every request that writes that field uses
     * it.
     */
    long reassignedToSvId = 0;

    /**
     * Reads the mode before inti, because inti uses isUncompleted to decide which list and which
     * loader to use. The detail request starts afterwards, so the spinner list and the task
     * details load side by side and can arrive in either order.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uncompleted_details);
        actionBar();

        // getExtras is dereferenced directly, so the activity expects to be started with extras;
        // Bundle.getInt returns 0 when TAG_MODEL is missing.
        strID = getIntent().getExtras().getInt(TAG_MODEL);
        isUncompleted = getIntent().getBooleanExtra(TAG_IS_UNCOMPLETED, true);
        // The title follows the mode; everything else that differs by mode is decided in inti and
        // at submit time.
        if (isUncompleted) {
            getSupportActionBar().setTitle(getString(R.string.activity_uncompleted_task));
        } else {
            getSupportActionBar().setTitle(getString(R.string.activity_reassign_task));
        }

        inti();

        // String.valueOf of an int never yields null, so this test always passes and the detail
        // request is made on every launch.
        if (String.valueOf(strID) != null) {
            getUncompletedTaskDetails();

        }
    }

    /**
     * Detaches the presence listener. Otherwise it would keep calling checkOnlineCrew and
     * rebinding the spinner of a finished activity on every change under the group node. The null
     * check covers supervisor mode and a crew list that never loaded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectedRef != null) {
            connectedRef.removeEventListener(mFirebaseUser);
        }
    }

    /**
     * Puts online crew first by comparing s2 against s1, which reverses Boolean's natural order
     * where false sorts before true. With s1 online and s2 offline, false.compareTo(true) is
     * negative, so s1 stays ahead.
     */
    public Comparator<CrewModel> crewOnline = new Comparator<CrewModel>() {
        @Override
        public int compare(CrewModel s1, CrewModel s2) {
            /*For descending order*/
            return Boolean.valueOf(s2.isOnline()).compareTo(s1.isOnline());
        }
    };

    /**
     * Rebuilds online flags from onlineUserId, sorts the rows and rebinds the spinner with a new
     * adapter. Example: [Select, A with id 4, B with id 7] with online ids [7] becomes [Select, B,
     * A].
     */
    private void checkOnlineCrew() {

        for (int i = 0; i < mListCrew.size(); i++) {
            // Index 0 is skipped so the Select Crew placeholder, which getSpinnerData marks
            // online, keeps its flag and stays in the leading group.
            if (i != 0) {
                mListCrew.get(i).setOnline(false);
            }
        }

        for (int i = 0; i < mListCrew.size(); i++) {
            for (int j = 0; j < onlineUserId.size(); j++) {
                // Compares the boxed Integer from onlineUserId with each crew id; the break stops
                // at the first hit, since one match is enough to mark the row.
                if (onlineUserId.get(j).equals(mListCrew.get(i).getCrewId())) {
                    mListCrew.get(i).setOnline(true);
                    break;
                }
            }
        }

        // Collections.sort is stable, and the placeholder is the first online row, so it stays at
        // the top. Online and offline rows each keep their server order.
        Collections.sort(mListCrew, crewOnline);

        mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getApplicationContext(), mListCrew);
        spnCrew.setAdapter(mySpinnerCrewListAdapter);
    }


    /**
     * Presence listener for every user in the group. A child counts as online only when it has
     * both isOnline and lastOnline, isOnline is true, and lastOnline lies at most 5 minutes before
     * now. Example: a user last seen 3 minutes ago is included; one seen 7 minutes ago is not,
     * even if isOnline is still true.
     */
    private ValueEventListener mFirebaseUser = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // A fresh list per snapshot, so users who went offline since the previous change drop
            // out.
            onlineUserId = new ArrayList<>();

            for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {
                if (singleSnapshot.child("isOnline").getValue() != null && singleSnapshot.child("lastOnline").getValue() != null) {
                    // The cast expects lastOnline to arrive as a number, which Firebase returns as
                    // Long; a non-numeric value would throw ClassCastException here.
                    long lastOnline = (long) singleSnapshot.child("lastOnline").getValue();
                    long diffMinutes = 0;
                    // Both now and lastOnline pass through MyUtils' timestamp and date conversions
                    // before subtracting. toMinutes truncates, so a gap of 5 minutes 59 seconds
                    // gives 5 and still passes the check.
                    diffMinutes = TimeUnit.MILLISECONDS.toMinutes((MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp()).getTime() - MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp(lastOnline)).getTime()));
                    if ((boolean) singleSnapshot.child("isOnline").getValue() && diffMinutes <= 5) {
                        // Child keys are taken as user ids and parsed as ints; a key that is not a
                        // number throws NumberFormatException inside this callback.
                        onlineUserId.add(Integer.parseInt(singleSnapshot.getKey()));
                    }
                }
            }

            // Runs even for an empty snapshot, which leaves every crew row except the placeholder
            // marked offline.
            checkOnlineCrew();

        }

        // Cancellation is ignored, so the last computed ordering stays in the spinner.
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Subscribes to the users node of the group id kept in Preferences. addValueEventListener
     * delivers the current data once and then every change until onDestroy removes the listener.
     */
    private void getFireBaseUser() {
        connectedRef = FirebaseDatabase.getInstance().getReference("users/" + Preferences.getGroupId(getApplicationContext()));
        connectedRef.addValueEventListener(mFirebaseUser);
    }

    /**
     * Loads the crew list for crew mode, sending the current user's id as the sv_id header. On
     * success it replaces mListCrew with a fresh placeholder followed by the server rows and binds
     * it. Only then does it start the Firebase subscription, so presence marking always runs
     * against the loaded list.
     */
    private void getSpinnerData() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<HeaderData>();
        HeaderData mHeader = new HeaderData();
        mHeader.setKeyName("sv_id");
        mHeader.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeaderList.add(mHeader);

        SwipeTaskAppService mAppServices = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, mHeaderList);
        Call<ArrayList<CrewModel>> mResult = mAppServices.getCrewList();
        mResult.enqueue(new Callback<ArrayList<CrewModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CrewModel>> call, Response<ArrayList<CrewModel>> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    // clear empties the list the adapter was bound to in inti before the field
                    // points at a new list. mListCrew is non-null here because this method is only
                    // called in crew mode, after inti created the list.
                    mListCrew.clear();
                    mListCrew = new ArrayList<CrewModel>();
                    // The placeholder is recreated, since the previous list, and the placeholder
                    // in it, was just cleared.
                    CrewModel mSelect = new CrewModel();
                    mSelect.setCrewId(-999);
                    mSelect.setCrewFirstName("Select Crew");
                    mSelect.setCrewLastName("");
                    // Marked online so that checkOnlineCrew's sort keeps it in the leading online
                    // group, at the very top.
                    mSelect.setOnline(true);
                    mListCrew.add(mSelect);

                    ArrayList<CrewModel> mList = response.body();
                    // An empty body leaves only the placeholder in the spinner.
                    if (mList.size() > 0) {
                        mListCrew.addAll(mList);
                    }

                    mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getApplicationContext(), mListCrew);
                    spnCrew.setAdapter(mySpinnerCrewListAdapter);
                    // The subscription is started only inside this success branch, after the real
                    // list is bound, so an unsuccessful or failed load never subscribes.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!isDestroyed())
                                getFireBaseUser();
                        }
                    });
                } else {
                    // Error handling shared by every call here. Codes listed in
                    // Constant.mErrorCode show the connectivity toast. Any other error body is
                    // parsed as a LoginResponse JSON and its message is toasted. Reading or
                    // parsing failures are caught and only printed, so the user then sees nothing.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse errorsResponse = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), errorsResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Transport failures close the progress dialog and show the connection toast; the
            // spinner keeps the placeholder-only list, and no Firebase subscription is made.
            @Override
            public void onFailure(Call<ArrayList<CrewModel>> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    /**
     * Binds views, seeds the spinner with the placeholder-only list for the current mode so it is
     * never empty while the real list loads, then starts that load. The swipe button is hidden in
     * both modes. Accept validates the selection against the -999 placeholder and checks the
     * network before asking for confirmation. Reject asks for confirmation first and checks the
     * network afterwards.
     */
    private void inti() {
        txtSupervisorCrew = (TextView) findViewById(R.id.txtSupervisorCrew);
        edtTaskName = (TextView) findViewById(R.id.edtTaskName);
        edtSupertask = (TextView) findViewById(R.id.edtSupertask);
        edtArea = (TextView) findViewById(R.id.edtArea);
        edtLocation = (TextView) findViewById(R.id.edtLocation);
        edtAllocatedTime = (TextView) findViewById(R.id.edtAllocatedTime);
        spnCrew = (Spinner) findViewById(R.id.spnCrew);

        lnrAccept = (LinearLayout) findViewById(R.id.lnrAccept);
        lnrRejected = (LinearLayout) findViewById(R.id.lnrRejected);

        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        btnSwipe.setVisibility(View.GONE);

        if (isUncompleted) {
            txtSupervisorCrew.setText("SUPERVISOR");
            mListSuper = new ArrayList<SuperVisorListModel>();
            SuperVisorListModel mSelect = new SuperVisorListModel();
            mSelect.setSv_id(-999);
            mSelect.setSv_first_name("Select Supervisor");
            mSelect.setSv_last_name("");
            mListSuper.add(mSelect);

            // Bound immediately so the spinner shows the prompt row until getSupervisor replaces
            // the adapter.
            mySpinnerSupervisorListAdapter = new MySpinnerSupervisorListAdapter(getApplicationContext(), mListSuper);
            spnCrew.setAdapter(mySpinnerSupervisorListAdapter);
            getSupervisor();
        } else {
            txtSupervisorCrew.setText("CREW");
            mListCrew = new ArrayList<CrewModel>();
            CrewModel mSelect = new CrewModel();
            mSelect.setCrewId(-999);
            mSelect.setCrewFirstName("Select Crew");
            mSelect.setCrewLastName("");
            mListCrew.add(mSelect);

            mySpinnerCrewListAdapter = new MySpinnerCrewListAdapter(getApplicationContext(), mListCrew);
            spnCrew.setAdapter(mySpinnerCrewListAdapter);
            getSpinnerData();
        }

        // Selecting the placeholder shows a required-field toast instead of the dialog. The cast
        // must match the mode: supervisor rows when isUncompleted, crew rows otherwise.
        lnrAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUncompleted) {
                    SuperVisorListModel mCrew = (SuperVisorListModel) spnCrew.getSelectedItem();
                    if (mCrew.getSv_id() == -999) {
                        Toast.makeText(getApplicationContext(), getString(R.string.required) + " " + getString(R.string.label_supervisor), Toast.LENGTH_LONG).show();
                    } else {
                        if (isNetworkAvailable())
                            ressignAlert(view);
                        else showAlertDialog();
                    }
                } else {
                    CrewModel mCrew = (CrewModel) spnCrew.getSelectedItem();
                    if (mCrew.getCrewId() == -999) {
                        Toast.makeText(getApplicationContext(), getString(R.string.required) + " " + getString(R.string.label_crew), Toast.LENGTH_LONG).show();

                    } else {
                        if (isNetworkAvailable())
                            ressignAlert(view);
                        else showAlertDialog();
                    }
                }

            }
        });

        // Removal needs no spinner selection; removeAlert performs the network check only after
        // the user confirms.
        lnrRejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                removeAlert(view);

            }
        });

    }


    /**
     * Closes the task: it sends status 5, resets reassigned_to_sv to "0", and writes the actual
     * start, end and duration fields, with the duration as "00:00:00". The field ids come from
     * setData, so this must not run before the detail response, and taskData's project must be
     * present. It posts through getRemoveUnCompleteTask with a userid header; on success it
     * returns the task id with RESULT_OK and finishes.
     */
    public void endTask() {
        RequestUpdateCustomFieldIssues mRequest = new RequestUpdateCustomFieldIssues();
        ArrayList<IssueModelUpdated> mAddIssues = new ArrayList<IssueModelUpdated>();

        IssueModelUpdated mIssues = new IssueModelUpdated();
        mIssues.setId(taskData.getTask_id());
        mIssues.setIssue_log(0L);
        mIssues.setProject_id(taskData.getProject().getId());
        // The status id is fixed here, whereas ressignTask sends back the task's current status.
        mIssues.setStatus_id(5L);

        ArrayList<DetailModel> mAddedDetail = new ArrayList<>();
        DetailModel mAdditional = new DetailModel();
        // Written with the id captured from the task's reassigned_to_sv field; it is 0 if the task
        // had no such field.
        mAdditional.setId(reassignedToSvId);
        mAdditional.setName("reassigned_to_sv");
        mAdditional.setValue(String.valueOf("0"));
        mAddedDetail.add(mAdditional);

        DetailModel mAdditionalActualStartTimeStamp = new DetailModel();
        mAdditionalActualStartTimeStamp.setId(actualStartId);
        mAdditionalActualStartTimeStamp.setName("ActualStart_Timestamp");
        mAdditionalActualStartTimeStamp.setValue(startTime);
        mAddedDetail.add(mAdditionalActualStartTimeStamp);

        DetailModel mAdditionalActualEndTimeStamp = new DetailModel();
        mAdditionalActualEndTimeStamp.setId(actualEndId);
        mAdditionalActualEndTimeStamp.setName("ActualEnd_Timestamp");
        mAdditionalActualEndTimeStamp.setValue(startTime);
        mAddedDetail.add(mAdditionalActualEndTimeStamp);

        DetailModel mAdditionalActualDuration = new DetailModel();
        mAdditionalActualDuration.setId(actualDurationId);
        mAdditionalActualDuration.setName("ActualDuration");
        mAdditionalActualDuration.setValue("00:00:00");
        mAddedDetail.add(mAdditionalActualDuration);

        mIssues.setCustom_fields(mAddedDetail);
        mAddIssues.add(mIssues);
        mRequest.setIssues(mAddIssues);
        Logger.e("@@@@@ Reject mRequest ACCEPT : " + new Gson().toJson(mRequest));

        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<HeaderData>();
        HeaderData mHeader = new HeaderData();
        // The header key is userid here and in ressignTask, while the list loaders and
        // ressignTaskCrew send the same user id as sv_id.
        mHeader.setKeyName("userid");
        mHeader.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeaderList.add(mHeader);

        SwipeTaskAppService mAppServices = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, mHeaderList);
        Call<LoginResponse> mResult = mAppServices.getRemoveUnCompleteTask(mRequest);

        mResult.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();

                    Logger.e("@@@@ ERROR CODE : " + response.code());
                    if (response.isSuccessful()) {

                        LoginResponse mLoginResponse = response.body();
                        Toast.makeText(getApplication(), mLoginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        // The caller receives the id it passed in, under TAG_MODEL_ID, so it can
                        // tell which task was handled.
                        intent.putExtra(TAG_MODEL_ID, strID);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        if (Constant.mErrorCode.contains(response.code())) {
                            showInternetDownToast();
                        } else {
                            try {
                                Logger.e("@@@Unsuccessfull");
                                String error = response.errorBody().string();
                                if (!TextUtils.isEmpty(error)) {
                                    LoginResponse errorsResponse = new Gson().fromJson(error, LoginResponse.class);
                                    Toast.makeText(getApplicationContext(), errorsResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Loads supervisors for uncompleted mode, sending the current user id as the sv_id header. It
     * rebinds the spinner to a new list headed by the -999 placeholder. Supervisor rows get no
     * presence marking or sorting, so server order is kept.
     */
    public void getSupervisor() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<HeaderData>();
        HeaderData mHeader = new HeaderData();
        mHeader.setKeyName("sv_id");
        mHeader.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeaderList.add(mHeader);

        SwipeTaskAppService mAppServices = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, mHeaderList);
        Call<ArrayList<SuperVisorListModel>> mResult = mAppServices.getSupervisorListSpinner();
        mResult.enqueue(new Callback<ArrayList<SuperVisorListModel>>() {
            @Override
            public void onResponse(Call<ArrayList<SuperVisorListModel>> call, Response<ArrayList<SuperVisorListModel>> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    mListSuper = new ArrayList<SuperVisorListModel>();
                    SuperVisorListModel mSelect = new SuperVisorListModel();
                    mSelect.setSv_id(-999);
                    mSelect.setSv_first_name("Select Supervisor");
                    mSelect.setSv_last_name("");
                    mListSuper.add(mSelect);

                    ArrayList<SuperVisorListModel> mList = response.body();
                    // An empty body leaves only the placeholder, so accept keeps showing the
                    // required-field toast.
                    if (mList.size() > 0) {
                        mListSuper.addAll(mList);
                    }

                    mySpinnerSupervisorListAdapter = new MySpinnerSupervisorListAdapter(getApplicationContext(), mListSuper);
                    spnCrew.setAdapter(mySpinnerSupervisorListAdapter);
                } else {


                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse errorsResponse = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), errorsResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SuperVisorListModel>> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    /**
     * Fetches the task with strID as the task_id header and hands the issues object to setData.
     * Until that response arrives, taskData stays null and every custom field id stays at its
     * default.
     */
    public void getUncompletedTaskDetails() {
        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<HeaderData>();
        HeaderData mHeader = new HeaderData();
        mHeader.setKeyName("task_id");
        mHeader.setValueName(String.valueOf(strID));
        mHeaderList.add(mHeader);

        SwipeTaskAppService mAppServices = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, mHeaderList);

        Call<SuperTaskDetailResponse> mResult = mAppServices.getSuperTaskDetail();
        mResult.enqueue(new Callback<SuperTaskDetailResponse>() {
            @Override
            public void onResponse(Call<SuperTaskDetailResponse> call, Response<SuperTaskDetailResponse> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {

                    SuperTaskDetailResponse mResponse = response.body();
                    Logger.e("@@@Successfull");
                    // A response without issues is ignored silently, so the labels keep their
                    // layout text and reassignment stays blocked.
                    if (mResponse.getIssues() != null) {
                        setData(mResponse.getIssues());
                    }

                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse errorsResponse = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), errorsResponse.getMessage(), Toast.LENGTH_LONG).show();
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
                showInternetDownToast();
            }
        });
    }

    /**
     * Full-screen confirmation that reuses the accept dialog layout with its image hidden. Yes
     * dismisses the dialog, then calls endTask if a network is available or showAlertDialog
     * otherwise. No only dismisses. The View argument is not read.
     */
    public void removeAlert(View mContext) {
        final Dialog alertDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_accpet, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
        imageView.setVisibility(View.INVISIBLE);
        TextView txtDesc = (TextView) layout.findViewById(R.id.txtDesc);
        txtDesc.setText("Are you sure, You want to Remove this task");

        Button yes = (Button) layout.findViewById(R.id.btnYes);
        Button no = (Button) layout.findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is closed before any request starts, so the progress dialog shown by
                // endTask is not covered by it.
                if (null != alertDialog && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                if (isNetworkAvailable())
                    endTask();
                else showAlertDialog();

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != alertDialog && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.setContentView(layout);
        alertDialog.show();
    }

    /**
     * Same confirmation layout. After Yes, the mode picks the request: ressignTask updates the
     * existing task for a supervisor, while ressignTaskCrew creates a new super task for a crew
     * member. The network was already checked by the accept handler before this dialog opened.
     */
    public void ressignAlert(View mContext) {
        final Dialog alertDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_accpet, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
        imageView.setVisibility(View.INVISIBLE);
        TextView txtDesc = (TextView) layout.findViewById(R.id.txtDesc);
        txtDesc.setText("Are you sure, You want to Reassign this task");

        Button yes = (Button) layout.findViewById(R.id.btnYes);
        Button no = (Button) layout.findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != alertDialog && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                // Nothing is sent while taskData is null, which is the case until the detail call
                // succeeds; the dialog just closes.
                if (taskData != null) {
                    if (isUncompleted)
                        ressignTask();
                    else ressignTaskCrew();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != alertDialog && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }


            }
        });

        alertDialog.setContentView(layout);
        alertDialog.show();
    }

    /**
     * Reassigns to the supervisor selected in the spinner by updating the existing issue. TaskType
     * is written as Supertask, and reassigned_to_sv gets the supervisor's id as text; for example,
     * sv_id 12 is sent as "12". It uses the same getRemoveUnCompleteTask call and userid header as
     * endTask, and depends on taskTypeId and reassignedToSvId from setData.
     */
    public void ressignTask() {

        RequestUpdateCustomFieldIssues mRequest = new RequestUpdateCustomFieldIssues();
        ArrayList<IssueModelUpdated> mAddIssues = new ArrayList<IssueModelUpdated>();

        IssueModelUpdated mIssues = new IssueModelUpdated();
        mIssues.setId(taskData.getTask_id());
        mIssues.setIssue_log(0L);
        mIssues.setProject_id(taskData.getProject().getId());
        // Unlike endTask, this sends the task's current status id back unchanged; taskData must
        // carry a status and a project.
        mIssues.setStatus_id(taskData.getStatus().getId());

        ArrayList<DetailModel> mAddedDetail = new ArrayList<>();

        DetailModel mAdditional = new DetailModel();
        mAdditional.setId(taskTypeId);
        mAdditional.setName("TaskType");
        mAdditional.setValue("Supertask");
        mAddedDetail.add(mAdditional);


        // The cast is valid only in uncompleted mode, which ressignAlert ensures before calling
        // here; the accept handler has already rejected the -999 placeholder.
        String strIDs = Integer.toString(((SuperVisorListModel) spnCrew.getSelectedItem()).getSv_id());
        DetailModel mAdditional3 = new DetailModel();
        mAdditional3.setId(reassignedToSvId);
        mAdditional3.setName("reassigned_to_sv");
        mAdditional3.setValue(strIDs);
        mAddedDetail.add(mAdditional3);
        mIssues.setCustom_fields(mAddedDetail);
        mAddIssues.add(mIssues);
        mRequest.setIssues(mAddIssues);
        Logger.e("@@@@@ Reassign mRequest ACCEPT : " + new Gson().toJson(mRequest));

        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<HeaderData>();
        HeaderData mHeader = new HeaderData();
        mHeader.setKeyName("userid");
        mHeader.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeaderList.add(mHeader);

        SwipeTaskAppService mAppServices = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, mHeaderList);
        Call<LoginResponse> mResult = mAppServices.getRemoveUnCompleteTask(mRequest);

        mResult.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    LoginResponse mLoginResponse = response.body();
                    Toast.makeText(getApplication(), mLoginResponse.getMessage(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra(TAG_MODEL_ID, strID);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse errorsResponse = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), errorsResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Hands the work to a crew member by creating a new super task rather than editing the
     * existing one. Subject, description, area, location and the raw start and end times are
     * copied; the start date is today, the status is 1 and the author is the current user. The
     * selected crew id becomes the assignee. Sent through setCreateSuperTask with an sv_id header,
     * and success returns the original task id.
     */
    public void ressignTaskCrew() {

        String date = MyUtils.getCurrentDate();
        // Dividing duration by 60 gives the whole-minute count that setData shows as mins; for
        // example, 5400 gives 90, and integer division drops any remainder. It is 0 when the task
        // lacked either timestamp. The round trip through a String and the int cast keep the same
        // number for values in int range.
        Long duration1 = duration / 60;
        int dur = (int) Long.parseLong(String.valueOf(duration1));


        SuperTaskRequest mRequest = new SuperTaskRequest();
        mRequest.setSubject(taskData.getSubject());
        mRequest.setArea(area);
        mRequest.setLocation(location);
        mRequest.setStart_time(startTime);
        mRequest.setEnd_time(endTime);
        mRequest.setDuration(dur);
        // The accept handler rejected the placeholder, so this is a real crew row; the cast holds
        // only in crew mode.
        CrewModel mCrew = (CrewModel) spnCrew.getSelectedItem();
        mRequest.setAssigned_to_id(mCrew.getCrewId());
        mRequest.setNotes(taskData.getDescription());
        mRequest.setStart_date(date);
        mRequest.setStatus_id(1);
        mRequest.setAuthor_id(Preferences.getUserId(getApplicationContext()));
        // Sends an empty image list rather than leaving the field unset.
        mRequest.setImages(new ArrayList<>());
        Logger.e("@@@ mRequestJSON : " + new Gson().toJson(mRequest));


        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<HeaderData>();
        HeaderData mHeader = new HeaderData();
        mHeader.setKeyName("sv_id");
        mHeader.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeaderList.add(mHeader);

        SwipeTaskAppService mAppServices = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, mHeaderList);
        Call<LoginResponse> mResult = mAppServices.setCreateSuperTask(mRequest);

        mResult.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    LoginResponse mLoginResponse = response.body();
                    Toast.makeText(getApplication(), mLoginResponse.getMessage(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra(TAG_MODEL_ID, strID);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse errorsResponse = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), errorsResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Crew reassignment that edits the existing issue in place via setRessignUncompleteTaskToCrew.
     * It copies the task's core attributes and sets the selected crew as assignee. It writes back
     * every captured custom field with its id from setData, clearing reassigned_to_sv to an empty
     * string. Author, priority, project, status and tracker must all be present on taskData, since
     * each is dereferenced.
     */
    public void ressignTaskCrewOld() {
        CrewModel mCrew = (CrewModel) spnCrew.getSelectedItem();
        IssueModelCrew mIssues = new IssueModelCrew();
        mIssues.setId(taskData.getTask_id());
        mIssues.setAssigned_to_id(mCrew.getCrewId());
        mIssues.setAuthor_id(taskData.getAuthor().getId());
        mIssues.setDescription(taskData.getDescription());
        mIssues.setPriority_id(taskData.getPriority().getId());
        mIssues.setProject_id(taskData.getProject().getId());
        mIssues.setStart_date(taskData.getStart_date());
        mIssues.setStatus_id(taskData.getStatus().getId());
        mIssues.setSubject(taskData.getSubject());
        mIssues.setTracker_id(taskData.getTracker().getId());

        // Each entry pairs an id captured in setData with its name and value; a field missing from
        // the task is sent with id 0 and its initial value.
        ArrayList<DetailModel> mAddedDetail = new ArrayList<>();

        DetailModel mAdditional = new DetailModel();
        mAdditional.setId(taskTypeId);
        mAdditional.setName("TaskType");
        mAdditional.setValue("Supertask");
        mAddedDetail.add(mAdditional);

        DetailModel mAdditionalStartTimeStamp = new DetailModel();
        mAdditionalStartTimeStamp.setId(startTimestampId);
        mAdditionalStartTimeStamp.setName("Start_timestamp");
        mAdditionalStartTimeStamp.setValue(startTime);
        mAddedDetail.add(mAdditionalStartTimeStamp);

        DetailModel mAdditionalEndTimeStamp = new DetailModel();
        mAdditionalEndTimeStamp.setId(endTimestampId);
        mAdditionalEndTimeStamp.setName("End_timestamp");
        mAdditionalEndTimeStamp.setValue(endTime);
        mAddedDetail.add(mAdditionalEndTimeStamp);


        DetailModel mAdditionalLocation = new DetailModel();
        mAdditionalLocation.setId(locationId);
        mAdditionalLocation.setName("Location");
        mAdditionalLocation.setValue(location);
        mAddedDetail.add(mAdditionalLocation);


        DetailModel mAdditionalArea = new DetailModel();
        mAdditionalArea.setId(areaId);
        mAdditionalArea.setName("Area");
        mAdditionalArea.setValue(area);
        mAddedDetail.add(mAdditionalArea);


        DetailModel mAdditionalTeam = new DetailModel();
        mAdditionalTeam.setId(teamFieldId);
        mAdditionalTeam.setName("Team_id");
        mAdditionalTeam.setValue(teamIdValue);
        mAddedDetail.add(mAdditionalTeam);

        DetailModel mAdditionalOrg = new DetailModel();
        mAdditionalOrg.setId(orgFieldId);
        mAdditionalOrg.setName("org_id");
        mAdditionalOrg.setValue(orgIdValue);
        mAddedDetail.add(mAdditionalOrg);


        DetailModel mAdditionalBranch = new DetailModel();
        mAdditionalBranch.setId(branchFieldId);
        mAdditionalBranch.setName("branch_id");
        mAdditionalBranch.setValue(branchIdValue);
        mAddedDetail.add(mAdditionalBranch);


        DetailModel mAdditionalGroup = new DetailModel();
        mAdditionalGroup.setId(svGroupFieldId);
        mAdditionalGroup.setName("sv_groupid");
        mAdditionalGroup.setValue(svGroupIdValue);
        mAddedDetail.add(mAdditionalGroup);


        DetailModel mAdditionalSpvId = new DetailModel();
        mAdditionalSpvId.setId(supervisorFieldId);
        mAdditionalSpvId.setName("Supervisor_Id");
        mAdditionalSpvId.setValue(supervisorIdValue);
        mAddedDetail.add(mAdditionalSpvId);


        DetailModel mAdditional3 = new DetailModel();
        mAdditional3.setId(reassignedToSvId);
        mAdditional3.setName("reassigned_to_sv");
        // Cleared to an empty string here, whereas endTask writes "0" to the same field.
        mAdditional3.setValue("");
        mAddedDetail.add(mAdditional3);
        mIssues.setCustom_fields(mAddedDetail);

        Logger.e("@@@@@ Reassign mRequest ACCEPT : " + new Gson().toJson(mIssues));

        showProgressDialog();
        ArrayList<HeaderData> mHeaderList = new ArrayList<HeaderData>();
        HeaderData mHeader = new HeaderData();
        mHeader.setKeyName("sv_id");
        mHeader.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeaderList.add(mHeader);

        SwipeTaskAppService mAppServices = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, mHeaderList);
        Call<LoginResponse> mResult = mAppServices.setRessignUncompleteTaskToCrew(mIssues);

        mResult.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {

                    LoginResponse mLoginResponse = response.body();
                    Toast.makeText(getApplication(), mLoginResponse.getMessage(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra(TAG_MODEL_ID, strID);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse errorsResponse = new Gson().fromJson(error, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), errorsResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Stores the task and scans its custom fields by name, copying each known field's id, and for
     * most its value, into the fields the request builders later send. Training video and shift
     * entries are matched, but nothing is kept from them. It then computes duration when both
     * timestamps exist and fills the labels.
     */
    public void setData(TaskDetailModel mDetailModel) {
        taskData = mDetailModel;
        long taskid = mDetailModel.getTask_id();
        long parentID = 0;
        if (mDetailModel.getParent() != null) {
            parentID = mDetailModel.getParent().getId();
        }
        String subject = "";
        if (mDetailModel.getSubject() != null) {
            subject = mDetailModel.getSubject();
        }

        String startTimeStamp = null, endTimeStamp = null;

        // With no custom fields list, all ids keep their previous values (0 on first load) and no
        // duration is computed.
        if (mDetailModel.getCustom_fields() != null) {
            for (int i = 0; i < mDetailModel.getCustom_fields().size(); i++) {
                // Names match in any capitalization. Each entry takes the first branch whose name
                // matches, and a later entry with the same name overwrites the earlier id and
                // value.
                if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("training video")) {
                    long id = mDetailModel.getCustom_fields().get(i).getId();
                    String _name = mDetailModel.getCustom_fields().get(i).getName();
                    String _value = mDetailModel.getCustom_fields().get(i).getValue();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("shift")) {
                    long id = mDetailModel.getCustom_fields().get(i).getId();
                    String _value = mDetailModel.getCustom_fields().get(i).getValue();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("tasktype")) {
                    taskTypeId = mDetailModel.getCustom_fields().get(i).getId();
                    taskType = mDetailModel.getCustom_fields().get(i).getValue();
                    // Both task types are handled the same here; taskType is only shown in
                    // edtSupertask. The value must not be null, since it is lowercased.
                    if (taskType.toLowerCase().equalsIgnoreCase("Periodic".toLowerCase())) {
                        //TYPE == PERIODIC

                    } else if (taskType.toLowerCase().equalsIgnoreCase("Supertask".toLowerCase())) {
                        //TYPE == SUPERTASK

                    }
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("start_timestamp")) {
                    startTimestampId = mDetailModel.getCustom_fields().get(i).getId();
                    if (!TextUtils.isEmpty(mDetailModel.getCustom_fields().get(i).getValue())) {
                        // The time-of-day value is joined to today's date so it can be read as a
                        // full timestamp; a value of 09:30 becomes today's date, a space and
                        // 09:30:00. The raw value is kept separately in startTime for requests. An
                        // empty value leaves both null, which skips the duration computation.
                        startTimeStamp = MyUtils.getCurrentDate() + " " + mDetailModel.getCustom_fields().get(i).getValue() + ":00";
                        startTime = mDetailModel.getCustom_fields().get(i).getValue();
                    }

                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("end_timestamp")) {
                    endTimestampId = mDetailModel.getCustom_fields().get(i).getId();
                    if (!TextUtils.isEmpty(mDetailModel.getCustom_fields().get(i).getValue())) {
                        endTimeStamp = MyUtils.getCurrentDate() + " " + mDetailModel.getCustom_fields().get(i).getValue() + ":00";
                        endTime = mDetailModel.getCustom_fields().get(i).getValue();
                    }

                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualend_timestamp")) {
                    // Only the ids of the actual start, end and duration fields are kept; endTask
                    // supplies their values.
                    actualEndId = mDetailModel.getCustom_fields().get(i).getId();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualstart_timestamp")) {
                    actualStartId = mDetailModel.getCustom_fields().get(i).getId();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("actualduration")) {
                    actualDurationId = mDetailModel.getCustom_fields().get(i).getId();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("location")) {
                    locationId = mDetailModel.getCustom_fields().get(i).getId();
                    location = mDetailModel.getCustom_fields().get(i).getValue();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("area")) {
                    areaId = mDetailModel.getCustom_fields().get(i).getId();
                    area = mDetailModel.getCustom_fields().get(i).getValue();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("reassigned_to_sv")) {
                    // This id is reused by endTask, ressignTask and ressignTaskCrewOld whenever
                    // they write reassigned_to_sv.
                    reassignedToSvId = mDetailModel.getCustom_fields().get(i).getId();
                    reassignedToSvValue = mDetailModel.getCustom_fields().get(i).getValue();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("team_id")) {
                    teamFieldId = mDetailModel.getCustom_fields().get(i).getId();
                    teamIdValue = mDetailModel.getCustom_fields().get(i).getValue();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("org_id")) {
                    orgFieldId = mDetailModel.getCustom_fields().get(i).getId();
                    orgIdValue = mDetailModel.getCustom_fields().get(i).getValue();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("branch_id")) {
                    branchFieldId = mDetailModel.getCustom_fields().get(i).getId();
                    branchIdValue = mDetailModel.getCustom_fields().get(i).getValue();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("sv_groupid")) {
                    svGroupFieldId = mDetailModel.getCustom_fields().get(i).getId();
                    svGroupIdValue = mDetailModel.getCustom_fields().get(i).getValue();
                } else if (mDetailModel.getCustom_fields().get(i).getName().toLowerCase().equalsIgnoreCase("supervisor_id")) {
                    supervisorFieldId = mDetailModel.getCustom_fields().get(i).getId();
                    supervisorIdValue = mDetailModel.getCustom_fields().get(i).getValue();
                }
            }
        }

        // Computed only when both combined timestamps exist, with the end passed first. Otherwise
        // duration keeps its earlier value, 0 on a first load, and ressignTaskCrew sends that.
        if (!TextUtils.isEmpty(startTimeStamp) && !TextUtils.isEmpty(endTimeStamp)) {
            duration = DatabaseCommands.getSystemDuration(endTimeStamp, startTimeStamp);
        }

        String sDate = "";
        long sID = 0;
        if (mDetailModel.getProject() != null) {
            sID = mDetailModel.getProject().getId();
            sDate = mDetailModel.getProject().getName();
        }

        long tracker_ID = 0;
        String tracker_Name = "";
        if (mDetailModel.getTracker() != null) {
            tracker_ID = mDetailModel.getTracker().getId();
            tracker_Name = mDetailModel.getTracker().getName();
        }

        String cDate = "";
        long cID = 0;
        if (mDetailModel.getStatus() != null) {
            cID = mDetailModel.getStatus().getId();
            cDate = mDetailModel.getStatus().getName();
        }


        long priorityId = 0;
        String priorityName = "";
        if (mDetailModel.getPriority() != null) {
            priorityId = mDetailModel.getPriority().getId();
            priorityName = mDetailModel.getPriority().getName();
        }

        long authorID = 0;
        String authorName = "";
        if (mDetailModel.getAuthor() != null) {
            authorID = mDetailModel.getAuthor().getId();
            authorName = mDetailModel.getAuthor().getName();
        }


        String notes = "";
        if (mDetailModel.getDescription() != null) {
            notes = mDetailModel.getDescription();
        }


        double Longitute = 0.0;
        if (mDetailModel.getEstimated_hours() != 0.0 || mDetailModel.getEstimated_hours() != 0.0) {
            Longitute = mDetailModel.getEstimated_hours();
        }


        // The allocated-time label first gets a value derived from the current timestamp; it is
        // overwritten below only when both timestamps exist.
        String dateTime = MyUtils.getCurrentTimeStamp();
        edtAllocatedTime.setText(MyUtils.getAllocatedTime(dateTime));

        edtTaskName.setText(subject);
        edtSupertask.setText(taskType);
        // An empty or missing area or location shows N/A, while the fields keep the raw value for
        // requests.
        edtArea.setText((area != null && !TextUtils.isEmpty(area)) ? area.toString() : "N/A");
        edtLocation.setText((location != null && !TextUtils.isEmpty(location)) ? location.toString() : "N/A");

        if (!TextUtils.isEmpty(startTimeStamp) && !TextUtils.isEmpty(endTimeStamp)) {
            MyUtils.getAllocatedTime(startTimeStamp);
            MyUtils.getAllocatedTime(endTimeStamp);
            // Whole minutes from duration; if getSystemDuration returned 5400, the label reads 90
            // mins.
            Long _d = duration / 60;
            edtAllocatedTime.setText(_d + " mins");
        }

    }
}
