/*
 * Drives the welcome screen, which shows today's shift, task counts and crew stats, and keeps the
 * local task database in step with the server. onResume picks a path: seed the database from a
 * bundled JSON asset in local mode, or, for a logged-in user, clear stale shift data, draw the
 * cached values and, when online, fetch fresh welcome data. That welcome response is saved to
 * Preferences and then leads through checkUserCurrentShiftStatus to getIssue. Its callback
 * compares server and stored task ids and then redraws. Preferences and DatabaseCommands are the
 * shared state that setWelcomeData reads, so every redraw shows whatever was last stored.
 */
package com.nortetro.swipetask.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.RatedTaskActivity;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.Responce.WelcomeResponse;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose view fields are set once in initView, so any method touching them must run after
 * onCreateView has inflated the layout.
 */
public class WelcomeFragment extends BaseFragment {
    private LinearLayout lnrShiftStartTime, lnrShiftEndTime , lnrRatedTask;

    private TextView txtShiftStartTime, txtShiftEndTime, txtWelcomeTitle, txtWelcomeTitleDesc;
    private TextView txtManager, txtRating, txtSheduledTime, txtLocation, txtTraining, txtIncentives , txtRatedTask;
    private Button btnSwipe;
    /**
     * Last welcome body received in geWelcomeData; it is replaced on each successful response and
     * its values are copied into Preferences.
     */
    private WelcomeResponse mListResponse;
    private RelativeLayout relTask;
    private ImageView imgCombined;
    private TextView txtTaskCounter;
    /*Dynamically Broadcast Receiver*/
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Redraws from stored data when a REFRESH_TASK broadcast arrives, so other screens can
        // update the counters without a network call.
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
        View v = inflater.inflate(R.layout.fragment_welcome, container, false);
        hideCounter();
        /*Dynamically Broadcast Receiver*/
        IntentFilter filter = new IntentFilter();
        // Only REFRESH_TASK passes the filter, so onReceive sees no other action.
        filter.addAction(Constant.REFRESH_TASK);
        // Registered on the application context rather than the activity, so it must be balanced
        // by the unregister in onDestroyView; each created view registers the receiver once.
        SwipeTaskApp.getAppContext().registerReceiver(mBroadcastReceiver, filter);


        Logger.e("@@@ + System.currentTimeMillis() : " + System.currentTimeMillis() +   "   " + MyUtils.getCurrentDate());
        Logger.e("@@@ + SystemClock.uptimeMillis() : " + SystemClock.uptimeMillis());

        // Binds views and click handlers; onResume relies on these fields being non-null when it
        // writes to them.
        initView(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregisters with the same application context used at registration, pairing each
        // onCreateView with one onDestroyView.
        super.onDestroyView();
        /*Dynamically Broadcast Receiver*/
        SwipeTaskApp.getAppContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection clears the support Fragment's child fragment manager field
            // (mChildFragmentManager in support-fragment 28), setting it to null on this instance
            // when the fragment detaches.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            // Setting the field accessible is needed because it is not public; the null value then
            // goes into this fragment instance.
            if (childFragmentManager != null) {
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            }

        } catch (NoSuchFieldException e) {
            // A missing field or blocked access is rethrown unchecked, so a failure here ends the
            // detach with a crash rather than being ignored.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Local-mode setup: seeds the task table from a bundled asset only when it holds no tasks,
     * then wires the task and title click handlers.
     */
    private void jsonFile() {
        try {
            // The query with 0L and false is used only as an emptiness test before seeding.
            List<TaskListModel> mArrListTaskDetailmModel = DatabaseCommands.getTaskList(0L, false);

            // Seeding only on an empty result keeps repeated resumes from inserting the same asset
            // tasks again.
            if (mArrListTaskDetailmModel.size() == 0) {
                String mData = MyUtils.AssetJSONFile("response_json.json", SwipeTaskApp.getAppContext());
                Gson gson = new GsonBuilder()
                        .create();
                // Gson maps the asset text onto the same TaskListResponse type the server returns,
                // so both sources insert through getIssues.
                TaskListResponse mListResponse = gson.fromJson(mData, TaskListResponse.class);
                DatabaseCommands.insertTask_List_JSON_File(mListResponse.getIssues());
            }

            /*Set view for JSON file for local purpose*/


            relTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DailyTaskFragmentUpdate mDailyTaskFragrmentUpdate = new DailyTaskFragmentUpdate();
                    addMyFragmentRefresh(mDailyTaskFragrmentUpdate, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                }
            });
            txtWelcomeTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyUtils.exportDatabse(SwipeTaskApp.getAppContext(), "swipe_task_db.sqlite");
                    Toast.makeText(SwipeTaskApp.getAppContext() , "Export DB" , Toast.LENGTH_SHORT).show();
                }
            });
          } catch (Exception ex) {
            // Any failure, such as a missing asset or bad JSON, is printed and the screen stays
            // without handlers.
            ex.printStackTrace();
        }
    }


    /**
     * Shared callback for every getIssue call: it reconciles stored task ids with the server's
     * list and then redraws from the database.
     */
    Callback<TaskListResponse> issueCallback = new Callback<TaskListResponse>() {

        @Override
        public void onResponse(Call<TaskListResponse> response, final retrofit2.Response<TaskListResponse> mResponse) {
            dismissProgressDialog();
            // HTTP 2xx; other codes fall through to the error-body branch.
            if (mResponse.isSuccessful()) {
                TaskListResponse mListResponse = mResponse.body();
                if (mListResponse != null) {
                    // An empty or absent issue list changes nothing in the database and leaves the
                    // DB date unset, yet the screen is still redrawn.
                    if (mListResponse.getIssues() != null && mListResponse.getIssues().size() > 0) {
                        List<String> mTaskIdList = DatabaseCommands.getAllTaskIds();
                        // Ids are turned into strings so they compare with the stored id strings
                        // from getAllTaskIds.
                        List<String> mApiTaskIdList = new ArrayList<>();
                        for (int i = 0; i < mListResponse.getIssues().size(); i++) {
                            mApiTaskIdList.add(String.valueOf(mListResponse.getIssues().get(i).getTask_id()));
                        }

                        /*Remove List Validation*/
                        if (MyUtils.arrayEqualLists(mTaskIdList, mApiTaskIdList)) {
                            Logger.e("@@@@@@ Same Array");
                        } else {

                            /* IF USER Remove task from online list*/
                            Collection<String> differenceList = new ArrayList<>();
                            // Copies are made so removeAll below works on throwaway collections
                            // and leaves the original id lists untouched.
                            Collection<String> mApiTaskIdListCollection = new ArrayList<>();
                            mApiTaskIdListCollection.addAll(mApiTaskIdList);
                            Collection<String> mTaskIdListCollection = new ArrayList<>();
                            mTaskIdListCollection.addAll(mTaskIdList);
                            differenceList.addAll(mTaskIdListCollection);
                            // Stored ids minus server ids leaves the tasks removed online; for
                            // stored [1,2,3] and server [2,3,4] this gives [1].
                            differenceList.removeAll(mApiTaskIdListCollection);
                            if (differenceList.size() > 0) {
                                // The uninstall call receives the ids to keep, which is the full
                                // server list [2,3,4] in the example, not the removed ones.
                                List<String> mTaskIdsToKeepList = new ArrayList<>();
                                mTaskIdsToKeepList.addAll(mApiTaskIdListCollection);
                                // The NFC preference picks which uninstall routine runs.
                                if (Preferences.isNFCStatus(SwipeTaskApp.getAppContext())) {
                                    DatabaseCommands.unInstallNFCTaskWithTaskIds(mTaskIdsToKeepList);
                                } else {
                                    DatabaseCommands.unInstallTaskWithTaskIds(mTaskIdsToKeepList);
                                }
                                Logger.e("@@@@@@ REMOVE :" + differenceList);
                            }

                            /*IF user add new task from web*/
                            Collection<String> differenceListForNewTask = new ArrayList<>();
                            Collection<String> mNewApiTaskIdListCollection = new ArrayList<>();
                            mNewApiTaskIdListCollection.addAll(mApiTaskIdList);
                            Collection<String> mNewTaskIdListCollection = new ArrayList<>();
                            mNewTaskIdListCollection.addAll(mTaskIdList);
                            differenceListForNewTask.addAll(mNewApiTaskIdListCollection);
                            // Server ids minus stored ids leaves new tasks; in the example this
                            // gives [4].
                            differenceListForNewTask.removeAll(mNewTaskIdListCollection);
                            if (differenceListForNewTask.size() > 0) {
                                // The whole issue list is passed, not just the new ids, so
                                // insertTask_List receives tasks that already exist locally too.
                                DatabaseCommands.insertTask_List(mListResponse.getIssues());
                                Logger.e("@@@@@@ Insert");
                            }
                        }

                        // Stamps the sync with today's date; setShiftData and
                        // checkUserCurrentShiftStatus read this stamp later to decide whether the
                        // task list must be fetched again.
                        Preferences.setDBDate(SwipeTaskApp.getAppContext() , MyUtils.getCurrentDate());
                    }
                }
                // Runs after the database update, so the counters reflect the reconciled task
                // table.
                setWelcomeData();

            } else {
                try {
                    dismissProgressDialog();
                    Logger.e("@@@Unsuccessfull");
                    String error = null;
                    // The error body is expected to be JSON with a message field; parsing it as
                    // LoginResponse reuses that shape for the toast.
                    error = mResponse.errorBody().string();
                    if (!TextUtils.isEmpty(error)) {
                        Gson gson = new Gson();
                        LoginResponse mMessage = gson.fromJson(error, LoginResponse.class);
                        Toast.makeText(SwipeTaskApp.getAppContext(), mMessage.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    // A missing body or malformed JSON is printed and no toast appears.
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<TaskListResponse> call, Throwable t) {
            // On network failure the dialog is closed, the connection toast shown and the stored
            // data kept.
            dismissProgressDialog();
            // Error handling is left to BaseFragment, as in the welcome call's failure path.
            handleErrorCode();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Constant.isLocal switches the whole screen to the asset-backed path with no server
        // calls.
        if (Constant.isLocal) {
            jsonFile();
        } else {
            // A user id of 0 means no one is logged in, so nothing is drawn or fetched.
            if (Preferences.getUserId(SwipeTaskApp.getAppContext()) == 0) {
                /*Stay On Loading Fragment*/
            } else {
                if (isNetworkAvailable()) {
                    // Stale shift data is cleared before drawing so yesterday's shift times are
                    // never shown from the cache.
                    checkUserCurrentShiftStatusLocallyCheck();
                    setWelcomeData();
                    setData();
                    // The network fetch runs last, after the cached view is drawn; its callback
                    // redraws and starts the task sync.
                    geWelcomeData();
                } else {
                    checkUserCurrentShiftStatusLocallyCheck();
                    setWelcomeData();
                    setData();
                }
            }
        }
    }

    private void geWelcomeData() {
        // The welcome call sends the user id under the header key crew_id, while getIssue sends it
        // under userid.
        List<HeaderData> header = new ArrayList<>();
        HeaderData headerObj = new HeaderData();
        headerObj.setKeyName("crew_id");
        headerObj.setValueName(String.valueOf(Preferences.getUserId(SwipeTaskApp.getAppContext())));
        header.add(headerObj);
        SwipeTaskAppService mService = ServiceGenerator.createService(SwipeTaskApp.getAppContext(), SwipeTaskAppService.class, "https://api.crewapp.example", true, header);
        mService.getWelcome().enqueue(new Callback<WelcomeResponse>() {
            @Override
            public void onResponse(Call<WelcomeResponse> call, final retrofit2.Response<WelcomeResponse> mResponse) {
                if (mResponse.isSuccessful()) {
                    // Stored in the field so the body outlives this callback.
                    mListResponse = mResponse.body();
                    if (mListResponse != null) {
                        // The server gives hours; stored minutes truncate toward zero, so 8.5
                        // hours becomes 510 and 0.01 hours becomes 0.
                        long mShiftTime = (long) (mListResponse.getShift_duration_hours() * 60);
                        // A result of 0 or 1 minute is replaced by 2 before saving; other values,
                        // including negatives, are saved as computed.
                        if (mShiftTime == 0 || mShiftTime == 1) {
                            mShiftTime = 2;
                            Preferences.setShiftDuration(SwipeTaskApp.getAppContext(), mShiftTime);
                        } else {
                            Preferences.setShiftDuration(SwipeTaskApp.getAppContext(), mShiftTime);
                        }
                        Preferences.setBranchName(SwipeTaskApp.getAppContext(), mListResponse.getBranch_name());
                        Preferences.setTrainingCount(SwipeTaskApp.getAppContext(), mListResponse.getNo_of_trainings());
                        Preferences.setRatedTaskCount(SwipeTaskApp.getAppContext(), mListResponse.getRated_tasks_count());
                        Preferences.setRanking(SwipeTaskApp.getAppContext(), mListResponse.getRanking());

                        /*Set Shift Start time*/
                        if (mListResponse.getActual_shift_starttime() != null && mListResponse.getActual_shift_starttime().length() > 0 && !mListResponse.getActual_shift_starttime().toLowerCase().equalsIgnoreCase("null")) {
                            // The server sends only a time of day, so today's date is prefixed,
                            // turning a value like 09:30 into the current date plus a space and
                            // 09:30; getCTimeToDate later reads that date back.
                            String mShiftStart = MyUtils.getCurrentDate() + " " + mListResponse.getActual_shift_starttime();
                            Preferences.setShiftStartTime(SwipeTaskApp.getAppContext(), mShiftStart);
                        } else {
                            // An empty value or the literal text null clears the stored start so
                            // setWelcomeData hides the start row.
                            Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "shift_start_time");
                        }

                        /*Set Shift End Time*/
                        if (mListResponse.getActual_shift_endtime() != null && mListResponse.getActual_shift_endtime().length() > 0 && !mListResponse.getActual_shift_endtime().toLowerCase().equalsIgnoreCase("null")) {
                            // Built like the start time; the date prefix lets the date checks
                            // compare the end time against today.
                            String mShiftEnd = MyUtils.getCurrentDate() + " " + mListResponse.getActual_shift_endtime();
                            Preferences.setShiftEndTime(SwipeTaskApp.getAppContext(), mShiftEnd);
                        } else {
                            // Clearing the end time hides the end row and lets
                            // checkUserCurrentShiftStatus test the start time instead.
                            Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "shift_end_time");
                        }
                        // Redraws before the shift check so the new preference values are visible
                        // while the task list loads.
                        setWelcomeData();
                        // Runs after the shift times are saved, because its date comparisons read
                        // them from Preferences.
                        checkUserCurrentShiftStatus();
                    }
                } else {
                    // Codes listed in Constant.mErrorCode go to the BaseFragment handler instead
                    // of showing the server message.
                    if (Constant.mErrorCode.contains(mResponse.code())) {
                        handleErrorResponse();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String error = null;
                            error = mResponse.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse mMessage = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(SwipeTaskApp.getAppContext(), mMessage.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WelcomeResponse> call, Throwable t) {
                // Also dismisses any progress dialog left open by the shift check.
                dismissProgressDialog();
                handleErrorCode();
            }
        });
    }

    private void setData() {
        // The first name is upper-cased into the greeting, so a stored first name must be present.
        txtWelcomeTitle.setText("GOOD MORNING " + Preferences.getFirstName(SwipeTaskApp.getAppContext()).toUpperCase() + "!");
        txtWelcomeTitleDesc.setText("Your task and responsibility for today - " + MyUtils.getCurrentDateIndWelcome());
        txtManager.setText(Preferences.getSVFirstName(SwipeTaskApp.getAppContext()) + " " + Preferences.getSVLastName(SwipeTaskApp.getAppContext()));
        // Tapping the task area and swiping right both add the same DailyTaskFragmentUpdate
        // screen.
        relTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DailyTaskFragmentUpdate mDailyTaskFragrmentUpdate = new DailyTaskFragmentUpdate();
                addMyFragmentRefresh(mDailyTaskFragrmentUpdate, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });
        // Only a right swipe on the button does anything; the other three directions are empty
        // handlers.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(SwipeTaskApp.getAppContext()) {
            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {
                DailyTaskFragmentUpdate mDailyTaskFragrmentUpdate = new DailyTaskFragmentUpdate();
                addMyFragmentRefresh(mDailyTaskFragrmentUpdate, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeBottom() {
            }

        });
    }


    /**
     * Decides from stored dates whether the task list is out of date, fetching it if so and
     * otherwise only redrawing; the header texts are always refreshed at the end.
     */
    private void setShiftData() {
        /*Validation On basis on Date if current date != null && shift time != null*/
        String mCurrentDate = MyUtils.getCurrentDate();
        // Becomes true when the stored shift or sync date does not belong to today.
        boolean isRemove = false;
        if (Preferences.getShiftStartTime(SwipeTaskApp.getAppContext()) == null || TextUtils.isEmpty(Preferences.getShiftStartTime(SwipeTaskApp.getAppContext()))) {
            /*If shift date null*/
            if (Preferences.getDBDate(SwipeTaskApp.getAppContext()) == null) {
                // No shift start and no sync date means nothing was ever loaded, so a fetch is
                // forced.
                isRemove = true;
            } else {
                String mDbDate = Preferences.getDBDate(SwipeTaskApp.getAppContext());
                // A sync stamp from another day clears the shift start and the stamp, forcing a
                // new fetch.
                if (!mDbDate.equalsIgnoreCase(mCurrentDate)) {
                    Logger.e("@@@@@@@@@@ CLEAR DB");
                    Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "shift_start_time");
                    Preferences.setDBDate(SwipeTaskApp.getAppContext(), null);
                    isRemove = true;
                }
            }

        } else {

            // The stored start carries a date prefix, and that date is compared with today.
            String mShiftDate = MyUtils.getCTimeToDate(Preferences.getShiftStartTime(SwipeTaskApp.getAppContext()));
            if (!mShiftDate.equalsIgnoreCase(mCurrentDate)) {
                Logger.e("@@@@@@@@@@ CLEAR DB");
                Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "shift_start_time");
                Preferences.setDBDate(SwipeTaskApp.getAppContext(), null);
                isRemove = true;
            }
        }

        if (isRemove) {
            getIssue();
        } else {
            // The sync date is tested for null here; only a null date triggers a fetch in this
            // branch.
            if (Preferences.getDBDate(SwipeTaskApp.getAppContext()) == null && TextUtils.isEmpty(Preferences.getDBDate(SwipeTaskApp.getAppContext()))) {
                getIssue();
            } else {
                setWelcomeData();
            }
        }
        setData();
    }


    /**
     * Starts the task list request; results arrive in issueCallback, which does the database work
     * and redraw.
     */
    private void getIssue() {
        List<HeaderData> header = new ArrayList<>();
        HeaderData headerObj = new HeaderData();
        headerObj.setKeyName("userid");
        headerObj.setValueName(String.valueOf(Preferences.getUserId(SwipeTaskApp.getAppContext())));
        header.add(headerObj);

        // The service is built on each call with the current user id header, so a changed login is
        // picked up.
        SwipeTaskAppService mService = ServiceGenerator.createService(SwipeTaskApp.getAppContext(), SwipeTaskAppService.class, "https://api.crewapp.example", true, header);
        mService.getIssue().enqueue(issueCallback);
    }

    private void setWelcomeData() {
        /*Manually we need to send : Total_shift_duration_minutes / 60 --- For toatal shift hour*/
        txtSheduledTime.setText(MyUtils.roundTwoDecimalsString(((double) Preferences.getShiftDuration(SwipeTaskApp.getAppContext()) / 60)) + " Hours");
        // All values come from Preferences, so before the first welcome response this shows
        // whatever the last session stored.
        txtLocation.setText(Preferences.getBranchName(SwipeTaskApp.getAppContext()));
        // Zero trainings shows just 0, while three shows 3 Assigned.
        if (Preferences.getTrainingCount(SwipeTaskApp.getAppContext()) == 0) {
            txtTraining.setText(String.valueOf(Preferences.getTrainingCount(SwipeTaskApp.getAppContext())));
        } else {
            txtTraining.setText(String.valueOf(Preferences.getTrainingCount(SwipeTaskApp.getAppContext())) + " Assigned");
        }
        // The rated-task count and ranking are shown as plain numbers.
        txtRatedTask.setText(String.valueOf(Preferences.getRatedTaskCount(SwipeTaskApp.getAppContext())));
        txtRating.setText(String.valueOf(Preferences.getRanking(SwipeTaskApp.getAppContext())));
        // Both counts come from the task table, so the text reads like 5 open out of 12.
        int mTaskCounter = DatabaseCommands.getTaskCount();
        int mOpenCounter  = DatabaseCommands.getTotalOpenTask();
        // The counter text uses the open count first, then the total.
        txtTaskCounter.setText(mOpenCounter +" open out of " + mTaskCounter);
        // Both rows are hidden first so a redraw after the shift times are cleared does not leave
        // old rows showing.
        lnrShiftStartTime.setVisibility(View.GONE);
        lnrShiftEndTime.setVisibility(View.GONE);
        if (Preferences.getShiftStartTime(SwipeTaskApp.getAppContext()) == null
                || TextUtils.isEmpty(Preferences.getShiftStartTime(SwipeTaskApp.getAppContext()))) {
            lnrShiftStartTime.setVisibility(View.GONE);
            lnrShiftEndTime.setVisibility(View.GONE);
        } else {
            // The start row shows only when a start time is stored; the end row needs both start
            // and end.
            lnrShiftStartTime.setVisibility(View.VISIBLE);
            // getAllocatedTime formats the stored date-and-time string for display.
            txtShiftStartTime.setText(MyUtils.getAllocatedTime(Preferences.getShiftStartTime(SwipeTaskApp.getAppContext())));
            /*Shift message is composed but not displayed*/
            String mShiftMessage = "You have started shift at " + MyUtils.getAllocatedTime(Preferences.getShiftStartTime(SwipeTaskApp.getAppContext()));
            // With no stored end time, only the start row stays visible.
            if (Preferences.getShiftEndTime(SwipeTaskApp.getAppContext()) == null
                    || TextUtils.isEmpty(Preferences.getShiftEndTime(SwipeTaskApp.getAppContext()))) {

            } else {
                lnrShiftEndTime.setVisibility(View.VISIBLE);
                // The end message extends the start message but, like it, is not shown on screen.
                String mShiftEndMessage = mShiftMessage +
                        " and shift end at " + MyUtils.getAllocatedTime(Preferences.getShiftEndTime(SwipeTaskApp.getAppContext()));
                // Shows the formatted end time beside the now-visible end row.
                txtShiftEndTime.setText(MyUtils.getAllocatedTime(Preferences.getShiftEndTime(SwipeTaskApp.getAppContext())));
            }
        }
    }

    /*Initialize All Views*/
    private void initView(View view) {
        // Looks up every view from the inflated layout; each id must exist in fragment_welcome or
        // later calls on the field fail.
        lnrShiftStartTime = (LinearLayout) view.findViewById(R.id.lnrShiftStartTime);
        lnrShiftEndTime = (LinearLayout) view.findViewById(R.id.lnrShiftEndTime);
        txtShiftStartTime = (TextView) view.findViewById(R.id.txtShiftStartTime);
        txtShiftEndTime = (TextView) view.findViewById(R.id.txtShiftEndTime);
        txtWelcomeTitle = (TextView) view.findViewById(R.id.txtWelcomeTitle);
        txtWelcomeTitleDesc = (TextView) view.findViewById(R.id.txtWelcomeTitleDesc);
        txtTaskCounter = (TextView)view.findViewById(R.id.txtTaskCounter);
        txtManager = (TextView) view.findViewById(R.id.txtManager);
        txtRating = (TextView) view.findViewById(R.id.txtRating);
        txtSheduledTime = (TextView) view.findViewById(R.id.txtSheduledTime);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtTraining = (TextView) view.findViewById(R.id.txtTraining);
        txtIncentives = (TextView) view.findViewById(R.id.txtIncentives);
        txtRatedTask = (TextView)view.findViewById(R.id.txtRatedTask);
        lnrRatedTask = (LinearLayout)view.findViewById(R.id.lnrRatedTask);
        // Tapping the welcome title exports the database file to storage and confirms with a
        // toast.
        txtWelcomeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.exportDatabse(SwipeTaskApp.getAppContext(), "swipe_task_db.sqlite");
                Toast.makeText(SwipeTaskApp.getAppContext() , "Export DB" , Toast.LENGTH_SHORT).show();
            }
        });

        // The task area is only found here; its click handler is attached later in setData or
        // jsonFile.
        relTask = (RelativeLayout) view.findViewById(R.id.relTask);

        btnSwipe = (Button) view.findViewById(R.id.btnSwipe);
        imgCombined = (ImageView) view.findViewById(R.id.imgCombined);
        // The combined image runs the same export as the title, with a toast naming the backup
        // file.
        imgCombined.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.exportDatabse(SwipeTaskApp.getAppContext(), "swipe_task_db.sqlite");
                Toast.makeText(SwipeTaskApp.getAppContext(), "Download into your SDCard : backupname.sqlite", Toast.LENGTH_SHORT).show();
            }
        });
        // Opens RatedTaskActivity from the rated-task row using the application context.
        lnrRatedTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent  = new Intent(SwipeTaskApp.getAppContext() , RatedTaskActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Runs after a welcome response to check that stored shift dates belong to today. Stale data
     * is wiped and then, like every branch for a logged-in user, the task list is fetched.
     */
    private void checkUserCurrentShiftStatus() {
        // Today's date in the same format that getCTimeToDate returns, so the strings can be
        // compared directly.
        String mCurrentDate = MyUtils.getCurrentDate();
        // Stops without any request when no user is logged in.
        if (Preferences.getUserId(SwipeTaskApp.getAppContext()) == 0) {
            /*If user  not login*/
            return;
        } else {
            // A null sync date shows the progress dialog, since the first load may take a moment;
            // issueCallback and the failure handlers dismiss it.
            if (Preferences.getDBDate(SwipeTaskApp.getAppContext()) == null && TextUtils.isEmpty(Preferences.getDBDate(SwipeTaskApp.getAppContext()))) {
                 showProgressDialog();
            }

            // The no-end-time branch is taken only when the stored end value is null.
            if (Preferences.getShiftEndTime(SwipeTaskApp.getAppContext()) == null
                    && TextUtils.isEmpty(Preferences.getShiftEndTime(SwipeTaskApp.getAppContext()))) {
                // With neither time stored, the shift has not begun and the task list is loaded as
                // is.
                if (Preferences.getShiftStartTime(SwipeTaskApp.getAppContext()) == null
                        && TextUtils.isEmpty(Preferences.getShiftStartTime(SwipeTaskApp.getAppContext()))) {
                    Logger.e("Shift not start yet");
                    /*Shift not start*/
                    /*Load task list*/
                    getIssue();
                } else {
                    // A start stored today keeps the local tasks and only resyncs.
                    if (MyUtils.getCTimeToDate(Preferences.getShiftStartTime(SwipeTaskApp.getAppContext())).equalsIgnoreCase(mCurrentDate)) {
                        // Today's shift keeps its local tasks; the sync in issueCallback only adds
                        // or removes the changed ids.
                        getIssue();
                    } else {
                        /*Remove All data*/
                        DatabaseCommands.clearPreviousTaskBeforeInstallingNewTask();
                        // A start from another day wipes the tasks, both shift times and the sync
                        // date before fetching, so yesterday's data never mixes with today's.
                        Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "shift_start_time", "shift_end_time");
                        Preferences.setDBDate(SwipeTaskApp.getAppContext() , null);
                        // The dialog covers the reload after the wipe, since the task table is
                        // empty until the response arrives.
                        showProgressDialog();
                        getIssue();
                    }
                }
            } else {
                // When an end time is stored, its date decides between a plain resync and a wipe.
                if (MyUtils.getCTimeToDate(Preferences.getShiftEndTime(SwipeTaskApp.getAppContext())).equalsIgnoreCase(mCurrentDate)) {
                    /*Shift already end*/
                    getIssue();
                } else {
                    /*Remove All data*/
                    DatabaseCommands.clearPreviousTaskBeforeInstallingNewTask();
                    // An end time from an earlier day resets everything just like a stale start
                    // time.
                    Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "shift_start_time", "shift_end_time");
                    Preferences.setDBDate(SwipeTaskApp.getAppContext() , null);
                    // Shown before the fetch so the emptied screen is covered until issueCallback
                    // dismisses the dialog.
                    showProgressDialog();
                    getIssue();
                }
            }

        }
    }

    /*Checks the stored shift dates against today without calling the server*/
    private void checkUserCurrentShiftStatusLocallyCheck() {
        // Offline counterpart of checkUserCurrentShiftStatus. It applies the same date rules and
        // the same wipe of tasks and shift preferences, but fetches nothing and shows no dialog;
        // onResume runs it first on both online and offline paths.
        String mCurrentDate = MyUtils.getCurrentDate();
        if (Preferences.getUserId(SwipeTaskApp.getAppContext()) == 0) {
            /*If user  not login*/
            return;
        } else {
            // The no-end-time branch is taken only when the stored end value is null.
            if (Preferences.getShiftEndTime(SwipeTaskApp.getAppContext()) == null
                    && TextUtils.isEmpty(Preferences.getShiftEndTime(SwipeTaskApp.getAppContext()))) {
                if (Preferences.getShiftStartTime(SwipeTaskApp.getAppContext()) == null
                        && TextUtils.isEmpty(Preferences.getShiftStartTime(SwipeTaskApp.getAppContext()))) {
                    Logger.e("Shift not start yet");
                    /*Shift not start*/
                } else {
                    // A start stored today needs no action, since the cached tasks still belong to
                    // this shift.
                    if (MyUtils.getCTimeToDate(Preferences.getShiftStartTime(SwipeTaskApp.getAppContext())).equalsIgnoreCase(mCurrentDate)) {
                        /*Do nothing*/
                    } else {
                          /*Remove All data*/
                        DatabaseCommands.clearPreviousTaskBeforeInstallingNewTask();
                        // Clears both shift keys and the sync date so setWelcomeData hides the
                        // shift rows and a later check triggers a fresh fetch.
                        Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "shift_start_time", "shift_end_time");
                        Preferences.setDBDate(SwipeTaskApp.getAppContext() , null);
                    }
                }
            } else {
                // The parsed end date is checked for null before comparing, so a null parse result
                // takes the wipe branch.
                String shiftDate = MyUtils.getCTimeToDate(Preferences.getShiftEndTime(SwipeTaskApp.getAppContext()));
                if (shiftDate != null && shiftDate.equalsIgnoreCase(mCurrentDate)) {
                        /*Shift already end*/
                } else {
                    /*Remove All data*/
                    DatabaseCommands.clearPreviousTaskBeforeInstallingNewTask();
                    // Same reset as for a stale start, leaving an empty task table until the next
                    // successful getIssue.
                    Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "shift_start_time", "shift_end_time");
                    Preferences.setDBDate(SwipeTaskApp.getAppContext() , null);
                }
            }
        }
    }
}
