/*
 * Lists the members of one team for a task type in a RecyclerView driven by TeamUserListAdapter
 * over the shared mList. onCreate reads the team id and type from the intent, then initView builds
 * the adapter and its observer, and then the team_id request is sent. On success, the callback
 * refills mList and notifies the adapter. The observer switches between the empty view and the
 * list by item count. Tapping a member opens ManagerTeamReviewUserTaskListActivity with the type
 * and the tapped CrewModel.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.TeamUserListAdapter;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TeamUserResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerTeamReviewUserListActivity extends BaseManagerActivity {

    private RecyclerView recyclerview;
    private TextView emptryView;
    private TeamUserListAdapter mAdapter;
    /**
     * Holds the team id from the TAG_TEAM_ID extra, 0 when the extra is absent, and is sent as
     * team_id.
     */
    private long task_id = 0;
    private String typeTask = "";
    private TextView txtTitle;
    private View vDottedLine;

    /**
     * Passed to the adapter in initView; the response callback refills it with clear and addAll
     * and then notifies the adapter.
     */
    private ArrayList<CrewModel> mList = new ArrayList<>();
    /**
     * Forwards the task type and the tapped CrewModel under the target activity's TAG_TYPE and
     * TAG_DATA keys.
     */
    private TeamUserListAdapter.OnItemClickListener onItemClickListener = new TeamUserListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, CrewModel crewModel) {
            Intent intent = new Intent(getApplicationContext(), ManagerTeamReviewUserTaskListActivity.class);
            intent.putExtra(ManagerTeamReviewUserTaskListActivity.TAG_TYPE, typeTask);
            intent.putExtra(ManagerTeamReviewUserTaskListActivity.TAG_DATA, crewModel);
            startActivity(intent);

        }
    };
    private GestureDetector mGestureDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supertask_list);
        actionBar();

        // Fed from onTouchEvent, using the gesture handling supplied by BaseManagerActivity.
        gestureDetector = new GestureDetector(this, new BaseManagerActivity.MyGestureDetector());
        task_id = getIntent().getLongExtra(ManagerTeamReviewListActivity.TAG_TEAM_ID, 0);
        // As on the previous screen, getExtras() must be non-null here or this call throws.
        typeTask = getIntent().getExtras().getString(ManagerTeamReviewListActivity.TAG_TASK_TYPE);

        // initView creates mAdapter, which the response callback uses, so it must come before the
        // request.
        initView();
        getWebServiceData();
    }

    private void getWebServiceData() {
        showProgressDialog();

        // Only one key/value pair is sent, team_id, taken from task_id.
        ArrayList<HeaderData> list = new ArrayList<HeaderData>();

        HeaderData headerData = new HeaderData();
        headerData.setKeyName("team_id");
        headerData.setValueName(String.valueOf(task_id));
        list.add(headerData);


        SwipeTaskAppService taskAppService =
                ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class,
                        "https://api.service.example", true, list);


        Call<TeamUserResponse> mCall = taskAppService.getTeamUserList();
        mCall.enqueue(new Callback<TeamUserResponse>() {
            @Override
            public void onResponse(Call<TeamUserResponse> call, Response<TeamUserResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    TeamUserResponse userList = response.body();
                    // The response replaces the list: two members shown before and three in the
                    // response leaves three. getCrew_details must be non-null, since size() is
                    // called on it.
                    mList.clear();
                    if(userList.getCrew_details().size()>0) {
                        mList.addAll(userList.getCrew_details());
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();

                } else {

                    // Same error handling as the team list: codes in Constant.mErrorCode get the
                    // connection toast, and other bodies are parsed as LoginResponse for a
                    // message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errors = response.errorBody().string();

                            if (!TextUtils.isEmpty(errors)) {
                                Gson gson = new Gson();
                                LoginResponse mError = gson.fromJson(errors, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<TeamUserResponse> call, Throwable t) {
                // A transport failure closes the dialog and shows the connection toast. The
                // previous list and its visibility state stay as they were.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        vDottedLine = (View) findViewById(R.id.vDottedLine);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        // The layout's title and dotted line are hidden on this screen.
        txtTitle.setVisibility(View.GONE);
        vDottedLine.setVisibility(View.GONE);
        emptryView = (TextView) findViewById(R.id.emptryView);

        mAdapter = new TeamUserListAdapter(getApplicationContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new TeamUserListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });

        // When the adapter reports a change, a count of 0 shows the empty view and hides the list,
        // and any other count does the reverse.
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
        // A default LinearLayoutManager stacks rows vertically; the divider decoration and
        // animator are set before the adapter is attached.
        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(mLinearLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every touch first and its result is ignored; the base class
        // decides the return value.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
