/*
 * Shows the day's task list from the local database with a swipe control, a plan countdown, a
 * toolbar colour counter and a speedometer of elapsed shift time. onResume reloads mList, then
 * calls checkLabel, isShowTimer and setData in that order; the same order runs again after a shift
 * or task start succeeds. checkLabel must run first because it reads the stored shift start into
 * shiftstartdate, which isShowTimer and startShiftSpeedometer depend on. A right swipe either
 * posts a start-shift request, opens the end-of-shift screen or opens the chosen next task,
 * depending on the label checkLabel set. The three counters are cancelled in onPause, onDestroy
 * and before a reload, and are rebuilt on the next refresh.
 */
package com.nortetro.swipetask.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.EndOfShiftActivity;
import com.nortetro.swipetask.MainActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SubTaskActivity;
import com.nortetro.swipetask.SubTaskDetailActivity;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.adapter.DailyTaskAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.CounterValueService;
import com.nortetro.swipetask.model.IssueModel;
import com.nortetro.swipetask.model.ProjectModel;
import com.nortetro.swipetask.model.Request.RequestUpdateCustomField;
import com.nortetro.swipetask.model.Responce.DetailModel;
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
import com.nortetro.swipetask.utility.TimeCounter;
import com.nortetro.swipetask.utility.TimeCounterColorCode;
import com.nortetro.swipetask.utility.TimeCounterSpeedometer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All state lives in fields that are refreshed on each resume. mList must be loaded before
 * checkLabel, isShowTimer or setData runs, since each of them indexes it.
 */
public class DailyTaskFragment extends BaseFragment {
    private TextView txtDate;
    private TextView btnSwipe;
    LinearLayout taskContainer;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DailyTaskAdapter mAdapter;
    private List<TaskListModel> mList;
    /**
     * Drives the plan countdown text. It is replaced each time positiveTimerShow or
     * showNagativeTimer runs, and stopTimer cancels it.
     */
    private TimeCounter.CounterClass mCounter;

    /**
     * Feeds incrementTimerToolBar and decrementTimerToolBar once a second while the current task
     * is still running.
     */
    private TimeCounterColorCode.CounterClass mCounterForColorCode;
    /**
     * Ticks the remaining shift time; positiveSpeedometer turns each tick into elapsed time for
     * the needle.
     */
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;


    /**
     * checkLabel picks one of these labels, and onSwipeRight compares the button's displayed text
     * with them, ignoring case. Each label must therefore come back unchanged from Html.fromHtml,
     * or the start and end branches never match.
     */
    private String TAG_SWIPE_TO_START_SHIFT = "SWIPE TO START YOUR SHIFT >>";
    private String TAG_SWIPE_TO_END_SHIFT = "SWIPE TO END SUMMARY >>";
    private String TAG_SWIPE_TO_NEXT_TASK = "SWIPE TO START YOUR NEXT TASK >>";
    private LinearLayout lnrNoTask;
    private DailyTaskAdapter.OnItemClickListener onItemClickListener = null;
    /**
     * Set by checkLabel. An empty value hides the swipe button.
     */
    private String swipeTextString = "";
    private ScrollView scrollView;
    private Toast toast;
    private LinearLayout lnrMainData;
    /**
     * Milliseconds left for the active task, negative once it has overrun. isShowTimer computes
     * it, and it is passed to SubTaskDetailActivity so the detail screen starts from the same
     * point.
     */
    private long colorCodeRemainningInterval = 0;
    /**
     * -999 marks that no task is chosen; any other value is an index into mList used by the swipe
     * handler.
     */
    private int nextTaskIndex = -999;
    private String shiftStartHour = "";
    /**
     * Stored shift start text, or null when no shift has started. It is parsed back to a Date in
     * startShiftSpeedometer.
     */
    private String shiftstartdate = null;
    /**
     * Shift length in milliseconds, converted from the minutes stored in preferences.
     */
    private long totalShiftDuration = 0;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_task, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Daily Task Schedule");
        // The counter area is made visible up front; setData hides it again when the list is
        // empty.
        showCounter();
        // Must run before the listener below is attached, because btnSwipe is only assigned here.
        initView(view);

        // Only a right swipe acts. The action is chosen by matching the current button text
        // against the three labels.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {
                if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_START_SHIFT)) {
                    // Starting a shift needs network; without it only the alert appears and
                    // nothing is sent.
                    if (isNetworkAvailable()) {
                        startShift();
                    } else {
                        showAlertDialog();
                    }

                } else if (btnSwipe.getText().toString().equalsIgnoreCase(TAG_SWIPE_TO_END_SHIFT)) {
                    // The end summary is also gated on network before EndOfShiftActivity opens.
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(getActivity(), EndOfShiftActivity.class);
                        startActivity(intent);
                    } else {
                        showAlertDialog();
                    }
                } else {
                    // Any other label means "next task". If checkLabel chose no index, the swipe
                    // does nothing.
                    if (nextTaskIndex != -999) {

                        // A task with children opens the child list; a leaf task opens its detail
                        // screen directly. The number passed is 1-based, so index 0 is sent as
                        // "1".
                        if (mList.get(nextTaskIndex).getChildTaskCount() > 0) {
                            Intent intent = new Intent(getActivity(), SubTaskActivity.class);
                            intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(nextTaskIndex + 1));
                            intent.putExtra(SubTaskActivity.TAG_TASK, (Serializable) mList.get(nextTaskIndex));
                            startActivity(intent);
                        } else {

                            Intent intent = new Intent(getActivity(), SubTaskDetailActivity.class);
                            intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(nextTaskIndex + 1));
                            intent.putExtra(SubTaskActivity.TAG_TASK, (Serializable) mList.get(nextTaskIndex));
                            // Only the detail screen gets the toolbar interval, so it can carry
                            // the colour countdown on from where this screen left it.
                            intent.putExtra(SubTaskActivity.TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                            startActivity(intent);
                        }

                    }

                }
            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeBottom() {

            }

        });
        return view;
    }


    /**
     * Walks mList in order and stops choosing once nextTaskIndex is set. At the first task without
     * toolbar colour, the index becomes 0, the first task, and the label is start or next
     * depending on the stored shift start. A toolbar-coloured task is chosen only after a task
     * with an ongoing start date has been seen and only if it is not complete. Example: [A
     * toolbar, complete; B toolbar, ongoing start, incomplete] gives index 1 and the next-task
     * label.
     */
    private void checkLabel() {
        swipeTextString = "";
        nextTaskIndex = -999;

        // Stored here so that isShowTimer and startShiftSpeedometer, which run after this method,
        // see the same value.
        shiftstartdate = Preferences.getShiftStartTime(getActivity());
        boolean isShiftStartTime = false;
        for (int k = 0; k < mList.size(); k++) {

            // Latches true at the first task with an ongoing start date and stays true for all
            // later tasks.
            if (isShiftStartTime == false) {
                if (mList.get(k).getOnGoingTaskStartDate() != null) {
                    isShiftStartTime = true;
                }
            }

            if (nextTaskIndex < 0) {
                if (mList.get(k).isToolBarColor()) {
                    if (isShiftStartTime) {
                        if (!mList.get(k).is_task_complete()) {
                            nextTaskIndex = k;
                        }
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
        // No task chosen means every toolbar-coloured task was complete or had no ongoing start
        // before it. An empty list also ends up here, with the end label.
        if (nextTaskIndex < 0) {
            swipeTextString = TAG_SWIPE_TO_END_SHIFT;
        }


        if (swipeTextString != null && !TextUtils.isEmpty(swipeTextString)) {
            btnSwipe.setVisibility(View.VISIBLE);
            // The label goes through Html.fromHtml; its rendered text is what onSwipeRight
            // compares against.
            btnSwipe.setText(Html.fromHtml(swipeTextString));
        } else {
            btnSwipe.setVisibility(View.GONE);
        }
    }

    /**
     * A negative interval means the task has overrun. It is flipped positive and counted upward
     * with onStartIncrementCounter, while a positive interval counts down with start(). Example:
     * -90000 paints the overrun state for 90 s and counts up from there. Both callbacks route to
     * the two toolbar painters; which one fires each tick is decided inside TimeCounterColorCode.
     */
    private void counterForToolbarColor(long remainningInterval) {
        if (remainningInterval < 0) {
            remainningInterval = -remainningInterval;
            // The toolbar is painted once immediately, so the colour is right before the first
            // one-second tick arrives.
            decrementTimerToolBar(remainningInterval);
            mCounterForColorCode = new TimeCounterColorCode.CounterClass(remainningInterval, 1000,
                    new CounterValueService() {
                        @Override
                        public void getCounterValue(long remainningInterval) {
                            incrementTimerToolBar(remainningInterval);
                        }

                        @Override
                        public void getCounterValueNagative(long remainningInterval) {
                            decrementTimerToolBar(remainningInterval);
                        }
                    });
            mCounterForColorCode.onStartIncrementCounter(remainningInterval);

        } else {
            // Same immediate paint for the remaining-time case.
            incrementTimerToolBar(remainningInterval);
            mCounterForColorCode = new TimeCounterColorCode.CounterClass(remainningInterval, 1000,
                    new CounterValueService() {
                        @Override
                        public void getCounterValue(long remainningInterval) {
                            incrementTimerToolBar(remainningInterval);
                        }

                        @Override
                        public void getCounterValueNagative(long remainningInterval) {
                            decrementTimerToolBar(remainningInterval);
                        }
                    });
            mCounterForColorCode.start();
        }

    }

    /**
     * Looks up every view field. checkLabel, setData and onResume use these fields, so this must
     * run in onCreateView first.
     */
    private void initView(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        btnSwipe = (TextView) view.findViewById(R.id.btnSwipe);
        taskContainer = (LinearLayout) view.findViewById(R.id.lnrMain);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        lnrMainData = (LinearLayout) view.findViewById(R.id.lnrMainData);
        lnrNoTask = (LinearLayout) view.findViewById(R.id.lnrNoTask);
    }


    /**
     * In one pass over mList, sums the planned durations and the durations of started tasks, and
     * tracks the first start date and latest end date. Those drive the counter text, the
     * speedometer and the toolbar colour. isToolbarColor and isTaskComplete are overwritten on
     * each iteration, so they end up describing the last task in the list. getSystem_duration is
     * multiplied by 1000, so totals are in milliseconds.
     */
    private void isShowTimer() {
        Date mDateStartTime = null;
        Date mDateEndTIme = null;
        long totalPlanTime = 0;
        long totalRemainningTime = 0;
        boolean isToolbarColor, isTaskComplete;


        isToolbarColor = false;
        isTaskComplete = false;

        for (int k = 0; k < mList.size(); k++) {
            isToolbarColor = mList.get(k).isToolBarColor();
            isTaskComplete = mList.get(k).is_task_complete();

            // Each started task adds its duration and clears the end date. The end date kept after
            // the loop is therefore null whenever the latest started task has not ended. Example:
            // A started and ended, then B started with no end, leaves null, so the toolbar uses
            // the live branch below.
            if (mList.get(k).getStart_date_user() != null) {
                mDateEndTIme = null;
                totalRemainningTime = totalRemainningTime + (mList.get(k).getSystem_duration() * 1000);
            }
            if (mList.get(k).getEnd_date_user() != null) {
                mDateEndTIme = mList.get(k).getEnd_date_user();
            }
            // Keeps only the first start date in list order, which anchors every elapsed-time
            // calculation below.
            if (mDateStartTime == null) {
                if (mList.get(k).getStart_date_user() != null) {
                    mDateStartTime = mList.get(k).getStart_date_user();
                }
            }

            // Type 1 tasks add nothing to the planned total. Example: other-type tasks of 600 s
            // and 1200 s give totalPlanTime = 1,800,000 ms.
            if (mList.get(k).getType_id() == 1) {

            } else {
                totalPlanTime = totalPlanTime + (mList.get(k).getSystem_duration() * 1000);
            }
        }

        // Example: 480 stored minutes becomes 28,800,000 ms.
        totalShiftDuration = TimeUnit.MINUTES.toMillis(Preferences.getShiftDuration(getActivity()));
        // Before the shift starts, the counter text is static and the speedometer sits at zero
        // with the full shift as its scale.
        if (shiftstartdate == null) {
            if (mDateStartTime == null) {
                setCounterText(totalPlanTime, "");
            } else {
                setTimerLabel(totalPlanTime);
            }

            setMaxSpeed(totalShiftDuration);
            setSpeedoMeter(0, totalShiftDuration,true);

        } else {

            // The shift has started but no task has, so the plan total stays static while the
            // speedometer runs.
            if (mDateStartTime == null) {
                if (mDateStartTime == null) {
                    setCounterText(totalPlanTime, "");
                } else {
                    setTimerLabel(totalPlanTime);
                }

                startShiftSpeedometer();
            } else if (!isTaskComplete && mDateStartTime != null) {
                // Elapsed time since the first task start. Example: with a plan of 1,800,000 ms, a
                // start 2,000,000 ms ago gives remainningTime = -200,000, so the overrun timer
                // counts up from 200 s with "+".
                long remainningInterval2 = System.currentTimeMillis() - mDateStartTime.getTime();
                long remainningTime = totalPlanTime - remainningInterval2;

                if (mDateStartTime == null) {
                    setCounterText(remainningTime, "");
                } else {
                    setTimerLabel(remainningTime);
                }

                if (remainningTime < 0) {
                    long remainningInterval1 = -remainningTime;
                    showNagativeTimer(remainningInterval1, totalPlanTime);
                } else {
                    positiveTimerShow(remainningTime, totalPlanTime);

                }
                startShiftSpeedometer();
            } else {

                // Otherwise the time is frozen at the plan total minus the span from the first
                // start to the last end, and no countdown is started.
                long remainningTime = totalPlanTime - (mDateEndTIme.getTime() - mDateStartTime.getTime());

                if (mDateStartTime == null) {
                    setCounterText(remainningTime, "");
                } else {
                    setTimerLabel(remainningTime);
                }

                startShiftSpeedometer();
            }

        }


        // The colour interval uses totalRemainningTime, the sum for started tasks only, not the
        // full plan total.
        colorCodeRemainningInterval = 0;

        // If the last task has no toolbar colour, the default toolbar is shown and the interval
        // stays 0 for the detail screen.
        if (!isToolbarColor) {
            defaultToolbar();
            colorCodeRemainningInterval = 0;
        } else if (isTaskComplete) {
            // For a completed last task the colour is fixed once from the recorded span, with no
            // counter. Example: 600,000 ms budget and a 700,000 ms span gives -100,000, so the
            // overrun colour is shown for 100,000.
            colorCodeRemainningInterval = (totalRemainningTime - (mDateEndTIme.getTime() - mDateStartTime.getTime()));
            if (colorCodeRemainningInterval < 0) {
                decrementTimerToolBar(-colorCodeRemainningInterval);
            } else {
                incrementTimerToolBar(colorCodeRemainningInterval);
            }
        } else {
            if (mDateEndTIme != null) {
                colorCodeRemainningInterval = (totalRemainningTime - (mDateEndTIme.getTime() - mDateStartTime.getTime()));
                if (colorCodeRemainningInterval < 0) {
                    decrementTimerToolBar(-colorCodeRemainningInterval);
                } else {
                    incrementTimerToolBar(colorCodeRemainningInterval);
                }
            } else {
                // A task still running gets a live colour counter measured from now;
                // counterForToolbarColor handles either sign.
                colorCodeRemainningInterval = (totalRemainningTime - (System.currentTimeMillis() - mDateStartTime.getTime()));
                counterForToolbarColor(colorCodeRemainningInterval);
            }
        }


    }

    /**
     * The counter counts down the remaining shift time, and each tick is turned into elapsed time
     * for the needle. Example: total 28,800,000 and remaining 27,000,000 put the needle at
     * 1,800,000 ms, 30 minutes in. Ticks reported past zero are ignored here.
     */
    private void positiveSpeedometer(long remainningInterval, final long totalShiftDuration) {

        Logger.e("@@@ duration : remainningInterval totalShift : " + TimeUnit.MILLISECONDS.toSeconds(remainningInterval) + " " + TimeUnit.MILLISECONDS.toSeconds(totalShiftDuration));
        setMaxSpeed(totalShiftDuration);

        mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass(remainningInterval, 1000,
                new CounterValueService() {
                    @Override
                    public void getCounterValue(long remainningInterval) {
                        setSpeedoMeter(totalShiftDuration - remainningInterval, totalShiftDuration, false);
                    }

                    @Override
                    public void getCounterValueNagative(long remainningInterval) {

                    }
                });
        mCounterForSpeedoMeter.start();
    }

    /**
     * Counts down from the remaining time, showing "-" while time is left and "+" once the counter
     * reports negative values.
     */
    private void positiveTimerShow(long remainningInterval, long mTotalTime) {

        mCounter = new TimeCounter.CounterClass(remainningInterval, 1000,
                new CounterValueService() {
                    @Override
                    public void getCounterValue(long remainningInterval) {
                        setCounterText(remainningInterval, "-");
                    }

                    @Override
                    public void getCounterValueNagative(long remainningInterval) {
                        setCounterText(remainningInterval, "+");
                    }
                });
        mCounter.start();
    }

    /**
     * Scrolls only when the target is not visible inside the scroll view's bounds. The scroll is
     * posted to a Handler created on the calling thread, so this must be called from the UI
     * thread. The Handler runs it on a later pass of the loop rather than immediately.
     */
    public static void scrollToView(final ScrollView scroll, final View target) {
        target.requestFocus();
        Rect scrollBounds = new Rect();
        scroll.getHitRect(scrollBounds);
        if (!target.getLocalVisibleRect(scrollBounds)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scroll.smoothScrollTo(0, target.getBottom());
                }
            });
        }
    }

    /**
     * Rebuilds every row from mList. removeAllViews keeps the repeated calls from onResume,
     * startShift and startTaskLocal from stacking duplicate rows.
     */
    @SuppressLint("NewApi")
    private void setData() {
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        // With no tasks, the swipe button and counter are hidden, and the loop below adds nothing.
        if (mList.size() > 0) {

        } else {
            btnSwipe.setVisibility(View.GONE);
            hideCounter();
        }

        taskContainer.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.row_daily_task_complete, null);

            RelativeLayout relMain = (RelativeLayout) view
                    .findViewById(R.id.relTemplateTask);
            LinearLayout lnrSuperTask = (LinearLayout) view
                    .findViewById(R.id.lnrSuperTask);


            lnrSuperTask.setVisibility(View.GONE);

            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            ImageView imgView = (ImageView) view.findViewById(R.id.imgView);


            // Type 1 rows get the ripple colour, type 2 rows show the super-task strip, and every
            // other type is white.
            if (mList.get(i).getType_id() == 1) {
                relMain.setBackgroundColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.colorRipple, null));
            } else if (mList.get(i).getType_id() == 2) {
                lnrSuperTask.setVisibility(View.VISIBLE);
                relMain.setBackgroundColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.white, null));
            } else {
                relMain.setBackgroundColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.white, null));
            }

            // Icon priority: complete, then running (started with no end), then enabled or
            // disabled. Disabled rows get a grey title.
            if (mList.get(i).is_task_complete()) {
                imgView.setImageResource(R.mipmap.selected_icon);
            } else {
                if (mList.get(i).getStart_date_user() != null && mList.get(i).getEnd_date_user() == null) {
                    imgView.setImageResource(R.mipmap.select_icon_arw);
                } else if (mList.get(i).getEnableTask() == 1) {
                    imgView.setImageResource(R.mipmap.select_icon);
                } else if (mList.get(i).getEnableTask() == 0) {
                    imgView.setImageResource(R.mipmap.select_icon);
                    txtTitle.setTextColor(Color.GRAY);
                }
            }

            // Type 1 titles are forced black after the branch above, which overrides any grey set
            // for a disabled row.
            if (mList.get(i).getType_id() == 1) {
                txtTitle.setTextColor(Color.BLACK);
            }

            String completedtaskcount = "0";

            // Parent tasks show completed/child counts. Leaf tasks show 0/1, or 1/1 once complete.
            if (mList.get(i).getChildTaskCount() > 0
                    && mList.get(i).getChildTaskCount() > 0) {
                txtTitle.setText(mList.get(i).getTask_name() +
                        "  (" + mList.get(i).getCompletedtaskcount() + "/"
                        + mList.get(i).getChildTaskCount() + ") ");

            } else {
                if (mList.get(i).is_task_complete()) {
                    completedtaskcount = "1";
                }
                txtTitle.setText(mList.get(i).getTask_name() +
                        "  (" + completedtaskcount + "/" + 1 + ")");
            }


            txtNumber.setText((i + 1) + "");


            // Copied into a local because the click listener below captures it, and a loop
            // variable that changes cannot be captured.
            int index = i;

            taskContainer.addView(view);
            // A divider follows every row. On the last row it is hidden rather than left out.
            LinearLayout view1 = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.section_divider_no_dp, null);
            if ((i + 1) < mList.size()) {
                view1.setBackgroundColor(0x66728C93);
            } else {
                view1.setVisibility(View.GONE);
            }
            taskContainer.addView(view1);

            // Type 1 rows always open the detail screen. Other rows open only when enabled or
            // already complete, going to the child list if they have children and to the detail
            // screen otherwise.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mList.get(index).getType_id() == 1) {

                        Intent intent = new Intent(getActivity(), SubTaskDetailActivity.class);
                        intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(index + 1));
                        intent.putExtra(SubTaskActivity.TAG_TASK, (Serializable) mList.get(index));
                        intent.putExtra(SubTaskActivity.TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                        startActivity(intent);

                    } else {
                        if (mList.get(index).getEnableTask() == 1
                                || mList.get(index).is_task_complete()) {
                            if (mList.get(index).getChildTaskCount() > 0) {
                                Intent intent = new Intent(getActivity(), SubTaskActivity.class);
                                intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(index + 1));
                                intent.putExtra(SubTaskActivity.TAG_TASK, (Serializable) mList.get(index));
                                startActivity(intent);
                            } else {

                                Intent intent = new Intent(getActivity(), SubTaskDetailActivity.class);
                                intent.putExtra(SubTaskActivity.TAG_NUMBER, String.valueOf(index + 1));
                                intent.putExtra(SubTaskActivity.TAG_TASK, (Serializable) mList.get(index));
                                intent.putExtra(SubTaskActivity.TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                                startActivity(intent);
                            }
                        }

                    }
                }

            });
        }
    }

    /**
     * A negative time means overrun and is prefixed "+"; zero or more is time left and is prefixed
     * "-".
     */
    private void setTimerLabel(long mTotalTime) {
        if (mTotalTime < 0) {
            setCounterText(mTotalTime, "+");
        } else {
            setCounterText(mTotalTime, "-");
        }
    }

    /**
     * Counts upward from the overrun amount, and only the negative callback updates the text,
     * always with "+". mTotalTime plays no part in the counter.
     */
    private void showNagativeTimer(long remainningInterval, long mTotalTime) {

        mCounter = new TimeCounter.CounterClass(remainningInterval, 1000,
                new CounterValueService() {
                    @Override
                    public void getCounterValue(long remainningInterval) {

                    }

                    @Override
                    public void getCounterValueNagative(long remainningInterval) {
                        setCounterText(remainningInterval, "+");
                    }
                });
        mCounter.onStartIncrementCounter(remainningInterval);

    }

    /**
     * Sends the crew id and the device's current time as request headers. The local list and
     * timers are refreshed only when the server's shift time is not later than now.
     */
    private void startShift() {
        shiftStartHour = MyUtils.getCurrentTimeOnly();

        showProgressDialog();
        ArrayList<HeaderData> headerList = new ArrayList<HeaderData>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("crew_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        headerList.add(headerData);

        HeaderData headerData1 = new HeaderData();
        headerData1.setKeyName("actual_shift_start");
        headerData1.setValueName(shiftStartHour);
        headerList.add(headerData1);

        // The header list is handed over when the service is created, not per call.
        SwipeTaskAppService service = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class
                , "https://api.shiftboard.example", true, headerList);

        Call<StartShiftResponse> call = service.postStartShift();
        call.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    StartShiftResponse mResponse = response.body();
                    // A successful response without a shift time changes nothing on screen.
                    if (mResponse != null && mResponse.getActual_shift_time() != null && !TextUtils.isEmpty(mResponse.getActual_shift_time())) {
                        // The server returns only a time of day, so today's date is prefixed
                        // before parsing. The result is compared with now as full timestamps.
                        String startTimer = MyUtils.getCurrentDate() + " " + mResponse.getActual_shift_time();
                        String expectedStartTime = MyUtils.getCurrentDate() + " " + mResponse.getExpected_start_time();
                        Date actualStartDate = MyUtils.getMySystemDate(startTimer);
                        String currentDate = MyUtils.getCurrentTimeStamp();
                        Date currentDate1 = MyUtils.getMySystemDate(currentDate);

                        // A start time still in the future only shows a toast; no shift start is
                        // stored, so the label stays on "start shift".
                        if (actualStartDate.getTime() > currentDate1.getTime()) {
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), "Your shift will start from " + mResponse.getActual_shift_time(), Toast.LENGTH_LONG).show();
                        } else {
                            // Written through the application context because it does not depend
                            // on this fragment still being attached.
                            Preferences.setShiftStartTime(SwipeTaskApp.getAppContext(), startTimer);
                            // A screen already left keeps the stored start but shows no dialog.
                            if (getActivity() == null) {
                                return;
                            }
                            String mTime = MyUtils.getAllocatedTime(startTimer);
                            String expectedStartTimer = MyUtils.getAllocatedTime(expectedStartTime);
                            new WelcomeDialog();
                            WelcomeDialog.newInstance(mTime, mList.size(), expectedStartTimer)
                                    .show(getActivity().getSupportFragmentManager(), "Start Shift Dialog");

                            // Refreshed in the usual order, so checkLabel reads the start just
                            // stored and the timers switch to their running branches.
                            checkLabel();
                            isShowTimer();
                            setData();
                        }
                    }


                } else {
                    // Codes listed in Constant.mErrorCode go to handleErrorCode. Any other failure
                    // has its error body parsed as a LoginResponse and toasted; any exception
                    // while parsing is printed and swallowed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorBody = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorBody)) {
                                Gson gson = new Gson();
                                LoginResponse mResponse = gson.fromJson(errorBody, LoginResponse.class);
                                Toast.makeText(getActivity(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A transport failure gets the same handling as a listed error code.
            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                dismissProgressDialog();
                handleErrorCode();
            }
        });


    }


    /**
     * Counters are cancelled here and in onPause, so none keep ticking while the fragment is off
     * screen.
     */
    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        stopTimer();
        super.onPause();
    }

    /**
     * Reloads from the database on every resume, so changes made in the task screens show up when
     * returning here. An empty or null result shows the no-task layout and skips the three refresh
     * steps.
     */
    @Override
    public void onResume() {
        Logger.e("@@@@ onResume");
        mList = DatabaseCommands.getTaskList(0, false);
        if (mList != null && mList.size() > 0) {
            lnrMainData.setVisibility(View.VISIBLE);
            lnrNoTask.setVisibility(View.GONE);
            checkLabel();
            isShowTimer();
            setData();
        } else {
            btnSwipe.setVisibility(View.GONE);
            lnrMainData.setVisibility(View.GONE);
            lnrNoTask.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    /**
     * Remaining shift time is the shift length minus time since the stored start. Example: 480
     * minutes started 60 minutes ago leaves 25,200,000 ms. shiftstartdate must be non-null here;
     * isShowTimer calls this only in its branch where it is set.
     */
    private void startShiftSpeedometer() {
        long mDuration = System.currentTimeMillis() - MyUtils.getMySystemDate(shiftstartdate).getTime();
        positiveSpeedometer(totalShiftDuration - mDuration, totalShiftDuration);
    }

    /**
     * Builds a one-issue update request carrying the task id, status 2, its project and four
     * custom fields: start timestamp from startTim, empty end and duration values, and the task
     * type. Only a successful response writes the start locally through startTaskLocal.
     */
    private void startTaskWS(final TaskListModel mTaskListModel, TaskListDetailModel mTaskDetailModel, final String startTim) {
        final RequestUpdateCustomField mRequestJSON = new RequestUpdateCustomField();
        ArrayList<IssueModel> mIssueList = new ArrayList<>();
        IssueModel mIssueModel = new IssueModel();
        mIssueModel.setId(mTaskListModel.getTask_id());
        mIssueModel.setStatus_id(2L);
        ProjectModel mProjectModel = new ProjectModel();
        mProjectModel.setId(mTaskDetailModel.getProject_id());
        mProjectModel.setName(mTaskDetailModel.getProject_name());
        mIssueModel.setProject(mProjectModel);

        ArrayList<DetailModel> mDetailModelArrayList = new ArrayList<>();
        DetailModel mDetailModel = new DetailModel();
        // The custom field ids come from the detail model, so the server matches each field by id
        // as well as by name.
        mDetailModel.setId(mTaskDetailModel.getActual_start_time_stamp_id());
        mDetailModel.setName("ActualStart_Timestamp");
        mDetailModel.setValue(MyUtils.getmTime(startTim));
        mDetailModelArrayList.add(mDetailModel);

        DetailModel mDetailModelEndDate = new DetailModel();
        mDetailModelEndDate.setId(mTaskDetailModel.getActual_end_time_stamp_id());
        mDetailModelEndDate.setName("ActualEnd_Timestamp");
        mDetailModelEndDate.setValue("");
        mDetailModelArrayList.add(mDetailModelEndDate);

        DetailModel mDetailModelTaskType = new DetailModel();
        mDetailModelTaskType.setId(mTaskDetailModel.getTask_type_id());
        mDetailModelTaskType.setName("TaskType");
        mDetailModelTaskType.setValue(mTaskDetailModel.getTask_type_name());
        mDetailModelArrayList.add(mDetailModelTaskType);

        DetailModel mDetailModelActualDuration = new DetailModel();
        mDetailModelActualDuration.setId(mTaskDetailModel.getActial_duration_id());
        mDetailModelActualDuration.setName("ActualDuration");
        mDetailModelActualDuration.setValue("");
        mDetailModelArrayList.add(mDetailModelActualDuration);

        mIssueModel.setCustom_fields(mDetailModelArrayList);
        mIssueList.add(mIssueModel);
        mRequestJSON.setIssues(mIssueList);
        Logger.e("@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));
        // display a progress dialog so the user knows what is happening
        showProgressDialog();
        SwipeTaskAppService service = ServiceGenerator.createServicePost(getActivity(), SwipeTaskAppService.class, "https://api.shiftboard.example", true);
        Call<LoginResponse> call = service.getUpdateIssue(mRequestJSON);
        call.enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    startTaskLocal(mTaskListModel, startTim);
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorBody = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorBody)) {
                                Gson gson = new Gson();
                                LoginResponse mResponse = gson.fromJson(errorBody, LoginResponse.class);
                                Toast.makeText(getActivity(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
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
     * Writes the start time to the rows returned by getParentIdToUpdateStartDate, then stops the
     * old counters before reloading. Stopping them first keeps the old counters from updating the
     * screen alongside new ones. The database update happens even if the fragment has been
     * detached, but the view refresh is skipped in that case.
     */
    private void startTaskLocal(TaskListModel mTaskListModel, String startTim) {
        ArrayList<TaskListModel> mTempList = DatabaseCommands.getParentIdToUpdateStartDate(mTaskListModel);
        DatabaseCommands.updateStartDateTimeForTaskWithTaskArray(SwipeTaskApp.getAppContext(), mTempList, startTim);
        stopTimer();
        mList = DatabaseCommands.getTaskList(0, false);
        if (getActivity() == null) {
            return;
        }
        checkLabel();
        isShowTimer();
        setData();
    }

    /**
     * Each counter gets both cancel and onStopCounter. The null checks cover counters that were
     * never created, such as when no task has started yet.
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


    /**
     * Non-cancelable popup with two choices. Accept dismisses it and opens
     * DailyTaskCompleteFragment; reject dismisses it and opens the reason dialog.
     */
    public void alertDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_dailoge, null);

        final ImageView imgAccept = (ImageView) view.findViewById(R.id.imgAccept);
        final ImageView imgReject = (ImageView) view.findViewById(R.id.imgReject);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        builder.setCancelable(false);
        // The dialog is created before the listeners so that both click handlers can capture and
        // dismiss the same instance.
        final AlertDialog dialog = builder.create();

        imgAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(getContext(), "Accept", Toast.LENGTH_LONG).show();
                DailyTaskCompleteFragment dailyTaskCompleteFragment = new DailyTaskCompleteFragment();
                addMyFragmentRefresh(dailyTaskCompleteFragment, true
                        , FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });


        imgReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Reject", Toast.LENGTH_LONG).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
                alertRejectDialog();
            }
        });
        dialog.show();

    }

    /**
     * Only a right swipe on the submit text acts: it dismisses the dialog and opens
     * DailyTaskCompleteFragment. Other swipes are ignored and the dialog cannot be cancelled.
     */
    public void alertRejectDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_up_reject_reason, null);
        final TextView txtSubmit = (TextView) view.findViewById(R.id.txtSubmit);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        txtSubmit.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {


            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeRight() {
                dialog.dismiss();
                DailyTaskCompleteFragment dailyTaskCompleteFragment = new DailyTaskCompleteFragment();
                addMyFragmentRefresh(dailyTaskCompleteFragment, true
                        , FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeBottom() {

            }

        });
        dialog.show();

    }
}
