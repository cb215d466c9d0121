/*
 * Lists the sub-tasks of one QI, fetched from the web service for the QI id passed in the intent,
 * and moves a single swipe button through three stages: create, rate and sign. The button's label
 * doubles as the stage state. The load callback, onActivityResult and checkSignature set it, and
 * the swipe handler reads it back to pick the next screen. mList is handed to the adapter,
 * refilled or updated in place, and the adapter is notified after each change. Results from the
 * create, detail and signature screens come back through onActivityResult, and a successful
 * signature closes this screen too.
 */
package com.nortetro.swipetask.manageractivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.QISubListAdapter;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.QIName;
import com.nortetro.swipetask.model.QITaskModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.QIListResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the list of QI tasks and leads to creating, rating and signing them
 */
public class QITaskListActivity extends BaseManagerActivity {

    /**
     * Request code for the QI create screen
     */
    private static int MREQUEST_CODE = 101;
    /**
     * Request code for the rating (detail) screen
     */
    private static int MREQUEST_CODE_RATING = 102;
    /**
     * Request code for the Signature screen
     */
    private static int MREQUEST_CODE_SIGNATURE = 103;

    /**
     * Extra key under which the caller passes the QI id as a long; onCreate reads it, and a
     * missing key gives 0.
     */
    public static String TAG_STATUS_ID = "Status";
    private QISubListAdapter mAdapter;
    private RecyclerView recyclerview;
    private Button btnSwipe;
    private TextView txtTitle;
    private TextView emptryView;
    /**
     * Set once a QI has been created or any task has a locally stored rating; passed unchanged to
     * every detail screen under TAG_IS_RATING.
     */
    private boolean isRating = false;

    /**
     * Inspector details come from the create screen's result or from a locally stored rating, and
     * are forwarded to every detail screen opened from here.
     */
    private String inspectorName = "";
    private String inspectorLocation = "";
    /**
     * Tasks shown by the adapter. The list is cleared and refilled on each successful load, sorted
     * by start time, and updated in place when a task comes back rated.
     */
    private ArrayList<QITaskModel> mList = new ArrayList<>();
    /**
     * QI id from the intent; it is sent as a request header and forwarded to the create, detail
     * and signature screens.
     */
    private long qi_id = 0;


    /**
     * Open the detail Screen
     */
    private QISubListAdapter.OnItemClickListener onItemClickListener = new QISubListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, QITaskModel data) {
            Intent intent = new Intent(getApplicationContext(), QITaskDetailActivity.class);
            intent.putExtra(QITaskDetailActivity.TAG_DATA, data);
            // The position is passed 1-based as a string, so the first row is sent as "1".
            intent.putExtra(QITaskDetailActivity.TAG_POSITION, String.valueOf(position + 1));
            intent.putExtra(QITaskDetailActivity.TAG_IS_RATING, isRating);
            intent.putExtra(QITaskDetailActivity.TAG_QI_ID, qi_id);
            intent.putExtra(QITaskDetailActivity.TAG_INSPECTOR_NAME, inspectorName);
            intent.putExtra(QITaskDetailActivity.TAG_INSPECTOR_LOCATION, inspectorLocation);
            startActivityForResult(intent, MREQUEST_CODE_RATING);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_status);
        actionBar();
        qi_id = getIntent().getExtras().getLong(TAG_STATUS_ID);
        initView();
        // The fetch runs after initView because its callback writes to btnSwipe and mAdapter,
        // which only exist from that point on.
        getWebServiceData();
    }

    /**
     * Set the swipe button, Adapter and Recyclerview here
     */
    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        btnSwipe.setVisibility(View.VISIBLE);
        btnSwipe.setText(getString(R.string.action_swipe_to_create));
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(QITaskListActivity.this) {
            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
                // The label selects the next screen. The signature label opens the signature
                // screen and the rate label opens the first task not yet rated. Any other label,
                // such as the create label set in initView, opens the create screen.
                if (btnSwipe.getText().toString().equalsIgnoreCase(getResources().getString(R.string.action_swipe_to_signature))) {
                    Intent intent = new Intent(getApplicationContext(), QITaskSignatureActivity.class);
                    intent.putExtra(QITaskSignatureActivity.TAG_QI_ID, qi_id);
                    startActivityForResult(intent, MREQUEST_CODE_SIGNATURE);
                } else if (btnSwipe.getText().toString().equalsIgnoreCase(getResources().getString(R.string.action_swipe_to_rate))) {
                    // Walks the list in its sorted order and opens only the first unrated task; if
                    // every task is rated, the loop ends without opening anything.
                    for (int i = 0; i < mList.size(); i++) {
                        if (!mList.get(i).isRating()) {
                            Intent intent = new Intent(getApplicationContext(), QITaskDetailActivity.class);
                            intent.putExtra(QITaskDetailActivity.TAG_DATA, (Serializable) mList.get(i));
                            intent.putExtra(QITaskDetailActivity.TAG_POSITION, String.valueOf((i + 1)));
                            intent.putExtra(QITaskDetailActivity.TAG_IS_RATING, isRating);
                            intent.putExtra(QITaskDetailActivity.TAG_QI_ID, qi_id);
                            intent.putExtra(QITaskDetailActivity.TAG_INSPECTOR_NAME, inspectorName);
                            intent.putExtra(QITaskDetailActivity.TAG_INSPECTOR_LOCATION, inspectorLocation);
                            startActivityForResult(intent, MREQUEST_CODE_RATING);
                            break;
                        }
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), QITaskCreateActivity.class);
                    intent.putExtra(QITaskCreateActivity.TAG_QI_ID, qi_id);
                    startActivityForResult(intent, MREQUEST_CODE);
                }
            }
        });
        txtTitle.setText("List of Available QI Task");
        mAdapter = new QISubListAdapter(getApplicationContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new QISubListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Shows the empty-state text instead of the list whenever the adapter reports a full data
        // change with zero items. This happens, for example, after a load that returned no tasks
        // or after a failed load that cleared the list.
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

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Loads the QI tasks from the web service and updates the list and the swipe button
     */
    private void getWebServiceData() {
        showProgressDialog();
        // Both ids travel as request headers: sv_id is the logged-in user id from Preferences, and
        // qi_id is this screen's QI.
        ArrayList<HeaderData> headerData = new ArrayList<>();
        HeaderData data_sv = new HeaderData();
        data_sv.setKeyName("sv_id");
        data_sv.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerData.add(data_sv);
        HeaderData data_qi = new HeaderData();
        data_qi.setKeyName("qi_id");
        data_qi.setValueName(String.valueOf(qi_id));
        headerData.add(data_qi);
        SwipeTaskAppService service = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.example", true, headerData);
        Call<QIListResponse> loginResponseCall = service.getQISubList();
        loginResponseCall.enqueue(new Callback<QIListResponse>() {
            @Override
            public void onResponse(final Call<QIListResponse> call, final Response<QIListResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    QIListResponse userResponse = response.body();
                    // The list is cleared before refilling, so a reload replaces the entries
                    // rather than appending to them; an empty task list leaves mList empty and
                    // hides the swipe button instead.
                    mList.clear();
                    if (userResponse.getQi_tasks().size() > 0) {
                        mList.addAll(userResponse.getQi_tasks());
                        Logger.e("@@@@ mList size : " + mList.size());
                        for (int i = 0; i < mList.size(); i++) {
                            // Builds a Date from today's date plus the task's start time with
                            // ":00" appended as seconds; tasks without a start time get no date,
                            // and the sort below places them last.
                            if (mList.get(i).getStart_time() != null && !TextUtils.isEmpty(mList.get(i).getStart_time())) {
                                Date date = MyUtils.getMySystemDate(MyUtils.getCurrentDate() + " " + mList.get(i).getStart_time() + ":00");
                                mList.get(i).setmTaskDateTime(date);
                            }
                            // A non-null result means a rating for this task is stored locally, so
                            // the task is marked rated and the inspector details are taken from
                            // it. With several rated tasks, the last one in list order supplies
                            // the details.
                            QIName qiTaskRating = DatabaseCommands.isQITaskRating(mList.get(i).getTask_id());
                            if (qiTaskRating != null) {
                                mList.get(i).setRating(true);
                                inspectorName = qiTaskRating.getInspectorName();
                                inspectorLocation = qiTaskRating.getInspectorLocation();
                                isRating = true;
                                btnSwipe.setText(getString(R.string.action_swipe_to_rate));
                            }
                        }
                        // Tasks without a start time are placed after those with one, keeping
                        // their server order.
                        Collections.sort(mList, new CustomComparator());
                        buttonTextCheck();
                        // This chain sets the final label and overrides what the loop and
                        // buttonTextCheck set: all rated gives signature, some rated gives rate,
                        // none rated gives create. For example, three tasks with one stored rating
                        // end on the rate label.
                        if (isAllRated()) {
                            isRating = true;
                            btnSwipe.setText(getString(R.string.action_swipe_to_signature));
                        } else if (isAnyOneRated()) {
                            isRating = true;
                            btnSwipe.setText(getString(R.string.action_swipe_to_rate));
                        } else {
                            btnSwipe.setText(getString(R.string.action_swipe_to_create));
                        }
                    } else {
                        btnSwipe.setVisibility(View.GONE);
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                } else {
                    // Status codes listed in Constant.mErrorCode keep the current list and only
                    // show the connection toast. Any other failure clears the list and shows the
                    // server's message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        mList.clear();
                        mAdapter.notifyDataChanged();
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as LoginResponse JSON to get its message.
                            // An empty body shows nothing, and a read or parse error is only
                            // printed.
                            String errorResponse = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorResponse)) {
                                LoginResponse result = new Gson().fromJson(errorResponse, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<QIListResponse> call, Throwable t) {
                // A network failure closes the progress dialog and shows the connection toast;
                // the list stays as it was.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A created QI switches the button to the rating stage and stores the inspector details
        // returned by the create screen for later detail screens.
        if (requestCode == MREQUEST_CODE && resultCode == Activity.RESULT_OK) {
            isRating = true;
            inspectorName = data.getExtras().getString(QITaskCreateActivity.TAG_INSPECTOR_NAME);
            inspectorLocation = data.getExtras().getString(QITaskCreateActivity.TAG_INSPECTOR_LOCATION);
            btnSwipe.setText(getString(R.string.action_swipe_to_rate));
        }
        else if (requestCode == MREQUEST_CODE_RATING && resultCode == Activity.RESULT_OK) {
            // The detail screen returns the task it rated under TAG_DATA.
            QITaskModel qiTaskModel = (QITaskModel) data.getExtras().getSerializable(QITaskDetailActivity.TAG_DATA);
            checkSignature(qiTaskModel);
        }
        else if (requestCode == MREQUEST_CODE_SIGNATURE && resultCode == Activity.RESULT_OK) {
            // A finished signature upload ends the QI, so this list closes as well.
            finish();
        }
    }

    /**
     * Marks the returned task as rated and refreshes the list
     *
     * @param qiTaskModel
     */
    private void checkSignature(QITaskModel qiTaskModel) {
        // Matches the returned task by task id and copies its local data onto the list entry,
        // marking it rated. An id that is not in the list changes nothing, but the adapter is
        // still refreshed.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getTask_id() == qiTaskModel.getTask_id()) {
                mList.get(i).setRating(true);
                mList.get(i).setLocalDataModel(qiTaskModel.getLocalDataModel());
                break;
            }
        }
        mAdapter.notifyDataChanged();
        // Here the label can only move forward to signature; this path never resets it to rate or
        // create.
        buttonTextCheck();
    }

    /**
     * To check the button text
     */
    private void buttonTextCheck() {
        // Starts true only for a non-empty list, so an empty list never switches to the signature
        // label; a single unrated task also leaves the label unchanged.
        boolean rating = !mList.isEmpty();

        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isRating()) {
                rating = false;
                break;
            }
        }
        if (rating) {
            btnSwipe.setText(getString(R.string.action_swipe_to_signature));
        }
    }

    /**
     * To check if any one is rate
     *
     * @return boolean
     */
    private boolean isAnyOneRated() {
        // Returns true as soon as one task is rated, and false for an empty list.
        boolean isRate = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isRating()) {
                isRate = true;
                break;
            }
        }
        return isRate;
    }

    /**
     * To check if all of them is rate
     *
     * @return boolean
     */
    private boolean isAllRated() {
        // Stays false for an empty list and returns false at the first unrated task, so it is true
        // only when every task is rated. For [rated, unrated], the loop sets true, then false, and
        // stops.
        boolean isRate = false;
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isRating()) {
                isRate = false;
                break;
            } else {
                isRate = true;
            }
        }
        return isRate;
    }

    /**
     * Used by Collections.sort in the load callback; the ordering comes from
     * MyUtils.compareNullsLast applied to the dates set there.
     */
    public class CustomComparator implements Comparator<QITaskModel> {
        @Override
        public int compare(QITaskModel o1, QITaskModel o2) {
            // A task without a date sorts after one with a date.
            return MyUtils.compareNullsLast(o1.getmTaskDateTime(), o2.getmTaskDateTime());
        }
    }

}
