/*
 * Shows a welcome screen for the logged-in user and keeps the local task database in step with the
 * server. onResume first fills the greeting, supervisor, team, profile image and an "open out of
 * total" task counter from preferences and the database. When the network is up, it also calls
 * geWelcomeData. A successful welcome reply stores shift and profile figures, then runs
 * checkUserCurrentShiftStatus, which may clear tasks saved on an earlier day before getIssue
 * fetches the task list. issueCallback then compares server and database task ids and stamps
 * today's date in preferences. A receiver registered for the life of the view redraws the counter
 * whenever a REFRESH_TASK broadcast arrives.
 */
package com.nortetro.swipetask.fragment.nfcuser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortetro.swipetask.NFCDetaction4TaskActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.Responce.WelcomeResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeNFCFragment extends BaseManagerFragment {
    private LinearLayout lin_nfc;
    private RelativeLayout relTask;
    private Button btnSwipe;
    private TextView txtWelcomeTitle, txtWelcomeTitleDesc, txtTaskCounter, txtManager, txtTeam;
    /**
     * Holds the last non-null welcome reply body; it is written only in the geWelcomeData callback
     * and read there straight away.
     */
    private WelcomeResponse mListResponse;
    private ImageView imgProfile;

    /**
     * Redraws only the task counter, so it depends on initView having bound txtTaskCounter; the
     * filter registered in onCreateView admits only REFRESH_TASK.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.REFRESH_TASK)) {
                Logger.e("@@@@@ REFRESH");
                setWelcomeData();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_welcome_nfc, container, false);
        // Registration uses the application context and is paired with the unregister in
        // onDestroyView, so each created view adds exactly one registration and removes it when
        // the view is destroyed.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.REFRESH_TASK);
        SwipeTaskApp.getAppContext().registerReceiver(mBroadcastReceiver, filter);
        // These two log lines only record wall-clock time and uptime; nothing reads the values.
        long date = System.currentTimeMillis();
        Logger.e("@@@ + System.currentTimeMillis() : " + date + "   " + MyUtils.getCurrentDate());
        Logger.e("@@@ + SystemClock.uptimeMillis() : " + SystemClock.uptimeMillis());
        // All later view updates dereference the fields bound here, so this must run before the
        // view is used by onResume or the receiver.
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must use the same application context as the registration; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        SwipeTaskApp.getAppContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user id of 0 is treated as no logged-in user, so nothing is drawn or fetched.
        // Otherwise local data is shown at once in both branches, and only the online branch also
        // starts the asynchronous server refresh.
        if (Preferences.getUserId(SwipeTaskApp.getAppContext()) != 0) {
            if (isNetworkAvailable()) {
                setWelcomeData();
                setData();
                geWelcomeData();
            } else {
                setWelcomeData();
                setData();
            }
        }
    }

    /***********************************************************************
     * Method :- initView
     * @purpose : bind the views of the layout
     *
     *********************************************************************/

    private void initView(View view) {
        // Binds every view that the set* methods and listeners later use; a missing id in the
        // layout would leave a field null and crash the first method that touches it.
        txtWelcomeTitle = (TextView) view.findViewById(R.id.txtWelcomeTitle);
        txtWelcomeTitleDesc = (TextView) view.findViewById(R.id.txtWelcomeTitleDesc);
        txtTaskCounter = (TextView) view.findViewById(R.id.txtTaskCounter);
        txtManager = (TextView) view.findViewById(R.id.txtManager);
        txtTeam = (TextView) view.findViewById(R.id.txtTeam);
        imgProfile = (ImageView) view.findViewById(R.id.img_profile);
        lin_nfc = (LinearLayout) view.findViewById(R.id.lin_nfc);
        relTask = (RelativeLayout)view.findViewById(R.id.relTask);
        btnSwipe = (Button) view.findViewById(R.id.btnSwipe);
    }

    /***********************************************************************
     * Method :- jsonFile
     * @purpose : Action on json file
     *
     *
     *********************************************************************/

    private void jsonFile() {
        // Seeds the database from the bundled asset response_json.json when getTaskList(0, true)
        // returns an empty list. Any exception, including a parse failure, is printed and
        // swallowed, and it also skips the listener setup below.
        try {
            if (DatabaseCommands.getTaskList(0,true).size() ==  0) {
                String json_data = MyUtils.AssetJSONFile("response_json.json", SwipeTaskApp.getAppContext());
                Gson gson = new GsonBuilder().create();
                TaskListResponse myList = gson.fromJson(json_data, TaskListResponse.class);
                DatabaseCommands.insertTask_List_JSON_File(myList.getIssues());
            }

            // A view holds a single click listener, so these assignments and the ones in setData
            // replace each other; whichever method runs last decides what a tap on the title does.
            relTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DailyTaskFragmentUpdateNFC manual_activity = new DailyTaskFragmentUpdateNFC();
                    addMyFragmentRefresh(manual_activity, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                }
            });

            txtWelcomeTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyUtils.exportDatabse(SwipeTaskApp.getAppContext(), "swipe_task_db.sqlite");
                    Toast.makeText(SwipeTaskApp.getAppContext(), "Export DB", Toast.LENGTH_SHORT).show();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***********************************************************************
     * Method :- setData
     * @purpose   : set data dynamically
     *
     *
     *
     ********************************************************************/

    private void setData() {
        // The first name is upper-cased into the greeting, so a stored first name of "ana" shows
        // "GOOD MORNING ANA!".
        txtWelcomeTitle.setText("GOOD MORNING "+Preferences.getFirstName(SwipeTaskApp.getAppContext()).toUpperCase()+"!");
        txtWelcomeTitleDesc.setText("Your task and responsibility for today - " + MyUtils.getCurrentDateIndWelcome());
        txtManager.setText(Preferences.getSVFirstName(SwipeTaskApp.getAppContext()) + " " + Preferences.getSVLastName(SwipeTaskApp.getAppContext()));
        txtTeam.setText(Preferences.getTeamName(SwipeTaskApp.getAppContext()));
        // Replaces any title listener set earlier; tapping the title exports the SQLite database
        // file under the given name.
        txtWelcomeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.exportDatabse(SwipeTaskApp.getAppContext(), "swipe_task_db.sqlite");
                Toast.makeText(SwipeTaskApp.getAppContext(), "Download into your SDCard : backupname.sqlite", Toast.LENGTH_SHORT).show();
            }
        });
        // Load the profile image stored in the preferences.
        Glide.with(this)
                .load(Preferences.getImage(SwipeTaskApp.getAppContext()))
                .centerCrop()
                .placeholder(R.drawable.profile_male)
                .crossFade()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgProfile);

        // Three inputs open DailyTaskFragmentUpdateNFC through addMyFragmentRefresh: a tap on
        // relTask here, a right swipe on btnSwipe below, and the relTask tap in jsonFile.
        relTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DailyTaskFragmentUpdateNFC manual_activity = new DailyTaskFragmentUpdateNFC();
                addMyFragmentRefresh(manual_activity, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        // Opens the NFC detection activity with TAG_TASK_START set to true.
        lin_nfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NFCDetaction4TaskActivity.class);
                intent.putExtra(NFCDetaction4TaskActivity.TAG_TASK_START, true);
                startActivity(intent);
            }
        });
        // Only a right swipe has an action; the left, top and bottom handlers are empty, so those
        // gestures do nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(SwipeTaskApp.getAppContext()) {
            @Override
            public void onSwipeRight() {
                DailyTaskFragmentUpdateNFC manual_activity = new DailyTaskFragmentUpdateNFC();
                addMyFragmentRefresh(manual_activity, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }

        });

    }

    /***********************************************************************
     * Method :- geWelcomeData
     * @purpose   : get welcome data from server
     *
     *
     *********************************************************************/
    private void geWelcomeData() {
        // The welcome call sends the user id under the header name crew_id. getIssue sends the
        // same value under userid.
        List<HeaderData> headers = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("crew_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(SwipeTaskApp.getAppContext())));
        headers.add(headerData);

        SwipeTaskAppService placeService = ServiceGenerator.createService(SwipeTaskApp.getAppContext(), SwipeTaskAppService.class, "https://api.example", true, headers);
        Call<WelcomeResponse> call = placeService.getWelcome();
        // Retrofit runs the call in the background and, on Android, delivers the callback on the
        // main thread, so the callback can touch views directly.
        call.enqueue(new Callback<WelcomeResponse>() {
            @Override
            public void onResponse(Call<WelcomeResponse> call, Response<WelcomeResponse> response) {
                // The progress dialog is dismissed before any branch, so it closes whether the
                // reply succeeds or fails.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    mListResponse = response.body();

                    if (mListResponse != null) {
                        // Converts hours to minutes, and the long cast drops any fractional part:
                        // 8 hours gives 480. A result of 0 or 1 is stored as 2 instead, so the
                        // stored duration is never below 2.
                        long shift_duration = (long) (mListResponse.getShift_duration_hours() * 60);

                        if (shift_duration == 0 || shift_duration == 1) {
                            Preferences.setShiftDuration(SwipeTaskApp.getAppContext(), 2l);
                        } else {
                            Preferences.setShiftDuration(SwipeTaskApp.getAppContext(), shift_duration);
                        }

                        // These preference writes happen only for a non-null successful body. Task
                        // sync through checkUserCurrentShiftStatus starts only on this path, so a
                        // failed welcome call never refreshes the task list.
                        Preferences.setBranchName(SwipeTaskApp.getAppContext(), mListResponse.getBranch_name());
                        Preferences.setTrainingCount(SwipeTaskApp.getAppContext(), mListResponse.getNo_of_trainings());
                        Preferences.setRatedTaskCount(SwipeTaskApp.getAppContext(), mListResponse.getRated_tasks_count());
                        Preferences.setRanking(SwipeTaskApp.getAppContext(), mListResponse.getRanking());
                        setWelcomeData();
                        checkUserCurrentShiftStatus();
                    }
                } else {
                    // Codes listed in Constant.mErrorCode go to handleErrorCode. Any other error
                    // body is parsed as a LoginResponse JSON and its message is toasted; a read or
                    // parse failure is caught and only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String message = response.errorBody().string();
                            if (!TextUtils.isEmpty(message)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(message, LoginResponse.class);
                                Toast.makeText(SwipeTaskApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WelcomeResponse> call, Throwable t) {
                dismissProgressDialog();
                handleErrorCode();
            }
        });
    }

    /***********************************************************************
     * Method :- setWelcomeData
     * @purpose   : show the open and total task counts from the database.
     *
     *
     *********************************************************************/
    private void setWelcomeData() {
        // Both counts come from the database, so with 3 open tasks out of 10 the text reads "3
        // open out of 10".
        int total_task = DatabaseCommands.getTaskCount();
        int total_open_task = DatabaseCommands.getTotalOpenTask();
        txtTaskCounter.setText(total_open_task + " open out of " + total_task);
    }

    /***********************************************************************
     * Method :- setShiftData
     * @purpose   : set data dynamically
     *
     *
     *********************************************************************/
    private void setShiftData() {
        // Decides whether to fetch tasks from the stored database date. A missing date fetches. A
        // date from another day clears the shift_start_time preference, resets the date to null
        // and fetches. A date equal to today only redraws the counter. setData runs at the end in
        // every case.
        String current_date = MyUtils.getCurrentDate();
        String db_date = Preferences.getDBDate(SwipeTaskApp.getAppContext());
        boolean flag = true;
        if (db_date != null) {
            if (db_date.equalsIgnoreCase(current_date)) {
                flag = false;
            } else {
                Logger.e("@@@@@@@@@@ CLEAR DB");
                Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "shift_start_time");
                Preferences.setDBDate(SwipeTaskApp.getAppContext(), null);
            }
        }

        if (flag) {
            Logger.e("@@@@@ REFRESH WITH NEW DATA");
            getIssue();
        } else {
            // A stored date that matched today is never null here, so this branch redraws the
            // counter rather than fetching.
            if (Preferences.getDBDate(SwipeTaskApp.getAppContext()) == null && TextUtils.isEmpty(Preferences.getDBDate(SwipeTaskApp.getAppContext())))
                getIssue();
            else
                setWelcomeData();
        }
        setData();
    }

    /***********************************************************************
     * Method :- checkUserCurrentShiftStatus
     * @purpose   : reload the tasks, clearing the stored ones when they
     *              were saved on another day
     *
     *********************************************************************/
    private void checkUserCurrentShiftStatus() {
        // Reads today's date before the user-id guard; a user id of 0 returns without any fetch.
        String current_date = MyUtils.getCurrentDate();
        if (Preferences.getUserId(SwipeTaskApp.getAppContext()) == 0) {
            return;
        }
        String db_date = Preferences.getDBDate(SwipeTaskApp.getAppContext());
        // The condition holds exactly when db_date is null, because isEmpty is also true for null;
        // no stored date means a first load, which shows the progress dialog.
        if (db_date == null && TextUtils.isEmpty(db_date)) {
            showProgressDialog();
            getIssue();
        } else {
            // A date saved today re-fetches without a dialog so the ids can be reconciled. A date
            // from another day, say yesterday, first clears the previous tasks and resets the
            // date, so the following fetch rebuilds the list under a dialog.
            if (db_date.equalsIgnoreCase(current_date)) {
                getIssue();
            } else {
                DatabaseCommands.clearPreviousTaskBeforeInstallingNewTask();
                Preferences.setDBDate(SwipeTaskApp.getAppContext(), null);
                showProgressDialog();
                getIssue();
            }
        }
    }

    /***********************************************************************
     * Method :- getIssue
     * @purpose   : get list of all tasks
     *
     *
     *
     *********************************************************************/
    private void getIssue() {
        // The task list request identifies the user through the userid header and is answered by
        // the shared issueCallback field.
        List<HeaderData> headers = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("userid");
        headerData.setValueName(String.valueOf(Preferences.getUserId(SwipeTaskApp.getAppContext())));
        headers.add(headerData);

        SwipeTaskAppService placeService = ServiceGenerator.createService(SwipeTaskApp.getAppContext(), SwipeTaskAppService.class, "https://api.example", true, headers);
        Call<TaskListResponse> call = placeService.getIssue();
        call.enqueue(issueCallback);
    }

    /**
     * Reconciles server task ids with database ids. With database ids [1,2,3] and server ids
     * [2,3,4], the stale set is {1} and the new set is {4}, so both the uninstall step and the
     * insert step run.
     */
    Callback<TaskListResponse> issueCallback = new Callback<TaskListResponse>() {
        @Override
        public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
            dismissProgressDialog();
            if (response.isSuccessful()) {
                TaskListResponse myList = response.body();
                if (myList != null) {
                    if (myList.getIssues() != null && myList.getIssues().size() > 0) {
                        // Ids are compared as strings because the server's task ids are converted
                        // with String.valueOf before comparison.
                        List<String> mDbTaskIdList = DatabaseCommands.getAllTaskIds();
                        List<String> mApiTaskIdList = new ArrayList<String>();

                        for (int i = 0; i < myList.getIssues().size(); i++) {
                            mApiTaskIdList.add(String.valueOf(myList.getIssues().get(i).getTask_id()));
                        }

                        // When arrayEqualLists reports the two lists equal, the database is left
                        // untouched and only the date stamp and counter update below run.
                        boolean same = MyUtils.arrayEqualLists(mDbTaskIdList, mApiTaskIdList);
                        if (same) {
                            Logger.e("@@@@@@ SAME :");
                        } else {
                            Collection<String> mApiIds = new ArrayList<String>();
                            mApiIds.addAll(mApiTaskIdList);
                            Collection<String> mDBIds = new ArrayList<String>();
                            mDBIds.addAll(mDbTaskIdList);

                            // ids stored locally that the server no longer returns
                            mDBIds.removeAll(mApiIds);
                            // The uninstall call receives the full list of ids the server
                            // returned, not the stale set. The NFC status preference picks between
                            // the NFC and the plain variant.
                            if (mDBIds.size() > 0) {

                                ArrayList<String> mAPIListIds = new ArrayList<>();
                                mAPIListIds.addAll(mApiIds);
                                if (Preferences.isNFCStatus(SwipeTaskApp.getAppContext())) {
                                    DatabaseCommands.unInstallNFCTaskWithTaskIds(mAPIListIds);
                                } else {
                                    DatabaseCommands.unInstallTaskWithTaskIds(mAPIListIds);
                                }
                                Logger.e("@@@@@@ REMOVE :" + mDBIds);
                            }

                            Collection<String> mApiNew = new ArrayList<String>();
                            mApiNew.addAll(mApiTaskIdList);
                            Collection<String> mDbOld = new ArrayList<String>();
                            mDbOld.addAll(mDbTaskIdList);

                            // ids returned by the server that are not stored yet
                            mApiNew.removeAll(mDbOld);

                            // When any new id exists, the whole issue list from the reply is
                            // passed to insertTask_List, not only the new entries; categories are
                            // inserted only when NFC status is on.
                            if (mApiNew.size() > 0) {
                                DatabaseCommands.insertTask_List(myList.getIssues());
                                if (Preferences.isNFCStatus(SwipeTaskApp.getAppContext())) {
                                    DatabaseCommands.insertCategory(myList.getIssue_categories());
                                }
                                Logger.e("@@@@@@ INSERT NEW TASK");
                            }
                        }
                        // The date is stamped only when the reply had at least one issue. An empty
                        // list leaves db_date as it was, so checkUserCurrentShiftStatus keeps
                        // treating the next load the same way.
                        String cur_date = MyUtils.getCurrentDate();
                        Preferences.setDBDate(SwipeTaskApp.getAppContext(), cur_date);
                    }
                }
                // The counter is redrawn after every successful reply, even one with a null body
                // or no issues.
                setWelcomeData();
            } else {
                // Error handling mirrors the welcome call: listed codes go to handleErrorCode, and
                // other error bodies are parsed as a LoginResponse and their message toasted.
                if (Constant.mErrorCode.contains(response.code())) {
                    handleErrorCode();
                } else {
                    try {
                        dismissProgressDialog();
                        Logger.e("@@@Unsuccessfull");
                        String message = response.errorBody().string();
                        if (!TextUtils.isEmpty(message)) {
                            Gson gson = new Gson();
                            LoginResponse loginResponse = gson.fromJson(message, LoginResponse.class);
                            Toast.makeText(SwipeTaskApp.getAppContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<TaskListResponse> call, Throwable t) {
            // A transport failure closes the dialog shown by checkUserCurrentShiftStatus and goes
            // to handleErrorCode; the database and the stored date are left unchanged.
            dismissProgressDialog();
            handleErrorCode();
        }
    };

}
