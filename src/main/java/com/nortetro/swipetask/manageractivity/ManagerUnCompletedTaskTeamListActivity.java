/*
 * Shows the crew list of one team chosen on the team statistics screen, and opens a crew member's
 * uncompleted tasks on tap. onCreate reads the selected UnCompleteModel from the intent extras and
 * builds the list through inti. onResume fetches the crews only when that model is present.
 * getCrewList sends the user id and the model's team id, and its callback refills mData and
 * notifies the adapter, whose observer toggles the empty view. A tap forwards the crew model with
 * the uncompleted flag set to true.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.CrewAdapter;
import com.nortetro.swipetask.model.CrewListModel;
import com.nortetro.swipetask.model.Responce.CrewResponce;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.UnCompleteModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerUnCompletedTaskTeamListActivity extends BaseManagerActivity {

    /**
     * Extra key that the calling screen uses to store the selected team model; it is public static
     * and not final.
     */
    public static String TAG_MODEL = "ClassObject";
    private ArrayList<CrewListModel> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private CrewAdapter mAdapter;
    /**
     * Stays null until onCreate reads the extra, and stays null if nothing is stored under
     * TAG_MODEL, in which case onResume never starts a request.
     */
    private UnCompleteModel model = null;
    private TextView emptryView;

    public void getCrewList() {
        // The progress dialog is dismissed in both onResponse and onFailure, so it never stays
        // open after the call ends.
        showProgressDialog();

        ArrayList<HeaderData> postdata = new ArrayList<>();
        HeaderData sdata = new HeaderData();
        sdata.setKeyName("sv_id");
        sdata.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        postdata.add(sdata);

        // The second pair carries the team id from the selected model. This line needs model to be
        // non-null, and onResume checks that before calling getCrewList.
        HeaderData sdata1 = new HeaderData();
        sdata1.setKeyName("team_id");
        sdata1.setValueName(String.valueOf(model.getTeam_id()));
        postdata.add(sdata1);

        SwipeTaskAppService client = ServiceGenerator.createService(
                getApplicationContext(), SwipeTaskAppService.class,
                "https://api.worklist.example", true, postdata);

        Call<CrewResponce> call = client.getCompleteCrewList();

        call.enqueue(new Callback<CrewResponce>() {
            @Override
            public void onResponse(Call<CrewResponce> call,
                                   Response<CrewResponce> response) {

                dismissProgressDialog();

                if (response.isSuccessful()) {

                    CrewResponce mResponce = response.body();

                    // The list is cleared first, so each resume replaces the crews instead of
                    // adding to them; an empty crew_tasks list leaves it empty and the observer
                    // shows the empty view.
                    mData.clear();
                    if (mResponce.getCrew_tasks().size() > 0)
                        mData.addAll(mResponce.getCrew_tasks());

                    mAdapter.notifyDataSetChanged();


                } else {
                    // Codes in Constant.mErrorCode clear the list and show the generic
                    // connectivity toast without reading the error body.
                    if (Constant.mErrorCode.contains(response.code())) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        showInternetDownToast();
                    } else {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        try {
                            // Other error bodies are parsed as a LoginResponse and its message is
                            // shown; a parse or read exception is only printed, after the list has
                            // already been cleared.
                            String responseData = response.errorBody().string();
                            if (!TextUtils.isEmpty(responseData)) {
                                Gson gson = new Gson();
                                LoginResponse mResponce = gson.fromJson(
                                        responseData, LoginResponse.class);
                                Toast.makeText(getApplicationContext(),
                                        mResponce.getMessage(), Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (Exception r) {
                            r.printStackTrace();
                        }

                    }

                }

            }

            @Override
            public void onFailure(Call<CrewResponce> call,
                                  Throwable t) {
                // A transport failure closes the dialog, shows the connection toast and leaves the
                // previously loaded crews on screen.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });

    }

    private CrewAdapter.OnItemClickListener onItemClickListener = new CrewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, CrewListModel mModel) {
            Intent tlsIntent = new Intent(getApplicationContext(), ManagerUnCompletedTaskListActivity.class);
            // Both extras use keys declared on ManagerUnCompletedTaskListActivity; the boolean
            // true tells it that it was opened from the uncompleted-task path.
            tlsIntent.putExtra(ManagerUnCompletedTaskListActivity.TAG_DATA, mModel);
            tlsIntent.putExtra(ManagerUnCompletedTaskListActivity.TAG_IS_UNCOMPLETED, true);
            startActivity(tlsIntent);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_beta);
        actionBar();

        // Must run before onResume, because onResume uses model to decide whether to fetch.
        model = (UnCompleteModel) getIntent().getExtras().getSerializable(TAG_MODEL);

        inti();
    }

    public void inti() {

        emptryView = (TextView) findViewById(R.id.emptryView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mAdapter = new CrewAdapter(getApplicationContext(), mData, onItemClickListener);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // Only onChanged is handled, so the visibility switch follows notifyDataSetChanged calls
        // and not item-range notifications.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                } else {
                    emptryView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the model is missing, no request is sent, no progress dialog is shown, and the list
        // stays empty.
        if (model != null) {
            getCrewList();
        }

    }
}
