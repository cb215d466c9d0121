/*
 * Shows the day's task list for the NFC user from the local database and drives the shift controls
 * around it. Each refresh, whether from onResume or from a REFRESH_TASK or REFRESH_NFC_TASK
 * broadcast, reloads mList and then runs checkLabel, isShowTimer and setData in that order,
 * because setData reads fields the first two set. Swiping the button opens the NFC detection
 * screen, tapping a row opens its detail screen with the computed colour interval, and the
 * floating button shows an end-shift prompt. startShift and startTaskWS post to the server and, on
 * success, store the result and rerun the same three passes.
 */
package com.nortetro.swipetask.fragment.nfcuser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import com.nortetro.swipetask.MainNFCActivity;
import com.nortetro.swipetask.NFCDetactionActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.adapter.DailyTaskListNFCAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.fragment.DailyTaskCompleteFragment;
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
import com.nortetro.swipetask.nfc.SubTaskDetailNFCActivity;
import com.nortetro.swipetask.notificationactivity.WelcomeDialog;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyTaskFragmentUpdateNFC extends BaseManagerFragment {

    // region Instances
    private Activity activity;
    // endregion

    // region Views
    private Button btnSwipe;
    private RecyclerView recyclerview;
    /**
     * Built once in initView over the mList object itself, so refreshData edits that list in place
     * and then notifies the adapter.
     */
    private DailyTaskListNFCAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private FloatingActionButton fab;
    private TextView emptryView, txtDate;
    // endregion

    // region Variables
    private String TAG_SWIPE_TO_START_SHIFT = "SWIPE TO START YOUR SHIFT >>",
            TAG_SWIPE_TO_END_SHIFT = "SWIPE TO END SUMMARY >>",
            TAG_SWIPE_TO_NEXT_TASK = "SWIPE TO START YOUR NEXT TASK >>";

    /**
     * Rows from DatabaseCommands.getTaskList(0, true), shared by the adapter, the label and timer
     * passes, and the task count passed to WelcomeDialog.
     */
    private List<TaskListModel> mList = new ArrayList<>();
    /**
     * Label for the swipe button, reset and then set by checkLabel; an empty value would hide the
     * button.
     */
    private String swipeTextString = "";
    /**
     * Milliseconds of active time left, set by isShowTimer and sent to the detail screen with each
     * row tap; it stays 0 when the last row has no toolbar colour flag.
     */
    private long colorCodeRemainningInterval = 0;
    /**
     * -999 marks that no next task is known; setData scrolls only when this is above 2.
     */
    private int nextTaskIndex = -999;
    /**
     * Updated by the scroll listener only on API 23 and above; setData compares the list size with
     * lastVisiblePosition before it scrolls.
     */
    private int firstVisiblePosition = 0, lastVisiblePosition = 0;
    /**
     * Current time captured by startShift and sent as the actual_shift_start header.
     */
    private String shiftStartHour = "";
    /**
     * Stored shift start, read again on every checkLabel pass; setData uses it to show or hide the
     * end-shift button.
     */
    private String shiftstartdate = null;
    /**
     * Shift length from preferences, converted from minutes to milliseconds in isShowTimer.
     */
    private long totalShiftDuration = 0;
    /**
     * Set by isShowTimer and read by the floating button: a start date with no end date means a
     * task is running and blocks the end-shift prompt.
     */
    private Date starttaskdate = null, endtaskdate = null;
    /**
     * Held so the Yes and No buttons built before create() can dismiss the dialog they belong to.
     */
    private AlertDialog myShiftEnd;
    private Toast toast;
    // endregion


    // region Alert Dialog
    /**
     * Action Alert Dialog
     **/
    public void alertDialog() {
        // Shows a popup that cannot be cancelled; accept replaces this screen with
        // DailyTaskCompleteFragment, reject chains into alertRejectDialog.
        final AlertDialog acceptDialog;

        LayoutInflater inflaterAccept = LayoutInflater.from(getContext());
        View dialogView = inflaterAccept.inflate(R.layout.popup_dailoge, null);

        ImageView imgAccept = (ImageView) dialogView.findViewById(R.id.imgAccept);
        ImageView imgReject = (ImageView) dialogView.findViewById(R.id.imgReject);

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        // Not cancellable, so the two images are the only way out of the popup.
        alert.setView(dialogView).setCancelable(false);
        acceptDialog = alert.create();
        imgAccept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before navigating so it does not stay over the next
                // fragment.
                if (acceptDialog != null) {
                    acceptDialog.dismiss();
                }
                Toast.makeText(getContext(), "Accept", Toast.LENGTH_LONG).show();
                DailyTaskCompleteFragment dailyTaskCompleteFragment = new DailyTaskCompleteFragment();
                addMyFragmentRefresh(dailyTaskCompleteFragment, true, 4097);


            }
        });
        imgReject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getContext(), "Reject", Toast.LENGTH_LONG).show();
                if (acceptDialog != null) {
                    acceptDialog.dismiss();
                }
                alertRejectDialog();

            }
        });

        acceptDialog.show();

    }
    // endregion


    // region alertRejectDialog
    /**
     * Action Alert Dialog
     **/

    public void alertRejectDialog() {
        // Reason popup shown after a reject; only a right swipe on the submit text closes it and
        // opens DailyTaskCompleteFragment, the other directions do nothing.
        final AlertDialog alertRejectDialog;

        LayoutInflater inflaterAccept = LayoutInflater.from(getContext());
        View dialogView = inflaterAccept.inflate(R.layout.pop_up_reject_reason, null);
        TextView txtSubmit = (TextView) dialogView.findViewById(R.id.txtSubmit);


        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setView(dialogView).setCancelable(false);
        alertRejectDialog = alert.create();

        // The swipe detector is built with the application context rather than the dialog's.
        txtSubmit.setOnTouchListener(new OnSwipeTouchListener(SwipeTaskApp.getAppContext()) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                alertRejectDialog.dismiss();
                DailyTaskCompleteFragment dailyTaskCompleteFragment = new DailyTaskCompleteFragment();
                addMyFragmentRefresh(dailyTaskCompleteFragment, true, 4097);

            }


            public void onSwipeLeft() {

            }


            public void onSwipeBottom() {

            }

        });


        alertRejectDialog.show();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host as an Activity for the row-click intents and the list divider; if the
        // context is not an Activity it stays null and row taps do nothing.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be MainNFCActivity; any other host throws
        // ClassCastException here.
        View mRootView = inflater.inflate(R.layout.fragment_daily_task_update, container, false);
        ((MainNFCActivity) getActivity()).setActionBarTitle("Daily Task Schedule");

        // The receiver is registered on the application context here and unregistered in
        // onDestroyView, so each view creation must be paired with exactly one teardown.
        IntentFilter calendarIntentFilter = new IntentFilter();
        calendarIntentFilter.addAction(Constant.REFRESH_TASK);
        calendarIntentFilter.addAction(Constant.REFRESH_NFC_TASK);
        SwipeTaskApp.getAppContext().registerReceiver(mBroadcastReceiver, calendarIntentFilter);

        // Must run before the listeners below are set, since it assigns btnSwipe and fab.
        initView(mRootView);

        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(SwipeTaskApp.getAppContext()) {

            @Override
            public void onSwipeTop() {
            }

            // A right swipe opens NFC detection flagged as a task start; the other directions are
            // ignored.
            public void onSwipeRight() {
                Intent mNFCIntent = new Intent(getActivity(), NFCDetactionActivity.class);
                mNFCIntent.putExtra(NFCDetactionActivity.TAG_TASK_START, true);
                startActivity(mNFCIntent);
            }


            public void onSwipeLeft() {
            }


            public void onSwipeBottom() {
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Running means a start date was found and the last row carrying a start or end
                // date has no end; e.g. A started and ended, B started only. Then only an error
                // message is shown.
                if (starttaskdate != null && endtaskdate == null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
                    alertDialogBuilder.setMessage(getString(R.string.message_shift_end_error))
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    alertDialogBuilder.show();
                } else {
                    // Otherwise asks for confirmation using the logout layout; both Yes and No
                    // only dismiss the dialog held in myShiftEnd.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
                    LayoutInflater inflaterAccept = LayoutInflater.from(getContext());
                    View dialogView = inflaterAccept.inflate(R.layout.dialog_logout, null);
                    alertDialogBuilder.setView(dialogView);
                    TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
                    Button btnYes = (Button) dialogView.findViewById(R.id.btnYes);
                    Button btnNo = (Button) dialogView.findViewById(R.id.btnNo);

                    txtTitle.setText(getString(R.string.message_shift_end));
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (myShiftEnd != null) {
                                if (myShiftEnd.isShowing()) {
                                    myShiftEnd.dismiss();
                                }
                            }

                        }
                    });
                    btnNo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (myShiftEnd != null) {
                                if (myShiftEnd.isShowing()) {
                                    myShiftEnd.dismiss();
                                }
                            }
                        }
                    });
                    alertDialogBuilder.setCancelable(false);
                    myShiftEnd = alertDialogBuilder.create();
                    // Window features must be requested before the dialog is shown, so this sits
                    // between create() and show().
                    myShiftEnd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myShiftEnd.show();
                }
            }
        });

        return mRootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        SwipeTaskApp.getAppContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.e("@@@@ onResume");
        // Reloads before super.onResume so the list reflects database changes made while this
        // screen was paused.
        refreshData();
        super.onResume();
    }

    /**
     * Refills mList in place so the adapter still sees the same list object; with no rows it hides
     * both shift controls and only notifies the adapter, letting the data observer show the empty
     * view.
     */
    public void refreshData() {
        mList.clear();
        mList.addAll(DatabaseCommands.getTaskList(0, true));
        // The size check picks the branch; the three passes must run in this order because each
        // reads fields the one before it sets.
        if (mList != null && mList.size() > 0) {
            checkLabel();
            isShowTimer();
            setData();
        } else {
            fab.setVisibility(View.GONE);
            btnSwipe.setVisibility(View.GONE);
            mAdapter.setMoreDataAvailable(true);
            mAdapter.notifyDataChanged();
        }
    }

    private void initView(View mView) {
        fab = (FloatingActionButton) mView.findViewById(R.id.fab);
        fab.setImageResource(R.mipmap.end_shift);

        emptryView = (TextView) mView.findViewById(R.id.emptryView);
        recyclerview = (RecyclerView) mView.findViewById(R.id.recyclerview);
        btnSwipe = (Button) mView.findViewById(R.id.btnSwipe);
        txtDate = (TextView) mView.findViewById(R.id.txtDate);

        // The adapter gets the live mList; onItemClickListener is a field initializer, so it is
        // already assigned when initView runs.
        mAdapter = new DailyTaskListNFCAdapter(SwipeTaskApp.getAppContext(), mList, onItemClickListener);
        // The load-more hook posts an empty runnable, so reaching the end of the list loads
        // nothing further.
        mAdapter.setLoadMoreListener(new DailyTaskListNFCAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Swaps the empty-state text and the list whenever the adapter reports a full change; e.g.
        // 0 items shows emptryView and hides the RecyclerView.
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

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SwipeTaskApp.getAppContext());
        recyclerview.setLayoutManager(mLayoutManager);
        // Uses the attached activity, which onAttach sets before onCreateView calls this.
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(activity));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

        // View.setOnScrollChangeListener exists only from API 23, so on older devices both visible
        // positions stay 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            recyclerview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerview.getLayoutManager());
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    Logger.e("@@@@@ " + firstVisiblePosition + "  lastVisiblePosition: " + lastVisiblePosition);
                }
            });
        }
    }

    private DailyTaskListNFCAdapter.OnItemClickListener onItemClickListener = new DailyTaskListNFCAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, TaskListModel item) {

            if (activity != null) {
                Intent mDetailIntent = new Intent(activity, SubTaskDetailNFCActivity.class);
                mDetailIntent.putExtra(SubTaskDetailNFCActivity.TAG_NUMBER, String.valueOf(position + 1));
                mDetailIntent.putExtra(SubTaskDetailNFCActivity.TAG_TASK, item);
                mDetailIntent.putExtra(SubTaskDetailNFCActivity.TAG_REMAINNING_INTERVAL, colorCodeRemainningInterval);
                mDetailIntent.putExtra(SubTaskDetailNFCActivity.TAG_START_TASK, false);
                startActivity(mDetailIntent);
            }
        }
    };

    /**
     * Decides the swipe button's text and visibility from the rows' user start and end dates,
     * using local dates that shadow the fields of the same name. Visibility is set three times and
     * the last rule wins: e.g. a list with task A started and ended and task B untouched and
     * incomplete leaves the button visible, while a started task with no end, or a complete last
     * row after any start, hides it.
     */
    private void checkLabel() {
        swipeTextString = "";
        // Reset each pass; nothing here assigns another index, so setData's scroll condition stays
        // false.
        nextTaskIndex = -999;

        // Read fresh each pass so setData sees a shift start stored by startShift.
        shiftstartdate = Preferences.getShiftStartTime(SwipeTaskApp.getAppContext());

        Date starttaskdate = null;
        Date endtaskdate = null;
        boolean isComplete = false;

        // A row with a start date clears the end date and a row with an end date sets it, so after
        // the loop endtaskdate is non-null only if the last row carrying either date has an end;
        // e.g. A started and ended, B started only, gives null.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getStart_date_user() != null) {
                endtaskdate = null;
            }
            if (mList.get(i).getEnd_date_user() != null) {
                endtaskdate = mList.get(i).getEnd_date_user();
            }

            // Only the first started row sets the start date.
            if (starttaskdate == null && mList.get(i).getStart_date_user() != null) {
                starttaskdate = mList.get(i).getStart_date_user();
            }
            // Overwritten on every row, so only the last row's completion counts.
            isComplete = mList.get(i).is_task_complete();
        }
        swipeTextString = "Swipe to scan NFC >>";

        if (swipeTextString != null && !TextUtils.isEmpty(swipeTextString)) {
            btnSwipe.setVisibility(View.VISIBLE);
            // The label goes through Html.fromHtml, so any markup in it is rendered rather than
            // shown as text.
            btnSwipe.setText(Html.fromHtml(swipeTextString));
        } else {
            btnSwipe.setVisibility(View.GONE);
        }


        // With a start and no end a task is in progress, so the swipe is hidden; otherwise it is
        // shown again.
        if (starttaskdate != null && endtaskdate == null) {
            btnSwipe.setVisibility(View.GONE);
        } else {
            btnSwipe.setVisibility(View.VISIBLE);
        }
        // A complete last row hides the swipe even when the end-date rule above showed it.
        if (starttaskdate != null) {
            if (isComplete || starttaskdate == null) {
                btnSwipe.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Repeats checkLabel's date walk but writes the starttaskdate and endtaskdate fields, and sums
     * system_duration seconds as milliseconds: totalActiveTime over started rows,
     * totalTaskDuration over rows whose type_id is not 1. E.g. two started rows of 600 and 300
     * seconds give totalActiveTime 900000.
     */
    private void isShowTimer() {
        boolean isComplete = false;
        boolean isToolBarColor = false;
        long totalActiveTime = 0;
        long totalTaskDuration = 0;
        for (int i = 0; i < mList.size(); i++) {
            // Only the last row's toolbar flag and completion survive the loop and drive the
            // interval below.
            isToolBarColor = mList.get(i).isToolBarColor();
            isComplete = mList.get(i).is_task_complete();
            if (mList.get(i).getStart_date_user() != null) {
                endtaskdate = null;
                totalActiveTime += (mList.get(i).getSystem_duration() * 1000L);
            }
            if (mList.get(i).getEnd_date_user() != null) {
                endtaskdate = mList.get(i).getEnd_date_user();
            }

            // The field is only set while null, so once a start is found it is kept across later
            // refreshes.
            if (starttaskdate == null && mList.get(i).getStart_date_user() != null) {
                starttaskdate = mList.get(i).getStart_date_user();
            }

            if (mList.get(i).getType_id() != 1) {
                totalTaskDuration += (mList.get(i).getSystem_duration() * 1000L);
            }
        }
        // Preferences hold minutes; e.g. 480 becomes 28800000 ms.
        totalShiftDuration = TimeUnit.MINUTES.toMillis(Preferences.getShiftDuration(SwipeTaskApp.getAppContext()));

        // The remaining shift time is computed here but not displayed
        if (shiftstartdate == null) {
        } else {
            if (starttaskdate != null) {
                if (isComplete || starttaskdate == null) {
                    long value = (endtaskdate.getTime() - starttaskdate.getTime());
                } else {
                    if (starttaskdate != null) {
                        long value = (totalTaskDuration - (System.currentTimeMillis() - starttaskdate.getTime()));
                    }
                }
            }
        }

        // Active time minus time elapsed since the first start, where elapsed ends at endtaskdate
        // if the last row is complete or an end exists, and at now otherwise; e.g. 900000 active
        // with 600000 elapsed leaves 300000, and it goes negative once elapsed passes active time.
        // With the flag set this reads starttaskdate, so a started row is expected.
        colorCodeRemainningInterval = 0;
        if (!isToolBarColor) {
            colorCodeRemainningInterval = 0;
        } else {
            if (isComplete) {
                colorCodeRemainningInterval = totalActiveTime - (endtaskdate.getTime() - starttaskdate.getTime());
            } else {
                if (endtaskdate == null) {
                    colorCodeRemainningInterval = totalActiveTime - (System.currentTimeMillis() - starttaskdate.getTime());
                } else {
                    colorCodeRemainningInterval = totalActiveTime - (endtaskdate.getTime() - starttaskdate.getTime());
                }
            }
        }
    }

    private void setTimerLabel(long value) {
        if (value < 0) {
        } else {
        }
    }

    /**
     * Shows today's date, notifies the adapter, scrolls so the next task sits third from the top,
     * and sets the end-shift button from the stored shift start.
     */
    private void setData() {
        txtDate.setText("(" + MyUtils.getCurrentDate() + ")");
        if (mList.size() <= 0) {
            btnSwipe.setVisibility(View.GONE);
        }
        mAdapter.setMoreDataAvailable(true);
        mAdapter.notifyDataChanged();
        // Scrolls only when the list is longer than the last visible position and nextTaskIndex is
        // above 2; e.g. index 5 puts row 3 at the top, so the next task is the third row shown.
        if (mList.size() > lastVisiblePosition) {
            if (nextTaskIndex > 2) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerview.getLayoutManager());
                Logger.e("@@@@@ nextTaskIndex" + nextTaskIndex);
                layoutManager.scrollToPositionWithOffset(nextTaskIndex - 2, 0);
            }
        }
        // isEmpty is true for null, so the button hides only when no shift start is stored; any
        // stored value, empty included, shows it.
        if (shiftstartdate == null && TextUtils.isEmpty(shiftstartdate)) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the crew id and the current time as headers to the start-shift call. On success, a
     * server shift time later than now only raises a toast; otherwise the time is stored as the
     * shift start, a welcome dialog shows start, task count and expected time, and the three
     * passes run again.
     */
    private void startShift() {
        shiftStartHour = MyUtils.getCurrentTimeOnly();
        // The progress dialog is dismissed in both callbacks, so every path through the call
        // closes it.
        showProgressDialog();
        ArrayList<HeaderData> headerDataList = new ArrayList<>();
        HeaderData mHeaderCrewId = new HeaderData();
        mHeaderCrewId.setKeyName("crew_id");
        mHeaderCrewId.setValueName(String.valueOf(Preferences.getUserId(SwipeTaskApp.getAppContext())));
        headerDataList.add(mHeaderCrewId);
        HeaderData mHeaderDate = new HeaderData();
        mHeaderDate.setKeyName("actual_shift_start");
        mHeaderDate.setValueName(shiftStartHour);
        headerDataList.add(mHeaderDate);

        SwipeTaskAppService service = ServiceGenerator.createService(SwipeTaskApp.getAppContext(),
                SwipeTaskAppService.class, "https://api.backend.example", true, headerDataList);
        Call<StartShiftResponse> mRestCall = service.postStartShift();
        mRestCall.enqueue(new Callback<StartShiftResponse>() {
            @Override
            public void onFailure(Call<StartShiftResponse> call, Throwable t) {
                dismissProgressDialog();
                handleErrorCode();
            }

            @Override
            public void onResponse(Call<StartShiftResponse> call, Response<StartShiftResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                // Failures split two ways: codes in Constant.mErrorCode go to handleErrorCode, and
                // any other failure is parsed as a LoginResponse whose message is toasted, with
                // read or parse errors only printed.
                if (response.isSuccessful()) {
                    StartShiftResponse mResponse = response.body();
                    if (mResponse != null) {
                        if (mResponse.getActual_shift_time() != null && !TextUtils.isEmpty(mResponse.getActual_shift_time())) {
                            // The server sends a time of day only, so today's date is prefixed
                            // before comparing with the current timestamp.
                            String shiftStartTime = MyUtils.getCurrentDate() + " " + mResponse.getActual_shift_time();
                            String expectedTime = MyUtils.getCurrentDate() + " " + mResponse.getExpected_start_time();
                            String currentSystemTime = MyUtils.getCurrentTimeStamp();
                            // E.g. a server time of 09:00 seen at 08:30 means the shift has not
                            // begun, so nothing is stored and only the toast shows.
                            if (MyUtils.getMySystemDate(shiftStartTime).getTime() > MyUtils.getMySystemDate(currentSystemTime).getTime()) {
                                Toast.makeText(SwipeTaskApp.getAppContext(), "Your shift will start from " + mResponse.getActual_shift_time(), Toast.LENGTH_LONG).show();
                            } else {
                                Preferences.setShiftStartTime(SwipeTaskApp.getAppContext(), shiftStartTime);
                                // A screen already left keeps the stored start but shows no dialog.
                                if (getActivity() == null) {
                                    return;
                                }
                                String shiftStartHourPopUp = MyUtils.getAllocatedTime(shiftStartTime);
                                String expectedTimePopUp = MyUtils.getAllocatedTime(expectedTime);
                                // The task count is the size of mList at the moment the response
                                // arrives.
                                WelcomeDialog welcomeDialog = WelcomeDialog.newInstance(shiftStartHourPopUp, mList.size(), expectedTimePopUp);
                                welcomeDialog.show(getFragmentManager(), "Start Shift Dialog");
                                // Reruns the passes so setData now sees the stored shift start and
                                // shows the end-shift button.
                                checkLabel();
                                isShowTimer();
                                setData();
                            }
                        }
                    }
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mError)) {
                                Gson gson = new Gson();
                                LoginResponse mLoginResponse = gson.fromJson(mError, LoginResponse.class);
                                Toast.makeText(SwipeTaskApp.getAppContext(), mLoginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    // region start Task Local
    private void startTaskLocal(TaskListModel task, String systemTime) {
        // Writes the start time to the task and to the rows getParentIdToUpdateStartDate returns
        // for it, then reloads the list and reruns the three passes.
        ArrayList<TaskListModel> list = DatabaseCommands.getParentIdToUpdateStartDate(task);
        DatabaseCommands.updateStartDateTimeForTaskWithTaskArray(SwipeTaskApp.getAppContext(), list, systemTime);
        mList = DatabaseCommands.getTaskList(0, true);
        checkLabel();
        isShowTimer();
        setData();
    }

    /**
     * Builds an issue update that sets status 2 and four custom fields: the start stamp from
     * systemTime, an empty end stamp, the task type and an empty duration. Only after the server
     * accepts it does startTaskLocal write the same start to the database, so a failed call leaves
     * the local rows untouched by this method.
     */
    private void startTaskWS(final TaskListModel task, TaskListDetailModel taskListDetailModel, final String systemTime) {
        RequestUpdateCustomField mRequestJSON = new RequestUpdateCustomField();
        ArrayList<IssueModel> issues = new ArrayList<>();
        IssueModel issueModel = new IssueModel();
        issueModel.setId(task.getTask_id());
        issueModel.setStatus_id(2);

        ProjectModel projectModel = new ProjectModel();
        projectModel.setId(taskListDetailModel.getProject_id());
        projectModel.setName(taskListDetailModel.getProject_name());

        issueModel.setProject(projectModel);

        ArrayList<DetailModel> custom_fields = new ArrayList<>();
        DetailModel customfeildOne = new DetailModel();
        customfeildOne.setId(taskListDetailModel.getActual_start_time_stamp_id());
        customfeildOne.setName("ActualStart_Timestamp");
        // MyUtils.getmTime converts systemTime into the value sent for the start stamp.
        customfeildOne.setValue(MyUtils.getmTime(systemTime));
        custom_fields.add(customfeildOne);

        DetailModel clone = new DetailModel();
        clone.setId(taskListDetailModel.getActual_end_time_stamp_id());
        clone.setName("ActualEnd_Timestamp");
        clone.setValue("");
        custom_fields.add(clone);

        DetailModel customfeildTwo = new DetailModel();
        customfeildTwo.setId(taskListDetailModel.getTask_type_id());
        customfeildTwo.setName("TaskType");
        customfeildTwo.setValue(taskListDetailModel.getTask_type_name());
        custom_fields.add(customfeildTwo);

        DetailModel customfeildThree = new DetailModel();
        customfeildThree.setId(taskListDetailModel.getActial_duration_id());
        customfeildThree.setName("ActualDuration");
        customfeildThree.setValue("");
        custom_fields.add(customfeildThree);

        issueModel.setCustom_fields(custom_fields);

        issues.add(issueModel);

        mRequestJSON.setIssues(issues);
        // Logs the exact JSON body so it can be matched against the server's view of the update.
        Logger.e("@@@ mRequestJSON : " + new Gson().toJson(mRequestJSON));

        showProgressDialog();
        SwipeTaskAppService service = ServiceGenerator.createServicePost(SwipeTaskApp.getAppContext(),
                SwipeTaskAppService.class, "https://api.backend.example", true);
        Call<LoginResponse> mRestCall = service.getUpdateIssue(mRequestJSON);
        // The callback is typed for TaskListResponse and cast through a raw Callback to fit the
        // LoginResponse call; on success only the status is used, never the body.
        mRestCall.enqueue((Callback<LoginResponse>) (Callback) new Callback<TaskListResponse>() {
            @Override
            public void onFailure(Call<TaskListResponse> call, Throwable t) {
                dismissProgressDialog();
                handleErrorCode();
            }

            @Override
            public void onResponse(Call<TaskListResponse> call, Response<TaskListResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    // The local start is written only here, after the server reports success.
                    startTaskLocal(task, systemTime);
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String mError = response.errorBody().string();
                            if (!TextUtils.isEmpty(mError)) {
                                Gson gson = new Gson();
                                LoginResponse mLoginResponse = gson.fromJson(mError, LoginResponse.class);
                                Toast.makeText(SwipeTaskApp.getAppContext(), mLoginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    // endregion
    // endregion

    // region Broadcast Receiver
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Runs on the main thread, since the receiver is registered without a handler, so it may
        // touch views directly.
        @Override
        public void onReceive(Context context, Intent intent) {
            // REFRESH_TASK repeats refreshData's steps inline, while REFRESH_NFC_TASK calls
            // refreshData itself; both leave the screen in the same state.
            if (intent.getAction().equals(Constant.REFRESH_TASK)) {
                Logger.e("@@@@@ REFRESH");
                Logger.e("@@@@ onResume");
                mList.clear();
                mList.addAll(DatabaseCommands.getTaskList(0, true));
                if (mList != null && mList.size() > 0) {
                    checkLabel();
                    isShowTimer();
                    setData();
                } else {
                    fab.setVisibility(View.GONE);
                    btnSwipe.setVisibility(View.GONE);
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                }
            } else if (intent.getAction().equals(Constant.REFRESH_NFC_TASK)) {
                refreshData();
            }
        }
    };
    // endregion

}
