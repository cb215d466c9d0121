/*
 * Shows the day's task list from the local database and drives one swipe button and two floating
 * buttons through a shift: start the shift, open the next task, open the end summary, end the
 * shift and restart it. onResume and the REFRESH_TASK broadcast both reload mList from
 * DatabaseCommands and then call checkLabel, isShowTimer and setData in that order, because
 * checkLabel reads the stored shift dates and sets nextTaskIndex, and the other two read those
 * fields. isShowTimer starts up to three countdowns: the task counter, the toolbar color timer and
 * the shift speedometer. stopTimer cancels them in onPause, onDestroy, startTaskLocal and before a
 * broadcast refresh. Retrofit calls start or restart the shift or mark a task started on the
 * server, and their success paths rerun the same refresh, guarded by isRunning.
 */
package com.nortetro.swipetask.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.EndOfShiftActivity;
import com.nortetro.swipetask.MainActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SubTaskActivity;
import com.nortetro.swipetask.SubTaskDetailActivity;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.adapter.DailyTaskListAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.CounterValueService;
import com.nortetro.swipetask.mInterface.SyncService;
import com.nortetro.swipetask.model.IssueModel;
import com.nortetro.swipetask.model.ProjectModel;
import com.nortetro.swipetask.model.Request.RequestUpdateCustomField;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.ErrorResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.StartShiftResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.TaskListDetailModel;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.notificationactivity.WelcomeDialog;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;
import com.nortetro.swipetask.utility.TimeCounter;
import com.nortetro.swipetask.utility.TimeCounterColorCode;
import com.nortetro.swipetask.utility.TimeCounterSpeedometer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * isNetworkAvailable, showAlertDialog, showProgressDialog, handleErrorResponse, handleErrorCode,
 * setCounterText, setMaxSpeed, setSpeedoMeter, the toolbar color calls and addMyFragmentRefresh
 * are not declared here, so they come from BaseFragment or its ancestors.
 */
public class DailyTaskFragmentUpdate extends BaseFragment {

    private RecyclerView recyclerview;
    private LinearLayoutManager layoutManager;
    private Button btnSwipe;
    private FloatingActionButton fabEndShift, fabreStartShift;


    /**
     * True only between onResume and onPause. Network callbacks and the refresh broadcast check it
     * so that they skip view work while the fragment is paused.
     */
    private boolean isRunning;
    /**
     * The three labels are compared case-insensitively against the button text in onSwipeRight to
     * choose the action, so checkLabel and that handler must use the same strings.
     */
    private String TAG_SWIPE_TO_START_SHIFT = "SWIPE TO START YOUR SHIFT >>";
    private String TAG_SWIPE_TO_END_SHIFT = "SWIPE TO END SUMMARY >>";
    private String TAG_SWIPE_TO_NEXT_TASK = "SWIPE TO START YOUR NEXT TASK >>";

    /**
     * The adapter is built over this same list instance, which is why onResume and the receiver
     * clear it and addAll into it instead of assigning a new list.
     */
    private List<TaskListModel> mList = new ArrayList<>();
    private TextView emptryView, txtDate;

    private String swipeTextString = "";
    private AlertDialog myShiftRestart, myShiftEnd;
    /**
     * Milliseconds left on the ongoing task when positive, or the overrun when negative.
     * isShowTimer sets it, and it is passed to SubTaskDetailActivity as the task's remaining
     * interval.
     */
    private long colorCodeRemainningInterval = 0;

    /**
     * -999 marks "no next task". checkLabel resets it on every run, and setData and the swipe
     * handler both test for it.
     */
    private int nextTaskIndex = -999;
    /**
     * Updated only by the scroll listener, which is installed on API 23 and above; on older
     * devices both positions stay 0.
     */
    private int firstVisiblePosition = 0;
    private int lastVisiblePosition = 0;

    private DailyTaskListAdapter mAdapter;
    /**
     * All three countdowns are replaced on each isShowTimer run. stopTimer must cancel the
     * previous ones first, or several counters would update the same views.
     */
    private TimeCounter.CounterClass mCounter;
    private TimeCounterColorCode.CounterClass mCounterForColorCode;
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;
    /**
     * Set to the current time of day when a shift is started or restarted. startShift sends it as
     * the actual_shift_start header.
     */
    private String shiftStartHour = "";
    /**
     * Read from Preferences in checkLabel. Null means the shift has not started (start) or has not
     * ended (end), and most visibility rules in this class branch on that.
     */
    private String shiftstartdate = null;
    private String shiftEnddate = null;
    /**
     * Shift length in milliseconds, converted from the stored minutes; for example 480 minutes
     * gives 28,800,000 ms.
     */
    private long totalShiftDuration = 0;
    /**
     * First task start date found by isShowTimer. It is only assigned while null, so a value found
     * in an earlier run is kept.
     */
    private Date starttaskdate = null;
    /**
     * End date of the last task in list order that has a start or end date. It becomes null again
     * when a later started task has no end date yet.
     */
    private Date endtaskdate = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering on the application context here is paired with the unregister in
        // onDestroyView, so each created view holds exactly one registration.
        View mView = inflater.inflate(R.layout.fragment_daily_task_update, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Daily Task Schedule");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.REFRESH_TASK);
        SwipeTaskApp.getAppContext().registerReceiver(mBroadcastReceiver, intentFilter);
        // The counter display is shown up front; setData hides it again when the list is empty.
        showCounter();
        initView(mView);
        // Swipe right is the only gesture that acts. The action is chosen from the text checkLabel
        // put on the button.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(SwipeTaskApp.getAppContext()) {

            @Override
            public void onSwipeRight() {

                if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START_SHIFT)) {
                    // Starting a shift goes to the server, so it is refused with the offline alert
                    // when there is no network.
                    if (isNetworkAvailable()) {
                        startShift();
                    } else {
                        showAlertDialog();
                    }
                } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END_SHIFT)) {
                    if (isNetworkAvailable()) {
                        // When DatabaseCommands.isSync() reports true, SyncService is started and
                        // only a toast appears, so the user has to swipe again to reach
                        // EndOfShiftActivity.
                        if (DatabaseCommands.isSync()) {
                            SwipeTaskApp.getAppContext().startService(new Intent(SwipeTaskApp.getAppContext(), SyncService.class));
                            Toast.makeText(SwipeTaskApp.getAppContext(), getString(R.string.message_sync_process), Toast.LENGTH_SHORT).show();
                        } else {
                            Intent mIntent = new Intent(SwipeTaskApp.getAppContext(), EndOfShiftActivity.class);
                            startActivity(mIntent);
                        }

                    } else {
                        showAlertDialog();
                    }

                } else {
                    // With no next task (-999) the swipe does nothing. Tasks with children open
                    // the subtask list, and the rest open the detail screen together with the
                    // current remaining interval.
                    if (nextTaskIndex != -999) {
                        if (mList.get(nextTaskIndex).getChildTaskCount() > 0) {
                            Intent intent = new Intent(SwipeTaskApp.getAppContext(), SubTaskActivity.class);
                            // The number shown is 1-based; for example nextTaskIndex 4 is sent as
                            // "5".
                            intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(nextTaskIndex + 1));
                            intent.putExtra(SubTaskActivity.TAG_TASK, (Serializable) mList.get(nextTaskIndex));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SwipeTaskApp.getAppContext(), SubTaskDetailActivity.class);
                            intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(nextTaskIndex + 1));
                            intent.putExtra(SubTaskActivity.TAG_TASK, (Serializable) mList.get(nextTaskIndex));
                            intent.putExtra(SubTaskActivity.TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                            startActivity(intent);
                        }
                    }
                }

            }

            // The other directions are left empty so that only a right swipe triggers an action.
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


        // setData shows this button only after a shift end time is stored. Network is checked
        // here, and again on Yes, because the dialog can stay open while connectivity changes.
        fabreStartShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    // Any earlier restart dialog is dismissed before a new one replaces the
                    // reference, so the Yes and No handlers always close the dialog that is
                    // showing.
                    if (myShiftRestart != null && myShiftRestart.isShowing()) {
                        myShiftRestart.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                    View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_logout, null);
                    builder.setView(mView);
                    TextView txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                    Button btnYes = (Button) mView.findViewById(R.id.btnYes);
                    Button btnNo = (Button) mView.findViewById(R.id.btnNo);
                    txtTitle.setText(getString(R.string.message_shift_restart));

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myShiftRestart != null && myShiftRestart.isShowing()) {
                                myShiftRestart.dismiss();
                            }
                            if (isNetworkAvailable()) {
                                reStartShift();
                            } else {
                                showAlertDialog();
                            }

                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myShiftRestart != null && myShiftRestart.isShowing()) {
                                myShiftRestart.dismiss();
                            }
                        }
                    });

                    // Not cancelable, so only Yes or No can close it, and both go through the
                    // dismiss checks above.
                    builder.setCancelable(false);
                    myShiftRestart = builder.create();
                    myShiftRestart.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myShiftRestart.show();

                } else {
                    showAlertDialog();
                }

            }
        });

        fabEndShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A task has started but the last started task has no end date, so the shift
                // cannot end while a task is still running. The user gets an OK-only message and
                // nothing else happens.
                if (starttaskdate != null && endtaskdate == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                    builder.setMessage(getString(R.string.message_shift_end_error))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.show();
                    return;
                }

                if (isNetworkAvailable()) {
                    // As with the end-summary swipe, unsynced local data starts SyncService
                    // instead of offering to end the shift.
                    if (DatabaseCommands.isSync()) {
                        SwipeTaskApp.getAppContext().startService(new Intent(SwipeTaskApp.getAppContext(), SyncService.class));
                        Toast.makeText(SwipeTaskApp.getAppContext(), getString(R.string.message_sync_process), Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_logout, null);
                        builder.setView(mView);
                        TextView txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                        Button btnYes = (Button) mView.findViewById(R.id.btnYes);
                        Button btnNo = (Button) mView.findViewById(R.id.btnNo);
                        txtTitle.setText(getString(R.string.message_shift_end));

                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (myShiftEnd != null && myShiftEnd.isShowing()) {
                                    myShiftEnd.dismiss();
                                }
                                // Network is checked again because the confirmation can be
                                // answered long after the first check.
                                if (isNetworkAvailable()) {
                                    Intent mIntent = new Intent(getActivity(), EndOfShiftActivity.class);
                                    startActivity(mIntent);
                                } else {
                                    showAlertDialog();
                                }

                            }
                        });

                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (myShiftEnd != null && myShiftEnd.isShowing()) {
                                    myShiftEnd.dismiss();
                                }
                            }
                        });

                        builder.setCancelable(false);
                        myShiftEnd = builder.create();
                        myShiftEnd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myShiftEnd.show();

                    }
                } else {
                    showAlertDialog();
                }

            }
        });

        return mView;
    }

    /**
     * Chooses the swipe label and nextTaskIndex from the list and the stored shift dates. For
     * example, with A colored, started and complete, then B colored and not complete, the result
     * is index 1 with the next-task label. If every item is colored and either none started or all
     * are complete, the index stays -999 and the end-summary label is used. An empty list also
     * ends on the end-summary label.
     */
    private void checkLabel() {

        swipeTextString = "";
        nextTaskIndex = -999;
        shiftstartdate = Preferences.getShiftStartTime(getActivity());
        shiftEnddate = Preferences.getShiftEndTime(getActivity());
        // Becomes true at the first item with an ongoing start date. Only colored, incomplete
        // items at or after that point can become the next task.
        boolean isFoundedFirstStarted = false;
        for (int i = 0; i < mList.size(); i++) {
            if (!isFoundedFirstStarted && mList.get(i).getOnGoingTaskStartDate() != null) {
                isFoundedFirstStarted = true;
            }
            // The search stops once an index is chosen. The first uncolored item stops it with
            // index 0, not with its own position, and the label depends on whether the shift has
            // started.
            if (nextTaskIndex < 0) {
                if (mList.get(i).isToolBarColor()) {
                    if (isFoundedFirstStarted && !mList.get(i).is_task_complete()) {
                        nextTaskIndex = i;
                    }
                    swipeTextString = TAG_SWIPE_TO_NEXT_TASK;
                } else {

                    if (shiftstartdate != null) {
                        swipeTextString = TAG_SWIPE_TO_NEXT_TASK;
                    } else {
                        swipeTextString = TAG_SWIPE_TO_START_SHIFT;
                    }
                    nextTaskIndex = 0;
                }
            }
        }
        // No task was chosen, so every colored task before the first uncolored one is either done
        // or not reachable, and the button offers the end summary.
        if (nextTaskIndex < 0) {
            swipeTextString = TAG_SWIPE_TO_END_SHIFT;
        }
        // The condition holds only when no shift end time is stored. Once the shift has ended, the
        // swipe button is always hidden.
        if (shiftEnddate == null && TextUtils.isEmpty(shiftEnddate)) {
            if (swipeTextString != null && !TextUtils.isEmpty(swipeTextString)) {
                btnSwipe.setVisibility(View.VISIBLE);
                btnSwipe.setText(Html.fromHtml(swipeTextString));
            } else {
                btnSwipe.setVisibility(View.GONE);
            }
        } else {
            btnSwipe.setVisibility(View.GONE);
        }
    }

    /**
     * A negative interval means the task has already overrun. Its magnitude is shown and counted
     * upward with onStartIncrementCounter; for example -90,000 shows a 90-second overrun. A
     * positive interval is shown and counted down with start(). In both cases the two callbacks
     * route to the increment and decrement toolbar updates.
     */
    private void counterForToolbarColor(long remainningInterval) {

        if (remainningInterval < 0) {
            remainningInterval = -remainningInterval;
            decrementTimerToolBar(remainningInterval);
            mCounterForColorCode = new TimeCounterColorCode.CounterClass(remainningInterval, 1000, new CounterValueService() {
                @Override
                public void getCounterValue(long millis) {
                    incrementTimerToolBar(millis);
                }

                @Override
                public void getCounterValueNagative(long millis) {
                    decrementTimerToolBar(millis);


                }
            });

            mCounterForColorCode.onStartIncrementCounter(remainningInterval);
        } else {
            incrementTimerToolBar(remainningInterval);
            mCounterForColorCode = new TimeCounterColorCode.CounterClass(remainningInterval, 1000, new CounterValueService() {
                @Override
                public void getCounterValue(long millis) {
                    incrementTimerToolBar(millis);
                }

                @Override
                public void getCounterValueNagative(long millis) {

                    decrementTimerToolBar(millis);
                }
            });
            mCounterForColorCode.start();
        }
    }

    /**
     * Binds the views and wires the adapter to mList and onItemClickListener. It must run before
     * checkLabel or setData touch btnSwipe, the floating buttons or the adapter.
     */
    private void initView(View view) {
        fabEndShift = view.findViewById(R.id.fab);
        fabEndShift.setImageResource(R.mipmap.end_shift);

        fabreStartShift = view.findViewById(R.id.fabStartShift);
        fabreStartShift.setImageResource(R.mipmap.restart_transparent);


        emptryView = (TextView) view.findViewById(R.id.emptryView);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        btnSwipe = (Button) view.findViewById(R.id.btnSwipe);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        mAdapter = new DailyTaskListAdapter(getActivity(), mList, onItemClickListener);
        // The load-more callback only posts an empty runnable, so no further pages are fetched.
        mAdapter.setLoadMoreListener(new DailyTaskListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        //load more data here;
                    }
                });
            }
        });
        // onChanged fires on whole-data-set notifications and switches between the empty view and
        // the list according to the item count.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + mAdapter.getItemCount());
                if (mAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }

            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
        // View.OnScrollChangeListener exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerview.getLayoutManager());
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    Logger.e("@@@@@ " + firstVisiblePosition + "  lastVisiblePosition: " + lastVisiblePosition);
                }
            });
        }
    }

    /**
     * Builds every timer display from the task list and the shift state. Durations are in seconds
     * and are multiplied by 1000; for example two non-type-1 tasks of 600 and 900 s give
     * remainningTimer 1,500,000 ms. After the loop, isToolbarColor and isTaskCompleted hold the
     * last item's values, and those two values decide the toolbar color branch.
     */
    private void isShowTimer() {
        long remainningTimer = 0;
        long remainningTimerForOnGoingTask = 0;
        boolean isTaskCompleted = false;
        boolean isToolbarColor = false;

        for (int i = 0; i < mList.size(); i++) {
            isToolbarColor = mList.get(i).isToolBarColor();

            isTaskCompleted = mList.get(i).is_task_complete();

            // Sums the planned durations of the tasks that have a user start date, for the toolbar
            // color timer, and resets endtaskdate so that a started task without an end leaves it
            // null.
            if (mList.get(i).getStart_date_user() != null)

            {
                endtaskdate = null;
                remainningTimerForOnGoingTask += mList.get(i).getSystem_duration() * 1000;
            }
            if (mList.get(i).getEnd_date_user() != null) {
                endtaskdate = mList.get(i).getEnd_date_user();
            }
            if (starttaskdate == null && mList.get(i).getStart_date_user() != null) {
                starttaskdate = mList.get(i).getStart_date_user();
            }

            // Tasks with type_id 1 are left out of the planned shift total.
            if (mList.get(i).getType_id() != 1)
                remainningTimer += mList.get(i).getSystem_duration() * 1000;

        }

        totalShiftDuration = TimeUnit.MINUTES.toMillis(Preferences.getShiftDuration(getActivity()));


        // The shift has ended, so nothing runs live. The planned total minus the span from the
        // first start to the last end is shown; for example 1,500,000 minus 1,800,000 gives
        // -300,000, shown as a 5-minute overrun. The speedometer is fixed at the elapsed shift
        // time, capped at the shift duration.
        if (shiftEnddate != null) {
            long diff = 0;
            if (starttaskdate != null && endtaskdate != null) {
                diff = endtaskdate.getTime() - starttaskdate.getTime();
            }


            remainningTimer = remainningTimer - diff;
            if (starttaskdate == null)
                setCounterText(remainningTimer, "");
            else
                setTimerLabel(remainningTimer);
            setMaxSpeed(totalShiftDuration);
            if (shiftstartdate != null) {
                long remainningInterval = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
                if (totalShiftDuration < remainningInterval)
                    setSpeedoMeter(totalShiftDuration, totalShiftDuration, false);
                else
                    setSpeedoMeter(remainningInterval, totalShiftDuration, false);
            }

        } else if (shiftstartdate == null) {
            if (starttaskdate == null)
                setCounterText(remainningTimer, "");
            else
                setTimerLabel(remainningTimer);
            setMaxSpeed(totalShiftDuration);
            setSpeedoMeter(0, totalShiftDuration, true);
        } else {
            // The shift has started but no task has. The planned total is shown unchanged while
            // the speedometer runs.
            if (starttaskdate == null) {
                if (starttaskdate == null)
                    setCounterText(remainningTimer, "");
                else
                    setTimerLabel(remainningTimer);
                startShiftSpeedometer();
            } else {
                // A task is in progress. Remaining is the planned total minus the time since the
                // first start: if 1,500,000 is planned and 600,000 has elapsed, 900,000 counts
                // down, and if 1,800,000 has elapsed, a 300,000 overrun counts up.
                if (!isTaskCompleted && starttaskdate != null) {
                    long remainningInterval = System.currentTimeMillis() - starttaskdate.getTime();
                    remainningInterval = remainningTimer - remainningInterval;
                    if (starttaskdate == null)
                        setCounterText(remainningInterval, "");
                    else
                        setTimerLabel(remainningInterval);
                    if (remainningInterval < 0) {
                        showNagativeTimer(-remainningInterval, remainningTimer);
                    } else {
                        positiveTimerShow(remainningInterval, remainningTimer);
                    }

                    startShiftSpeedometer();
                } else {

                    // Taken when the last item is complete. It reads endtaskdate directly, so it
                    // relies on the loop having found an end date.
                    long remainningInterval = endtaskdate.getTime() - starttaskdate.getTime();
                    remainningInterval = remainningTimer - remainningInterval;
                    if (starttaskdate == null)
                        setCounterText(remainningInterval, "");
                    else
                        setTimerLabel(remainningInterval);
                    startShiftSpeedometer();
                }
            }
        }

        // Reset so that a value from an earlier run never reaches the intents when the last item
        // is not colored.
        colorCodeRemainningInterval = 0;
        if (!isToolbarColor) {
            defaultToolbar();
            colorCodeRemainningInterval = 0;
        } else {


            // A finished task gives a fixed color from the planned ongoing total minus the
            // first-start to last-end span. Only the branch without an end date starts a live
            // color counter.
            if (isTaskCompleted) {
                colorCodeRemainningInterval = remainningTimerForOnGoingTask - (endtaskdate.getTime() - starttaskdate.getTime());
                if (colorCodeRemainningInterval < 0) {
                    decrementTimerToolBar(-colorCodeRemainningInterval);
                } else {
                    incrementTimerToolBar(colorCodeRemainningInterval);
                }
            } else {

                if (endtaskdate != null) {
                    colorCodeRemainningInterval = remainningTimerForOnGoingTask - (endtaskdate.getTime() - starttaskdate.getTime());
                    if (colorCodeRemainningInterval < 0) {
                        decrementTimerToolBar(-colorCodeRemainningInterval);
                    } else {
                        incrementTimerToolBar(colorCodeRemainningInterval);
                    }
                } else {
                    colorCodeRemainningInterval = remainningTimerForOnGoingTask - (System.currentTimeMillis() - starttaskdate.getTime());
                    counterForToolbarColor(colorCodeRemainningInterval);
                }


            }

        }

    }

    /**
     * Counts the remaining shift time down, and each tick shows elapsed time as total minus
     * remaining. For example, with a total of 28,800,000 and a tick of 27,000,000, 1,800,000 ms
     * (30 minutes) is shown. Ticks past zero are only logged, so the needle stops at the end of
     * the shift.
     */
    private void positiveSpeedometer(final long remainningInterval, final long totalShiftDuration) {
        Logger.e("@@@ duration : remainningInterval totalShift : " + TimeUnit.MILLISECONDS.toSeconds(remainningInterval) + " " + TimeUnit.MILLISECONDS.toSeconds(totalShiftDuration));
        setMaxSpeed(totalShiftDuration);
        mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass(remainningInterval, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long millis) {
                long mDuration = totalShiftDuration - millis;
                setSpeedoMeter(mDuration, totalShiftDuration, false);

                Logger.e("@@@@@ Daily Task Activity Positive Nagative Timer" + millis);
            }

            @Override
            public void getCounterValueNagative(long millis) {
                Logger.e("@@@@@ Daily Task Activity Nagative Timer" + millis);
            }
        });

        mCounterForSpeedoMeter.start();

    }

    /**
     * Counts down with a "-" prefix while time remains and switches to "+" when the counter
     * reports negative values after zero.
     */
    private void positiveTimerShow(long remainningInterval, long remainningTimer) {
        mCounter = new TimeCounter.CounterClass(remainningInterval, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long millis) {
                setCounterText(millis, "-");
            }

            @Override
            public void getCounterValueNagative(long millis) {

                setCounterText(millis, "+");
            }
        });
        mCounter.start();
    }

    /**
     * Sends only the crew_id header. On success the stored shift end time is cleared, so
     * checkLabel and setData see an open shift again and show the end button instead of the
     * restart button.
     */
    private void reStartShift() {
        shiftStartHour = MyUtils.getCurrentTimeOnly();
        showProgressDialog();
        List<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mMailData = new HeaderData();
        mMailData.setKeyName("crew_id");
        mMailData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        mRequestJSON.add(mMailData);
        SwipeTaskAppService service = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.shiftapp.example", true, mRequestJSON);
        Call<StartShiftResponse> mService = service.postRestartShift();
        mService.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    Preferences.clearSharedPref(SwipeTaskApp.getAppContext(), "shift_end_time");
                    // Views are refreshed by onResume when the reply arrives after onPause.
                    if (!isRunning)
                        return;
                    checkLabel();
                    isShowTimer();
                    setData();

                } else {

                    // Status codes listed in Constant.mErrorCode go to the shared handler. Any
                    // other error body is parsed as ErrorResponse, and its raw text is shown if
                    // parsing fails.
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorResponse();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String resopnse = response.errorBody().string();
                            if (!TextUtils.isEmpty(resopnse)) {
                                try {
                                    ErrorResponse errorResponse = new Gson().fromJson(resopnse, ErrorResponse.class);
                                    Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), resopnse, Toast.LENGTH_LONG).show();
                                }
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
                // Failures arriving while paused dismiss the progress dialog but show no alert.
                if (isRunning) {
                    showAlertDialog();
                }
            }
        });
    }

    /**
     * Refreshes the date, the adapter and the floating buttons from the fields set by checkLabel.
     * An empty list hides the swipe button and the counter.
     */
    private void setData() {
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        if (mList.size() > 0) {

        } else {
            btnSwipe.setVisibility(View.GONE);
            hideCounter();
        }
        mAdapter.setMoreDataAvailable(true);
        mAdapter.notifyDataChanged();

        // Scrolls so that the next task is the third row from the top; for example index 5 puts
        // position 3 at the top. Indexes 0 to 2 and -999 leave the scroll unchanged.
        if (mList.size() > lastVisiblePosition) {
            if (nextTaskIndex > 2) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerview.getLayoutManager());
                Logger.e("@@@@@ nextTaskIndex" + nextTaskIndex);
                layoutManager.scrollToPositionWithOffset(nextTaskIndex - 2, 0);
            }

        }

        // Three states: no start and no end hides both floating buttons, started and not ended
        // shows only end shift, and ended shows only restart.
        if (shiftEnddate == null && TextUtils.isEmpty(shiftEnddate)) {
            if (shiftstartdate == null && TextUtils.isEmpty(shiftstartdate)) {
                fabEndShift.setVisibility(View.GONE);
                fabreStartShift.setVisibility(View.GONE);
            } else {
                fabEndShift.setVisibility(View.VISIBLE);
                fabreStartShift.setVisibility(View.GONE);
            }
        } else {
            fabreStartShift.setVisibility(View.VISIBLE);
            fabEndShift.setVisibility(View.GONE);
        }


    }

    /**
     * A negative value means an overrun and gets "+"; zero or more gets "-". The signed value is
     * passed to setCounterText as it is.
     */
    private void setTimerLabel(long remainningTimer) {
        if (remainningTimer < 0) {
            setCounterText(remainningTimer, "+");
        } else {
            setCounterText(remainningTimer, "-");
        }
    }

    /**
     * Counts the overrun upward from its current size. Only the negative callback updates the
     * display.
     */
    private void showNagativeTimer(long remainningInterval, long remainningTimer) {
        mCounter = new TimeCounter.CounterClass(remainningInterval, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long millis) {
            }

            @Override
            public void getCounterValueNagative(long millis) {
                setCounterText(millis, "+");
            }
        });
        mCounter.onStartIncrementCounter(remainningInterval);
    }

    /**
     * Sends crew_id and the device's current time as actual_shift_start. The response times are
     * joined with today's date. If the server's actual start is still in the future, only a toast
     * appears and nothing is stored.
     */
    private void startShift() {
        shiftStartHour = MyUtils.getCurrentTimeOnly();
        showProgressDialog();
        List<HeaderData> mRequestJSON = new ArrayList<>();
        HeaderData mMailData = new HeaderData();
        mMailData.setKeyName("crew_id");
        mMailData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        mRequestJSON.add(mMailData);

        HeaderData mActualStart = new HeaderData();
        mActualStart.setKeyName("actual_shift_start");
        mActualStart.setValueName(shiftStartHour);
        mRequestJSON.add(mActualStart);
        Logger.e("@@@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));
        SwipeTaskAppService service = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.shiftapp.example", true, mRequestJSON);
        Call<StartShiftResponse> mService = service.postStartShift();
        mService.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    // The paused check runs before the body is read, so a start confirmed while
                    // paused is not stored here and is not reflected until a later start attempt.
                    if (!isRunning)
                        return;
                    final StartShiftResponse mResponse = response.body();
                    if (mResponse != null) {


                        if (mResponse.getActual_shift_time() != null && !TextUtils.isEmpty(mResponse.getActual_shift_time())) {

                            final String shiftstartdate = MyUtils.getCurrentDate() + " " + mResponse.getActual_shift_time();
                            final String shiftenddate = MyUtils.getCurrentDate() + " " + mResponse.getExpected_start_time();

                            String currentdate = MyUtils.getCurrentTimeStamp();

                            if (MyUtils.getMySystemDate(shiftstartdate).getTime() > MyUtils.getMySystemDate(currentdate).getTime()) {
                                Toast.makeText(getActivity(), "Your shift will start from " + mResponse.getActual_shift_time(), Toast.LENGTH_LONG).show();
                            } else {
                                // The start time must be stored before checkLabel runs, because
                                // checkLabel reads it back from Preferences to choose the
                                // next-task label and to show the end button.
                                Preferences.setShiftStartTime(getActivity(), shiftstartdate);
                                String shiftTime = MyUtils.getAllocatedTime(shiftstartdate);
                                String shiftExpectedEndTime = MyUtils.getAllocatedTime(shiftenddate);
                                WelcomeDialog dialog = new WelcomeDialog();
                                dialog.newInstance(shiftTime, mList.size(), shiftExpectedEndTime).show(getActivity().getSupportFragmentManager(), "Start Shift Dialog");
                                checkLabel();
                                isShowTimer();
                                setData();
                            }

                        }
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorResponse();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String resopnse = response.errorBody().string();
                            if (!TextUtils.isEmpty(resopnse)) {
                                // Here the error body is parsed as LoginResponse. A parse failure
                                // lands in the catch and shows nothing.
                                LoginResponse loginResponse = new Gson().fromJson(resopnse, LoginResponse.class);
                                Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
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
                handleErrorCode();
            }
        });
    }

    /**
     * Remaining shift time is the duration minus the time since the stored start; for example an
     * 8-hour shift started 2 hours ago counts down 6 hours. It needs shiftstartdate, which is set
     * in the branches that call it.
     */
    private void startShiftSpeedometer() {

        long remainningInterval = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
        long mDuration = totalShiftDuration - remainningInterval;
        positiveSpeedometer(mDuration, totalShiftDuration);

    }

    /**
     * Writes the start time to the task and the records returned by getParentIdToUpdateStartDate,
     * then reloads. Timers are stopped first so that isShowTimer does not leave the old counters
     * running next to the new ones. The database write happens even if the fragment has been
     * detached.
     */
    private void startTaskLocal(TaskListModel taskModel, String startDateTime) {

        ArrayList<TaskListModel> mTaskLocalUpdate = DatabaseCommands.getParentIdToUpdateStartDate(taskModel);
        DatabaseCommands.updateStartDateTimeForTaskWithTaskArray(SwipeTaskApp.getAppContext(), mTaskLocalUpdate, startDateTime);
        stopTimer();

        // Assigns a new list object, unlike onResume and the receiver, which refill the existing
        // one.
        mList = DatabaseCommands.getTaskList(0, false);
        if (getActivity() == null) {
            return;
        }
        checkLabel();
        isShowTimer();
        setData();
    }

    /**
     * Builds one issue update that sets status_id 2 with the task's project and four custom
     * fields: the start timestamp, an empty end timestamp, the task type and an empty actual
     * duration. The local start is written only after the server accepts the update.
     */
    private void startTaskWS(final TaskListModel taskModel, TaskListDetailModel taskModelDetail, final String startDateTime) {

        RequestUpdateCustomField mUpdateCustomField = new RequestUpdateCustomField();

        ArrayList<IssueModel> mIssueArray = new ArrayList<>();
        IssueModel mIssueModel = new IssueModel();
        mIssueModel.setId(taskModel.getTask_id());
        mIssueModel.setStatus_id(2);
        ProjectModel mProjectModel = new ProjectModel();
        mProjectModel.setId(taskModelDetail.getProject_id());
        mProjectModel.setName(taskModelDetail.getProject_name());
        mIssueModel.setProject(mProjectModel);
        ArrayList<DetailModel> mCustomFieldArray = new ArrayList<>();


        DetailModel mActualStartTimeTimeStamp = new DetailModel();
        mActualStartTimeTimeStamp.setId(taskModelDetail.getActual_start_time_stamp_id());
        mActualStartTimeTimeStamp.setName("ActualStart_Timestamp");
        mActualStartTimeTimeStamp.setValue(MyUtils.getmTime(startDateTime));
        mCustomFieldArray.add(mActualStartTimeTimeStamp);

        DetailModel mActualEndTimeTimeStamp = new DetailModel();
        mActualEndTimeTimeStamp.setId(taskModelDetail.getActual_end_time_stamp_id());
        mActualEndTimeTimeStamp.setName("ActualEnd_Timestamp");
        mActualEndTimeTimeStamp.setValue("");
        mCustomFieldArray.add(mActualEndTimeTimeStamp);
        DetailModel mTaskTypeName = new DetailModel();
        mTaskTypeName.setId(taskModelDetail.getTask_type_id());
        mTaskTypeName.setName("TaskType");
        mTaskTypeName.setValue(taskModelDetail.getTask_type_name());
        mCustomFieldArray.add(mTaskTypeName);
        DetailModel mActualDuration = new DetailModel();
        mActualDuration.setId(taskModelDetail.getActial_duration_id());
        mActualDuration.setName("ActualDuration");
        mActualDuration.setValue("");
        mCustomFieldArray.add(mActualDuration);
        mIssueModel.setCustom_fields(mCustomFieldArray);
        mIssueArray.add(mIssueModel);
        mUpdateCustomField.setIssues(mIssueArray);

        Logger.e("@@@ mRequestJSON : " + new Gson().toJson(mUpdateCustomField));
        showProgressDialog();

        SwipeTaskAppService service = ServiceGenerator.createServicePost(getActivity(), SwipeTaskAppService.class, "https://api.shiftapp.example", true);
        Call<LoginResponse> mService = service.getUpdateIssue(mUpdateCustomField);
        // The service declares LoginResponse, while the callback reads the body as TaskListResponse
        mService.enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    startTaskLocal(taskModel, startDateTime);
                } else {
                    // Error handling follows the same shape as startShift: listed codes go to
                    // handleErrorResponse, and other bodies are shown as a LoginResponse message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorResponse();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String resopnse = response.errorBody().string();
                            if (!TextUtils.isEmpty(resopnse)) {
                                LoginResponse loginResponse = new Gson().fromJson(resopnse, LoginResponse.class);
                                Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                dismissProgressDialog();
                handleErrorCode();
            }
        });
    }

    /**
     * Each counter is cancelled and then told to stop. The null checks let this run before any
     * timer has been created.
     */
    private void stopTimer() {
        Logger.e("@@@@ stop timer daily Task fragment");
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }
        if (mCounterForColorCode != null) {
            mCounterForColorCode.cancel();
            mCounterForColorCode.onStopCounter();
        }

        if (mCounterForSpeedoMeter != null) {
            mCounterForSpeedoMeter.cancel();
            mCounterForSpeedoMeter.onStopCounter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the application-context receiver would keep calling into a fragment whose
        // views are gone.
        SwipeTaskApp.getAppContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        // Stops the counters before the fragment is destroyed, because onPause may not have run
        // after the last refresh started them.
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // The support Fragment's child fragment manager field is reached by its declared name
            // (mChildFragmentManager in support-fragment 28) and cleared after detach; a missing or inaccessible field is rethrown as a
            // RuntimeException, so renaming that field makes every detach crash.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            if (childFragmentManager != null) {
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            }
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Accepting opens DailyTaskCompleteFragment. Rejecting closes this dialog and opens the
     * reject-reason dialog, whose swipe leads to the same fragment.
     */
    public void alertDialog() {

        // inflate alert dialog

        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_dailoge, null);

        ImageView imgAccept = (ImageView) view.findViewById(R.id.imgAccept);

        ImageView imgReject = (ImageView) view.findViewById(R.id.imgReject);


        // alert dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        // The dialog is final so that both image listeners can dismiss the same instance.
        final AlertDialog popupDialog = alertDialog.create();
        imgAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                Toast.makeText(getContext(), "Accept", Toast.LENGTH_LONG).show();
                DailyTaskCompleteFragment mFragmentobj = new DailyTaskCompleteFragment();
                addMyFragmentRefresh(mFragmentobj, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });
        imgReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Reject", Toast.LENGTH_LONG).show();
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                alertRejectDialog();
            }
        });


        popupDialog.show();
    }


    public void alertRejectDialog() {

        // inflate alert dialog

        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_up_reject_reason, null);

        TextView txtSubmit = (TextView) view.findViewById(R.id.txtSubmit);

        // alert dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        final AlertDialog rejectDialog = alertDialog.create();
        // A right swipe on the submit text is the only way out of this non-cancelable dialog.
        txtSubmit.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeRight() {
                rejectDialog.dismiss();
                DailyTaskCompleteFragment mFragmentobj = new DailyTaskCompleteFragment();
                addMyFragmentRefresh(mFragmentobj, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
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
        rejectDialog.show();
    }


    /**
     * Stopping the timers and clearing isRunning together makes late callbacks skip view work.
     * onResume rebuilds the timers through isShowTimer.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
        isRunning = false;
    }

    /**
     * Timers are not stopped here because onPause already did that. The reload refills the
     * adapter's own list; with no tasks every action button is hidden and the adapter is still
     * notified so that the empty view appears.
     */
    @Override
    public void onResume() {
        Logger.e("@@@@ onResume");

        Logger.e("@@@@ onResume");
        isRunning = true;
        mList.clear();
        // The list is filled before the three refresh steps, because each of them reads mList.
        mList.addAll(DatabaseCommands.getTaskList(0, false));
        if (mList != null && mList.size() > 0) {
            checkLabel();
            isShowTimer();
            setData();
        } else {
            fabEndShift.setVisibility(View.GONE);
            fabreStartShift.setVisibility(View.GONE);
            btnSwipe.setVisibility(View.GONE);
            mAdapter.setMoreDataAvailable(true);
            mAdapter.notifyDataChanged();
        }
        super.onResume();
    }

    /**
     * Refreshes the screen in the same way as onResume when a task refresh is broadcast; running
     * counters are stopped before isShowTimer starts new ones, and while paused onResume refreshes.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only REFRESH_TASK, so the action check passes for every
            // delivered intent.
            if (intent.getAction().equals(Constant.REFRESH_TASK)) {
                Logger.e("@@@@@ REFRESH");
                Logger.e("@@@@ onResume");
                if (!isRunning)
                    return;
                stopTimer();
                mList.clear();
                mList.addAll(DatabaseCommands.getTaskList(0, false));
                if (mList != null && mList.size() > 0) {
                    checkLabel();
                    isShowTimer();
                    setData();
                } else {
                    fabEndShift.setVisibility(View.GONE);
                    fabreStartShift.setVisibility(View.GONE);
                    btnSwipe.setVisibility(View.GONE);
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                }
            }
        }
    };

    /**
     * Items with type_id 1 always open the detail screen. Other items respond only when enabled
     * (getEnableTask() == 1) or complete, and otherwise the tap is ignored. Items with children go
     * to the subtask list and the rest go to the detail screen with the remaining interval.
     */
    private DailyTaskListAdapter.OnItemClickListener onItemClickListener = new DailyTaskListAdapter.OnItemClickListener() {


        @Override
        public void onItemClick(View view, int position, TaskListModel taskModel) {
            if (taskModel.getType_id() == 1) {
                Intent intent = new Intent(getActivity(), SubTaskDetailActivity.class);
                // The position is sent 1-based, matching the number the swipe handler sends for
                // the next task.
                intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                intent.putExtra(SubTaskActivity.TAG_TASK, taskModel);
                intent.putExtra(SubTaskActivity.TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                startActivity(intent);
            } else {
                if ((taskModel.getEnableTask() == 1 || taskModel.is_task_complete())) {
                    if (taskModel.getChildTaskCount() > 0) {
                        Intent intent = new Intent(getActivity(), SubTaskActivity.class);
                        intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                        intent.putExtra(SubTaskActivity.TAG_TASK, taskModel);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SubTaskDetailActivity.class);
                        intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(position + 1));
                        intent.putExtra(SubTaskActivity.TAG_TASK, taskModel);
                        intent.putExtra(SubTaskActivity.TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                        startActivity(intent);
                    }
                }
            }


        }
    };

}
