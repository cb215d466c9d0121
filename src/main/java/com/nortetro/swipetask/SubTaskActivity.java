/*
 * Shows the child tasks of one parent task, read from the local database, with a swipe bar and
 * timers for the group's allotted time, toolbar colour and shift progress. onCreate reads the
 * parent task and its dotted number from the intent extras. Each onResume reloads the children,
 * then runs checkLabel for the swipe bar, isShowTimerUpdate for the counters and setData to draw
 * the rows. Tapping a row or swiping right opens either a nested SubTaskActivity or
 * SubTaskDetailActivity. Every running counter is cancelled by stopTimer on pause, back, destroy
 * and before startTaskLocal restarts them.
 */
package com.nortetro.swipetask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.CounterValueService;
import com.nortetro.swipetask.model.IssueModel;
import com.nortetro.swipetask.model.ProjectModel;
import com.nortetro.swipetask.model.Request.RequestUpdateCustomField;
import com.nortetro.swipetask.model.Responce.DetailModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TaskListResponse;
import com.nortetro.swipetask.model.SubTaskModel;
import com.nortetro.swipetask.model.TaskListDetailModel;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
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

public class SubTaskActivity extends BaseActivity {

    private static int REQUEST_CODE = 1;

    LinearLayout taskLayout;
    private TextView txtAreaName, circularTextView, txtTaskName, txtAllocatedTime, txtLocation, btnSwipe;

    private TaskListModel mTask;
    private List<TaskListModel> mList;
    private List<SubTaskModel> mDataTeam;

    /**
     * Dotted position of the parent task, such as "2" or "2.3"; each child's label is built by
     * appending "." and its 1-based index.
     */
    private String mNumber = "";
    /**
     * -999 is the marker for "no task received"; onResume and startTaskLocal return early while it
     * is still set, so no database read is made.
     */
    private long mTaskId = -999;

    /**
     * Intent extra keys, also used when opening SubTaskDetailActivity, so both screens must read
     * the same names.
     */
    public static String TAG_TASK = "Task";
    public static String TAG_NUMBER = "TaskNumber";
    public static String TAG_REMAINNING_INTERVAL = "RemainningInterval";

    /**
     * onSwipeRight picks its action by comparing the bar text with these two labels, so editing
     * one changes the behaviour as well as the wording; they hold no markup, so the text set
     * through Html.fromHtml still matches them.
     */
    private static String TAG_SWIPE_TO_NEXT_TASK = "SWIPE TO START YOUR NEXT TASK >>";
    private static String TAG_SWIPE_TO_GO_BACK = "SWIPE TO GO BACK >>";

    static String getSwipeNextTaskText() {
        return TAG_SWIPE_TO_NEXT_TASK;
    }

    static String getSwipeBackText() {
        return TAG_SWIPE_TO_GO_BACK;
    }

    /**
     * Drives the signed remaining-time label; it is replaced each time a new timer starts.
     */
    public TimeCounter.CounterClass mCounter;
    /**
     * Drives the toolbar colour state, stepping once per second.
     */
    public TimeCounterColorCode.CounterClass mCounterForColorCode;
    private Toast toast;
    private String mTaskName;
    private String swipeTextString = "";
    /**
     * Milliseconds left for the started children, negative when they have run over; it is passed
     * to SubTaskDetailActivity when a leaf task is opened.
     */
    private long colorCodeRemainningInterval = 0;
    /**
     * Index of the child the swipe bar should open, or -999 when checkLabel found none.
     */
    private int nextTaskIndex = -999;
    /**
     * Shift start and end strings loaded from Preferences by checkLabel; the timer methods read
     * them afterwards.
     */
    private String shiftstartdate = null, shiftEnddate = null;
    private TimeCounterSpeedometer.CounterClass mCounterForSpeedoMeter;
    /**
     * Shift length in milliseconds, set by isShowTimerUpdate from the minutes stored in
     * Preferences.
     */
    private long totalShiftDuration = 0;

    /**
     * When a launched screen returns RESULT_OK, the same result is passed to this screen's caller
     * and this screen closes, so a stack of nested task screens unwinds in one step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    /**
     * Binds the views and attaches the right-swipe handler; it must run before setData or
     * checkLabel touch these fields.
     */
    private void initView() {

        btnSwipe = (TextView) findViewById(R.id.btnSwipe);
        taskLayout = (LinearLayout) findViewById(R.id.lnrSubTasklayout);
        circularTextView = (TextView) findViewById(R.id.txtNumber);
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);

        txtAreaName = (TextView) findViewById(R.id.txtAreaName);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtAllocatedTime = (TextView) findViewById(R.id.txtAllocatedTime);

        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(SubTaskActivity.this) {

            @Override
            public void onSwipeRight() {

                // The bar's current text decides the action: the go-back label just closes this
                // screen, and the next-task label opens the child chosen by checkLabel.
                if (btnSwipe.getText().toString().equalsIgnoreCase(SubTaskActivity.getSwipeBackText())) {
                    finish();
                } else if (btnSwipe.getText().toString().equalsIgnoreCase(SubTaskActivity.getSwipeNextTaskText())) {

                    // nextTaskIndex keeps -999 when no child qualified, so the swipe does nothing.
                    if (nextTaskIndex != -999) {

                        // A child that has children of its own opens another list screen; with
                        // mNumber "2" and nextTaskIndex 2 the new number is "2.3".
                        if (mList.get(nextTaskIndex).getChildTaskCount() > 0) {

                            Intent mNewIntent = new Intent(getApplicationContext(), SubTaskActivity.class);
                            mNewIntent.putExtra(SubTaskActivity.TAG_NUMBER, mNumber + "." + (nextTaskIndex + 1));
                            mNewIntent.putExtra(SubTaskActivity.TAG_TASK, (Serializable) mList.get(nextTaskIndex));
                            startActivity(mNewIntent);

                        } else {

                            // A leaf child opens the detail screen, which also receives the
                            // current toolbar remaining interval.
                            Intent mNewIntent = new Intent(getApplicationContext(), SubTaskDetailActivity.class);
                            mNewIntent.putExtra(TAG_NUMBER, mNumber + "." + (nextTaskIndex + 1));
                            mNewIntent.putExtra(TAG_TASK, (Serializable) mList.get(nextTaskIndex));
                            mNewIntent.putExtra(TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                            startActivity(mNewIntent);
                        }
                    }
                }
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

    /**
     * Redraws the header and one row per child from mTask and mList.
     */
    private void setData() {

        // The number is shown before the null check, so it appears even when the task list has not
        // been loaded.
        circularTextView.setText("" + mNumber);

        // mList is only filled in onResume or startTaskLocal, so an earlier call just leaves the
        // header number.
        if (mTask == null || mList == null) {
            return;
        }

        // A missing or empty area or location is shown as "N/A".
        txtAreaName.setText((mTask.getArea() != null && !TextUtils.isEmpty(mTask.getArea().toString())) ? mTask.getArea().toString() : "N/A");
        txtLocation.setText((mTask.getLocation() != null && !TextUtils.isEmpty(mTask.getLocation().toString())) ? mTask.getLocation().toString() : "N/A");
        txtTaskName.setText(mTaskName);
        String startDate = MyUtils.getAllocatedTime(mTask.getStart_date_system());
        String endDate = MyUtils.getAllocatedTime(mTask.getEnd_date_system());
        // system_duration is in seconds; 5400 gives 90 mins, and integer division drops the
        // remainder, so 90 s shows as 1 min.
        long duration = mTask.getSystem_duration();
        long minutes = duration / 60;

        txtAllocatedTime.setText(startDate + " - " + endDate + "       " + minutes + " mins");

        // Clears old rows first, since onResume calls this again after every return to the screen.
        taskLayout.removeAllViews();

        for (int i = 0; i < mList.size(); i++) {

            View view = LayoutInflater.from(SubTaskActivity.this).inflate(R.layout.row_daily_task_complete, null);

            RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            LinearLayout lnrSuperTask = (LinearLayout) view.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);

            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtTaskNumber = (TextView) view.findViewById(R.id.txtNumber);

            ImageView imgSelectTask = (ImageView) view.findViewById(R.id.imgView);

            // type_id 1 rows get the ripple colour background; every other type is white.
            if (mList.get(i).getType_id() == 1) {
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorRipple, null));
            } else {
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
            }

            // Icon choice: a completed child gets the selected icon; one started but not ended
            // gets the arrow icon; otherwise the plain icon, with a grey title when enableTask is
            // 0.
            if (mList.get(i).is_task_complete()) {

                imgSelectTask.setImageResource(R.mipmap.selected_icon);

            } else {

                if (mList.get(i).getStart_date_user() != null && mList.get(i).getEnd_date_user() == null) {

                    imgSelectTask.setImageResource(R.mipmap.select_icon_arw);

                } else if (mList.get(i).getEnableTask() == 1) {
                    imgSelectTask.setImageResource(R.mipmap.select_icon);
                } else if (mList.get(i).getEnableTask() == 0) {
                    imgSelectTask.setImageResource(R.mipmap.select_icon);
                    txtTitle.setTextColor(Color.GRAY);
                }
            }

            // A child with children shows completed/total, such as "Clean  (2/5) "; a leaf shows
            // "(1/1)" when complete and "(0/1)" otherwise.
            if (mList.get(i).getChildTaskCount() > 0) {

                if (mList.get(i).getChildTaskCount() > 0) {

                    if (mList.get(i).getChildTaskCount() > 0) {

                        txtTitle.setText(mList.get(i).getTask_name() + "  (" + (mList.get(i).getCompletedtaskcount()) + "/" + (mList.get(i).getChildTaskCount()) + ") ");
                    }
                }

            } else {

                String strCompletedProgress = (mList.get(i).is_task_complete()) ? "1" : "0";
                txtTitle.setText(mList.get(i).getTask_name() + "  (" + strCompletedProgress + "/1)");
            }

            txtTaskNumber.setText(mNumber + "." + (i + 1));
            taskLayout.addView(view);
            // A divider follows every row, but the one after the last row is hidden.
            LinearLayout linearLayoutforRecyclerView = (LinearLayout) LayoutInflater.from(SubTaskActivity.this).inflate(R.layout.section_divider_no_dp, null);
            if ((i + 1) < mList.size()) {
                linearLayoutforRecyclerView.setBackgroundColor(0x66728c93);
            } else {
                linearLayoutforRecyclerView.setVisibility(View.GONE);
            }

            taskLayout.addView(linearLayoutforRecyclerView);

            // Copied into a final local so the click listener opens the child at this row's
            // position.
            final int taskIndex = i;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Only enabled or completed children respond to a tap; others ignore it.
                    if (mList.get(taskIndex).getEnableTask() == 1 || mList.get(taskIndex).is_task_complete()) {

                        if (mList.get(taskIndex).getChildTaskCount() > 0) {

                            Intent mNewIntent = new Intent(getApplicationContext(), SubTaskActivity.class);
                            mNewIntent.putExtra(SubTaskActivity.TAG_NUMBER, mNumber + "." + (taskIndex + 1));
                            mNewIntent.putExtra(SubTaskActivity.TAG_TASK, (Serializable) mList.get(taskIndex));
                            startActivity(mNewIntent);

                        } else {

                            Intent mNewIntent = new Intent(getApplicationContext(), SubTaskDetailActivity.class);
                            mNewIntent.putExtra(TAG_NUMBER, mNumber + "." + (taskIndex + 1));
                            mNewIntent.putExtra(TAG_TASK, (Serializable) mList.get(taskIndex));
                            mNewIntent.putExtra(TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                            startActivity(mNewIntent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Layout, action bar and views are set up before the extras are read; with no extras mTaskId
     * stays -999 and onResume loads nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_task);
        actionBar();

        initView();

        if (getIntent().getExtras() != null) {

            mTask = (TaskListModel) getIntent().getExtras().getSerializable(TAG_TASK);
            mNumber = getIntent().getExtras().getString(TAG_NUMBER);
            mTaskId = mTask.getTask_id();
            mTaskName = mTask.getTask_name();
        }
    }

    /**
     * Starts the toolbar colour counter from a remaining interval in milliseconds. A negative
     * value means overrun: its magnitude is shown in the decrement state and the counter begins
     * with onStartIncrementCounter, so -30000 starts from 30000. A positive value is shown in the
     * increment state and counts down with start. In both cases the callbacks send positive ticks
     * to incrementTimerToolBar and negative ticks to decrementTimerToolBar.
     */
    private void counterForToolbarColor(long remainningInterval) {

        if (remainningInterval < 0) {

            long duration = remainningInterval * -1;
            decrementTimerToolBar(duration);

            mCounterForColorCode = new TimeCounterColorCode.CounterClass(duration, 1000, new CounterValueService() {
                @Override
                public void getCounterValue(long textCounter) {
                    incrementTimerToolBar(textCounter);
                }

                @Override
                public void getCounterValueNagative(long textCounter) {
                    decrementTimerToolBar(textCounter);
                }
            });
            mCounterForColorCode.onStartIncrementCounter(duration);

        } else {

            incrementTimerToolBar(remainningInterval);
            mCounterForColorCode = new TimeCounterColorCode.CounterClass(remainningInterval, 1000, new CounterValueService() {
                @Override
                public void getCounterValue(long textCounter) {
                    incrementTimerToolBar(textCounter);
                }

                @Override
                public void getCounterValueNagative(long textCounter) {
                    decrementTimerToolBar(textCounter);
                }
            });

            mCounterForColorCode.start();
        }
    }

    /**
     * Decides whether the swipe bar shows and with which label, and sets nextTaskIndex and the
     * shift fields that the timer methods read next.
     */
    private void checkLabel() {

        swipeTextString = "";

        shiftstartdate = Preferences.getShiftStartTime(getApplicationContext());
        shiftEnddate = Preferences.getShiftEndTime(getApplicationContext());

        nextTaskIndex = -999;
        boolean isOnGoing = false;
        boolean isComplete = false;

        // isComplete is overwritten on each pass, so after the loop it reflects only the last
        // child. isOnGoing turns true at the first child with an ongoing start date and stays
        // true.
        for (int i = 0; i < mList.size(); i++) {

            isComplete = mList.get(i).is_task_complete();

            if (!isOnGoing && mList.get(i).getOnGoingTaskStartDate() != null) {
                isOnGoing = true;
            }

            // The first child that qualifies wins. Without the toolbar-colour flag, index 0 is
            // chosen. With it, the first incomplete child at or after the first ongoing one is
            // chosen. Example: [done and ongoing, not done] gives index 1.
            if (nextTaskIndex < 0) {

                if (mList.get(i).isToolBarColor()) {

                    if (isOnGoing && !mList.get(i).is_task_complete()) {
                        nextTaskIndex = i;
                    }
                } else {

                    nextTaskIndex = 0;
                }
            }
        }

        // Once a shift end time is stored, the swipe bar is hidden whatever the task states are.
        if (shiftEnddate != null || !TextUtils.isEmpty(shiftEnddate)) {

            btnSwipe.setVisibility(View.GONE);
            return;
        }

        // When the last child is complete, the bar offers to go back instead of to a next task.
        if (isComplete) {

            btnSwipe.setVisibility(View.VISIBLE);
            swipeTextString = TAG_SWIPE_TO_GO_BACK;
            btnSwipe.setText(Html.fromHtml(swipeTextString));

        } else {

            if (nextTaskIndex < 0) {

                btnSwipe.setVisibility(View.GONE);
            } else {

                // A next task is only offered after a shift has started; without a shift start the
                // bar is hidden.
                if (shiftstartdate != null) {

                    swipeTextString = TAG_SWIPE_TO_NEXT_TASK;
                } else {

                    btnSwipe.setVisibility(View.GONE);
                    return;
                }

                if (swipeTextString == null || TextUtils.isEmpty(swipeTextString)) {

                    btnSwipe.setVisibility(View.GONE);

                } else {

                    btnSwipe.setVisibility(View.VISIBLE);
                    btnSwipe.setText(Html.fromHtml(swipeTextString));
                }
            }
        }
    }

    /**
     * Counters are cancelled while the screen is hidden; onResume rebuilds them from fresh data.
     */
    @Override
    protected void onPause() {

        Logger.e("@@@@ onPause SubActivity");
        stopTimer();
        super.onPause();
    }

    /**
     * Computes and shows the group's remaining time, speedometer and toolbar colour after a
     * reload. It sums the children's durations into milliseconds (600, 300 and 900 s give
     * 1,800,000). It also sums the durations of started children only, takes the first user start
     * date, and takes the end date of the last started child, which is null while that child is
     * running. isComplete and isToolbarColor come from the last child.
     */
    private void isShowTimerUpdate() {

        boolean isComplete = false;
        boolean isToolbarColor = false;

        long systemDuraion = 0;
        long nagativeCompareDate = 0;
        Date startDate = null;
        Date endDate = null;

        for (int i = 0; i < mList.size(); i++) {

            isToolbarColor = mList.get(i).isToolBarColor();
            isComplete = mList.get(i).is_task_complete();

            // A started child resets endDate, so a later child still running leaves endDate null
            // rather than keeping an earlier child's end.
            if (mList.get(i).getStart_date_user() != null) {
                nagativeCompareDate = nagativeCompareDate + ((mList.get(i).getSystem_duration()) * 1000);
                endDate = null;
            }

            if (mList.get(i).getEnd_date_user() != null) {
                endDate = mList.get(i).getEnd_date_user();
            }

            if (startDate == null) {
                if (mList.get(i).getStart_date_user() != null) {
                    startDate = mList.get(i).getStart_date_user();
                }
            }

            Logger.e("@@@@@ " + (mList.get(i).getSystem_duration()));
            Logger.e("@@@@@ " + mList.get(i).getTask_id() + " " + mList.get(i).getEnd_date_user() + " start date user :" + mList.get(i).getStart_date_user());

            systemDuraion = systemDuraion + ((mList.get(i).getSystem_duration()) * 1000);
        }

        // Shift duration is stored in minutes; 480 becomes 28,800,000 ms.
        totalShiftDuration = TimeUnit.MINUTES.toMillis(Preferences.getShiftDuration(getApplicationContext()));

        // Ended shift: remaining equals total minus the actual span. A total of 1,800,000 with a
        // span of 2,000,000 gives -200,000, shown with "+". The speedometer is set once to time
        // since the shift start, capped at the shift length.
        if (shiftEnddate != null) {

            long remainningInterval = 0;

            if (!(startDate == null || endDate == null)) {
                remainningInterval = endDate.getTime() - startDate.getTime();
            }
            remainningInterval = systemDuraion - remainningInterval;

            if (startDate == null) {
                setCounterText(remainningInterval, "");
            } else {
                setTimerLabel(remainningInterval);
            }

            setMaxSpeed(totalShiftDuration);

            if (shiftstartdate != null) {

                long currentDateLong = System.currentTimeMillis();
                long shiftStartDateLong = MyUtils.getMySystemDate(shiftstartdate).getTime();

                long timeDifference = currentDateLong - shiftStartDateLong;

                if (totalShiftDuration < timeDifference) {

                    setSpeedoMeter(totalShiftDuration, totalShiftDuration, false);

                } else {

                    setSpeedoMeter(timeDifference, totalShiftDuration, false);
                }
            }

        } else if (shiftstartdate == null) {

            if (startDate == null) {

                setCounterText(systemDuraion, "");

            } else {

                setTimerLabel(systemDuraion);
            }

            setMaxSpeed(totalShiftDuration);
            setSpeedoMeter(0, totalShiftDuration, true);

        } else {

            if (startDate == null) {

                if (startDate == null) {
                    setCounterText(systemDuraion, "");
                } else {
                    setTimerLabel(systemDuraion);
                }

                startShiftSpeedometer();

            } else if (!isComplete && startDate != null) {

                long remainningInterval = (systemDuraion - (System.currentTimeMillis() - startDate.getTime()));

                if (startDate == null) {

                    setCounterText(remainningInterval, "");
                } else {

                    setTimerLabel(remainningInterval);
                }

                if (remainningInterval < 0) {

                    long duration = remainningInterval * (-1);
                    showNagativeTimer(duration, systemDuraion);

                } else {

                    positiveTimerShow(remainningInterval, systemDuraion);
                }

                startShiftSpeedometer();

            } else {

                long remainningInterval = (systemDuraion - (endDate.getTime() - startDate.getTime()));

                if (startDate == null) {

                    setCounterText(remainningInterval, "");
                } else {

                    setTimerLabel(remainningInterval);
                }

                startShiftSpeedometer();
            }
        }

        // The toolbar compares the started children's durations with the actual span. Example:
        // 900,000 allotted and started 1,000,000 ms ago while still running gives -100,000, so the
        // counter starts from a 100,000 overrun. Complete or ended groups get a fixed colour
        // state, and running ones get a live counter.
        colorCodeRemainningInterval = 0;
        if (!isToolbarColor) {

            defaultToolbar();
            colorCodeRemainningInterval = 0;

        } else {

            if (isComplete) {

                long remainingInterval = (nagativeCompareDate - (endDate.getTime() - startDate.getTime()));
                colorCodeRemainningInterval = remainingInterval;

                if (remainingInterval < 0) {
                    decrementTimerToolBar(colorCodeRemainningInterval * -1);
                } else {
                    incrementTimerToolBar(colorCodeRemainningInterval);
                }
            } else {

                if(endDate != null) {

                    long remainingInterval = (nagativeCompareDate - (endDate.getTime() - startDate.getTime()));
                    colorCodeRemainningInterval = remainingInterval;

                    if (remainingInterval < 0) {
                        decrementTimerToolBar(colorCodeRemainningInterval * -1);
                    } else {
                        incrementTimerToolBar(colorCodeRemainningInterval);
                    }
                } else {

                    long remainingInterval = (nagativeCompareDate - (System.currentTimeMillis() - startDate.getTime()));
                    colorCodeRemainningInterval = remainingInterval;
                    counterForToolbarColor(remainingInterval);
                }
            }
        }
    }

    /**
     * Variant of isShowTimerUpdate, run by startTaskLocal, that ignores the shift end time. With
     * nothing started it scales the speedometer to the group's own total rather than the shift.
     * The toolbar always gets a live counter, even when the group is complete. It reads
     * totalShiftDuration as left by the last isShowTimerUpdate.
     */
    private void isShowTimer() {

        long systemDuraion = 0;
        long nagativeCompareDate = 0;

        boolean isComplete = false;
        boolean isToolbarColor = false;

        Date startDate = null;
        Date endDate = null;

        for (int i = 0; i < mList.size(); i++) {

            isToolbarColor = mList.get(i).isToolBarColor();
            isComplete = mList.get(i).is_task_complete();

            // Same aggregation as isShowTimerUpdate: durations converted from seconds to
            // milliseconds, with separate totals for all children and for started children.
            if (mList.get(i).getStart_date_user() != null) {
                nagativeCompareDate = nagativeCompareDate + ((mList.get(i).getSystem_duration()) * 1000);
                endDate = null;
            }

            if (mList.get(i).getEnd_date_user() != null) {
                endDate = mList.get(i).getEnd_date_user();
            }

            if (startDate == null) {
                if (mList.get(i).getStart_date_user() != null) {
                    startDate = mList.get(i).getStart_date_user();
                }
            }

            systemDuraion = systemDuraion + ((mList.get(i).getSystem_duration()) * 1000);
        }

        if (startDate == null) {

            if (startDate == null) {
                setCounterText(systemDuraion, "");
            } else {
                setTimerLabel(systemDuraion);
            }

            setMaxSpeed(systemDuraion);
            setSpeedoMeter(0, systemDuraion, true);

        } else {

            if (!isComplete && startDate != null) {

                long remainningInterval = (systemDuraion - (System.currentTimeMillis() - startDate.getTime()));

                if (startDate == null) {
                    setCounterText(remainningInterval, "");
                } else {
                    setTimerLabel(remainningInterval);
                }

                if (remainningInterval < 0) {

                    long duration = remainningInterval * (-1);
                    showNagativeTimer(duration, systemDuraion);

                } else {

                    positiveTimerShow(remainningInterval, systemDuraion);
                }

                startShiftSpeedometer();

            } else {

                long remainningInterval = (systemDuraion - (endDate.getTime() - startDate.getTime()));

                if (startDate == null) {
                    setCounterText(remainningInterval, "");
                } else {
                    setTimerLabel(remainningInterval);
                }

                startShiftSpeedometer();
            }
        }

        colorCodeRemainningInterval = 0;

        if (!isToolbarColor) {

            defaultToolbar();
            colorCodeRemainningInterval = 0;

        } else {

            // Picks the span to compare: end minus start when complete or ended, otherwise now
            // minus start; a negative result means the started children have run over.
            if (isComplete) {
                colorCodeRemainningInterval = (nagativeCompareDate - (endDate.getTime() - startDate.getTime()));
            } else if (endDate != null) {
                colorCodeRemainningInterval = (nagativeCompareDate - (endDate.getTime() - startDate.getTime()));
            } else {
                colorCodeRemainningInterval = (nagativeCompareDate - (System.currentTimeMillis() - startDate.getTime()));
            }

            if (colorCodeRemainningInterval < 0) {

                decrementTimerToolBar(colorCodeRemainningInterval * -1);

                mCounterForColorCode = new TimeCounterColorCode.CounterClass(colorCodeRemainningInterval * -1, 1000, new CounterValueService() {
                    @Override
                    public void getCounterValue(long textCounter) {
                        incrementTimerToolBar(textCounter);
                    }

                    @Override
                    public void getCounterValueNagative(long textCounter) {
                        decrementTimerToolBar(textCounter);
                    }
                });
                mCounterForColorCode.onStartIncrementCounter(colorCodeRemainningInterval * -1);

            } else {

                incrementTimerToolBar(colorCodeRemainningInterval);
                mCounterForColorCode = new TimeCounterColorCode.CounterClass(colorCodeRemainningInterval, 1000, new CounterValueService() {
                    @Override
                    public void getCounterValue(long textCounter) {
                        incrementTimerToolBar(textCounter);
                    }

                    @Override
                    public void getCounterValueNagative(long textCounter) {
                        decrementTimerToolBar(textCounter);
                    }
                });

                mCounterForColorCode.start();
            }
        }
    }

    /**
     * Sign convention for the label: a negative remaining time is overrun and gets "+", anything
     * else gets "-"; -5000 is shown with "+".
     */
    private void setTimerLabel(long systemDuraion) {

        long duration = systemDuraion;
        setCounterText(duration, (duration < 0) ? "+" : "-");
    }

    /**
     * Counts remainingInterval down once per second and draws maxSpeed minus the remaining time,
     * so the needle shows elapsed time. With a max of 28,800,000 and 18,000,000 remaining the
     * needle starts at 10,800,000.
     */
    private void positiveSpeedometer(final long remainingInterval, final long maxSpeed) {

        setMaxSpeed(maxSpeed);

        mCounterForSpeedoMeter = new TimeCounterSpeedometer.CounterClass(remainingInterval, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long textCounter) {

                setSpeedoMeter(maxSpeed - textCounter, maxSpeed, false);

                Logger.e("@@@@@ Daily Task Subtask Activity Positive Timer" + textCounter);
            }

            @Override
            public void getCounterValueNagative(long textCounter) {

                Logger.e("@@@@@ Daily Task Subtask Activity Positive Nagative Timer" + textCounter);
            }
        });

        mCounterForSpeedoMeter.start();
    }

    /**
     * Parses shiftstartdate, so checkLabel must have loaded it first. The remaining shift time is
     * the shift length minus the time since the shift started.
     */
    private void startShiftSpeedometer() {

        long currentDateLong = System.currentTimeMillis();
        long shiftStartDateLong = MyUtils.getMySystemDate(shiftstartdate).getTime();

        long timeDifference = currentDateLong - shiftStartDateLong;

        positiveSpeedometer(totalShiftDuration - timeDifference, totalShiftDuration);
    }

    /**
     * Countdown label: ticks above zero show "-", and after zero the negative callback shows "+".
     */
    private void positiveTimerShow(final long remainningInterval, final long totalTime) {

        mCounter = new TimeCounter.CounterClass(remainningInterval, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long textCounter) {
                setCounterText(textCounter, "-");
            }

            @Override
            public void getCounterValueNagative(long textCounter) {
                setCounterText(textCounter, "+");
            }
        });

        mCounter.start();
    }

    /**
     * Overrun label: the counter starts at the overrun amount, and only the negative callback
     * draws, always with "+".
     */
    private void showNagativeTimer(long intervalForNagativeTimer, final long totalDuration) {

        mCounter = new TimeCounter.CounterClass(intervalForNagativeTimer, 1000, new CounterValueService() {
            @Override
            public void getCounterValue(long textCounter) {

            }

            @Override
            public void getCounterValueNagative(long textCounter) {

                setCounterText(textCounter, "+");
            }
        });

        mCounter.onStartIncrementCounter(intervalForNagativeTimer);
    }

    /**
     * Counters are stopped before leaving so their callbacks stop updating the views.
     */
    @Override
    public void onBackPressed() {

        Logger.e("@@@@ onBackPressed SubTaskActivity");
        stopTimer();
        super.onBackPressed();
    }

    /**
     * Reloads the children from the database on each resume so changes made on child screens
     * appear. checkLabel must run before isShowTimerUpdate because it loads the shift times and
     * nextTaskIndex that the timers read.
     */
    @Override
    protected void onResume() {

        super.onResume();
        Logger.e("@@@@ onResume SubTaskActivity");

        if (mTaskId == -999) {
            return;
        }

        mList = DatabaseCommands.getTaskList(mTaskId, false);

        checkLabel();
        isShowTimerUpdate();
        setData();
    }

    /**
     * Records a start time locally, then refreshes the screen. The parent chain from
     * getParentIdToUpdateStartDate is updated with the given time, and existing counters are
     * stopped before isShowTimer creates new ones, so stale callbacks do not keep drawing.
     */
    private void startTaskLocal(final TaskListModel mTask, String strDuration) {

        ArrayList<TaskListModel> mArray = null;
        mArray = DatabaseCommands.getParentIdToUpdateStartDate(mTask);

        DatabaseCommands.updateStartDateTimeForTaskWithTaskArray(getApplicationContext(), mArray, strDuration);

        stopTimer();


        if (mTaskId == -999) {

            return;
        }

        mList = DatabaseCommands.getTaskList(mTaskId, false);

        checkLabel();
        isShowTimer();
        setData();
    }

    /**
     * Sends a start update for one task to the server as an issue with status id 2 and its
     * project. It carries four custom fields: the actual start time formatted from strDuration, an
     * empty actual end, the task type and an empty actual duration. The local start is recorded
     * only after the server accepts it.
     */
    private void startTaskWS(final TaskListModel mTask, TaskListDetailModel mDetailModel, final String strDuration) {

        RequestUpdateCustomField request = new RequestUpdateCustomField();

        ArrayList<IssueModel> issue = new ArrayList<>();
        IssueModel mIssueModel = new IssueModel();

        mIssueModel.setId(mTask.getTask_id());
        mIssueModel.setStatus_id(2L);

        ProjectModel project = new ProjectModel();
        project.setId(mDetailModel.getProject_id());
        project.setName(mDetailModel.getProject_name());

        mIssueModel.setProject(project);

        ArrayList<DetailModel> mDetialArray = new ArrayList<>();

        DetailModel mDetail = new DetailModel();
        mDetail.setId(mDetailModel.getActual_start_time_stamp_id());
        mDetail.setName("ActualStart_Timestamp");
        mDetail.setValue(MyUtils.getmTime(strDuration));
        mDetialArray.add(mDetail);

        DetailModel mTwoDetail = new DetailModel();
        mTwoDetail.setId(mDetailModel.getActual_end_time_stamp_id());
        mTwoDetail.setName("ActualEnd_Timestamp");
        mTwoDetail.setValue("");
        mDetialArray.add(mTwoDetail);

        DetailModel mThreeDetail = new DetailModel();
        mThreeDetail.setId(mDetailModel.getTask_type_id());
        mThreeDetail.setName("TaskType");
        mThreeDetail.setValue(mDetailModel.getTask_type_name());
        mDetialArray.add(mThreeDetail);

        DetailModel mFourDetail = new DetailModel();
        mFourDetail.setId(mDetailModel.getActial_duration_id());
        mFourDetail.setName("ActualDuration");
        mFourDetail.setValue("");
        mDetialArray.add(mFourDetail);

        mIssueModel.setCustom_fields(mDetialArray);

        issue.add(mIssueModel);

        request.setIssues(issue);

        Logger.e("@@@ mRequestJSON : " + new Gson().toJson(request));

        // The progress dialog is dismissed in both the failure and response callbacks before
        // anything else happens.
        showProgressDialog();

        // The service declares a LoginResponse callback; the response is read as TaskListResponse.
        ServiceGenerator.createServicePost(this, SwipeTaskAppService.class, "https://api.taskservice.example", true).getUpdateIssue(request).enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
            // Network failure leaves local data unchanged and only shows the connection toast.
            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {

                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {

                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : " + response.code());

                // Only a successful response updates the database and restarts the timers through
                // startTaskLocal.
                if (response.isSuccessful()) {
                    startTaskLocal(mTask, strDuration);
                } else {

                    // Status codes listed in Constant.mErrorCode are treated as a connection
                    // problem. Any other error body is parsed as LoginResponse and its message
                    // shown, and a parse or read failure is only printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    }
                    else
                    {
                        try {

                            Logger.e("@@@Unsuccessfull");
                            String string = response.errorBody().string();
                            if(!TextUtils.isEmpty(string))
                            {
                                LoginResponse userModel =
                                        new Gson()
                                                .fromJson(string, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), userModel.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Each counter is created only when its timer path runs, so each is null-checked; each is
     * cancelled and then told to stop.
     */
    public void stopTimer() {

        Logger.e("@@@@ SubActivity stop subtask list Task fragment");
        if(mCounter!= null){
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
     * Counters are stopped before destruction so their callbacks no longer reach this screen's
     * views.
     */
    @Override
    protected void onDestroy() {

        Logger.e("@@@@ onDestroy SubActivity");

        stopTimer();

        super.onDestroy();
    }
}
