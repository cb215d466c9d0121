/*
 * Shows, for the task type passed in the launching intent, a list of teams with a count for each,
 * loaded from the server once in onCreate. onCreate reads the type, binds the views, sets the
 * title from the type and then sends the request with the user id and the type. A non-empty
 * success rebuilds lnrTaskList row by row. An empty success swaps the list for the empty view, and
 * errors only show a toast. Tapping a row opens ManagerTeamReviewUserListActivity with the same
 * type and that row's team id.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.TeamStatusModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerTeamReviewListActivity extends BaseManagerActivity {

    private TextView txtTitle;
    private LinearLayout lnrTaskList;
    private TextView emptryView;
    private String typeTask = "";
    /**
     * Intent extra keys that ManagerTeamReviewUserListActivity also reads, so both screens must
     * use these constants.
     */
    public static String TAG_TEAM_ID = "TeamId";
    public static String TAG_TASK_TYPE = "TaskType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_review_list_manager);
        actionBar();

        // The launching intent must carry extras with TAG_TASK_TYPE: initListener calls
        // equalsIgnoreCase on typeTask, so a null value would throw there.
        typeTask = getIntent().getExtras().getString(TAG_TASK_TYPE);

        // initView must run first because initListener writes to txtTitle.
        initView();
        initListener();

        webserviceData();

    }

    private void initListener() {
        // The match ignores case, so "regular" also gets the scheduled-task title; any other
        // value, including an empty string, gets the super-task title.
        if (typeTask.equalsIgnoreCase("Regular")) {
            txtTitle.setText(getString(R.string.action_scheduled_task));
        } else {
            txtTitle.setText(getString(R.string.action_super_task));
        }
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        lnrTaskList = (LinearLayout) findViewById(R.id.lnrTaskList);
        emptryView = (TextView) findViewById(R.id.emptryView);
    }

    private void webserviceData() {
        showProgressDialog();

        // Two key/value pairs go to createService with the service class: the signed-in user's id
        // from Preferences as sv_id, and the task type as task_type.
        ArrayList<HeaderData> list = new ArrayList<HeaderData>();

        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        list.add(headerData);


        headerData = new HeaderData();
        headerData.setKeyName("task_type");
        headerData.setValueName(typeTask);
        list.add(headerData);

        SwipeTaskAppService taskAppService =
                ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class,
                        "https://api.service.example", true, list);


        Call<List<TeamStatusModel>> mCall = taskAppService.getTaskReviewList();
        // enqueue returns at once; both callbacks close the progress dialog opened at the start of
        // this method.
        mCall.enqueue(new Callback<List<TeamStatusModel>>() {
            @Override
            public void onResponse(Call<List<TeamStatusModel>> call, Response<List<TeamStatusModel>> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    List<TeamStatusModel> teamStatusList = response.body();
                    if (teamStatusList != null && teamStatusList.size() > 0) {
                        // Clearing first means a repeated response replaces the rows instead of
                        // appending a second copy.
                        lnrTaskList.removeAllViews();
                        for (int i = 0; i < teamStatusList.size(); i++) {
                            final TeamStatusModel teamStatusModel = teamStatusList.get(i);

                            // Each team adds two children, a row and a divider; three teams give
                            // six children, with the last divider hidden.
                            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_overview_team_detail_ssv, null, false);

                            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                            TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
                            RelativeLayout relAddNew = (RelativeLayout) view.findViewById(R.id.relAddNew);

                            // This divider is inflated, hidden for the last item, and added to
                            // lnrTaskList after the row view.
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.section_divider, null);

                            // Only the last index passes: with size 3, i = 2 gives 3 >= 3, so the
                            // divider after the final row is hidden.
                            if ((i + 1) >= teamStatusList.size()) {
                                linearLayout.setVisibility(View.GONE);
                            }
                            txtTitle.setText(teamStatusModel.getTeam_name());
                            txtCount.setText(String.valueOf(teamStatusModel.getTotal_count()));

                            // teamStatusModel is final per iteration, so each listener keeps its
                            // own row's team id.
                            relAddNew.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getApplicationContext(), ManagerTeamReviewUserListActivity.class);
                                    intent.putExtra(TAG_TASK_TYPE, typeTask);
                                    intent.putExtra(TAG_TEAM_ID, teamStatusModel.getTeam_id());
                                    startActivity(intent);
                                }
                            });

                            lnrTaskList.addView(view);
                            lnrTaskList.addView(linearLayout);
                        }
                    } else {
                        // An empty or null body hides the container and shows the empty view
                        // instead.
                        lnrTaskList.setVisibility(View.GONE);
                        emptryView.setVisibility(View.VISIBLE);
                    }

                } else {

                    // Codes listed in Constant.mErrorCode get the connection toast; any other
                    // error body is parsed as a LoginResponse and its message is shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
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
            public void onFailure(Call<List<TeamStatusModel>> call, Throwable t) {
                // A network failure closes the dialog and shows the connection toast; the list
                // stays as it was.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs; the list is fetched in onCreate, not here, so returning to this screen keeps
        // the rows already shown.
        Logger.e("@@@onResume");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
