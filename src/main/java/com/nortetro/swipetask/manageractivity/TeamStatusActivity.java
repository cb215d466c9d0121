/*
 * Lists the task overview of a team's members. onCreate reads the team's TaskModel from the intent
 * and builds the list in initView; onResume then requests the overview, sending the stored user id
 * and the team id as headers. The response replaces the contents of mList, which is the same list
 * the adapter displays. An adapter observer switches between the list and an empty view. Tapping a
 * member opens UserStatuslActivity with that member and the team id.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.TeamTaskAdapter;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.TaskModel;
import com.nortetro.swipetask.model.TeamTaskModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamStatusActivity extends BaseManagerActivity {

    /**
     * The intent extra key under which the caller passes the team's TaskModel.
     */
    public static String TAG_DATA = "TeamData";
    private TaskModel model = null;

    /**
     * This same list instance is handed to the adapter in initView, so changes made here are what
     * the adapter shows once it is notified.
     */
    private ArrayList<TeamTaskModel> mList = new ArrayList<>();
    private RecyclerView recyclerview;
    private TextView emptryView;
    private TextView txtTitle;
    private TeamTaskAdapter mAdapter;
    /**
     * TeamStatusActivity.this.model is needed because the parameter named model shadows the field.
     * The team id is passed as a string.
     */
    private TeamTaskAdapter.OnItemClickListener onItemClickListener = new TeamTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, TeamTaskModel model) {
            Intent intent = new Intent(getApplicationContext(),UserStatuslActivity.class);
            intent.putExtra(UserStatuslActivity.TAG_DATA_USER,model);
            intent.putExtra(UserStatuslActivity.TAG_TEAM_ID,String.valueOf(TeamStatusActivity.this.model.getTeam_id()));
            startActivity(intent);
        }
    };

    /* Loads the task overview of the team's members */
    private void getWebServiceData() {

        // The progress dialog is dismissed in both onResponse and onFailure.
        showProgressDialog();
        ArrayList<HeaderData> header = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        // sv_id carries the user id stored in Preferences; team_id carries the id of the team
        // received through the intent.
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        header.add(headerData);

        HeaderData headerData1 = new HeaderData();
        headerData1.setKeyName("team_id");
        headerData1.setValueName(String.valueOf(model.getTeam_id()));
        header.add(headerData1);

        Call<ArrayList<TeamTaskModel>> call =
                ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, header)
                        .getTeamTaskOverview();

        call.enqueue(new Callback<ArrayList<TeamTaskModel>>() {
            @Override
            public void onResponse(Call<ArrayList<TeamTaskModel>> call, Response<ArrayList<TeamTaskModel>> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : "+response.code());
                if (response.isSuccessful()) {
                    ArrayList<TeamTaskModel> responceList = response.body();
                    // Clearing first makes each reload replace the list rather than append to it.
                    // An empty response leaves the list empty, so the observer shows the empty
                    // view.
                    mList.clear();
                    if (responceList.size() > 0) {
                        mList.addAll(response.body());
                        Logger.e("@@@@ mList size : "+mList.size());
                    }

                    mAdapter.setMoreDataAvailable(true);
                    // This change notification is what lets the observer registered in initView
                    // switch between the list and the empty view.
                    mAdapter.notifyDataChanged();

                } else {
                    // Status codes listed in Constant.mErrorCode get the generic connectivity
                    // toast. Other error bodies are parsed for a message; if parsing fails, the
                    // error is only printed and no toast is shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String json = response.errorBody().string();
                            if (!TextUtils.isEmpty(json)) {
                                LoginResponse resp = new Gson().fromJson(json, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TeamTaskModel>> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    /**
     * The title needs model to have a non-null team name, so onCreate must assign model before
     * calling this method.
     */
    private void initView(){
        recyclerview = (RecyclerView)findViewById(R.id.recyclerview);
        emptryView = (TextView)findViewById(R.id.emptryView);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtTitle.setText("TEAM "+model.getTeam_name().toUpperCase());
        mAdapter = new TeamTaskAdapter(getApplicationContext(),mList,onItemClickListener);
        mAdapter.setLoadMoreListener(new TeamTaskAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // onChanged fires on full data-set change notifications. A count of zero shows the empty
        // view and hides the list; any other count does the reverse.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_status);
        actionBar();
        // The extras must be present. The model read here is needed by initView for the title and
        // by every later request.
        model = (TaskModel) getIntent().getExtras().getSerializable(TAG_DATA);
        Logger.e("@@@onCreate");
        Logger.e("@@@"+model.getTeam_name());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("@@@onResume");
        // The request runs on every resume: once right after onCreate, and again whenever the user
        // returns, for example from UserStatuslActivity. Each run refreshes the list.
        getWebServiceData();
    }
}
