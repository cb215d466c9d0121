/*
 * Shows per-team statistics for uncompleted tasks, fetched from the server each time the screen
 * comes to the front. onCreate inflates the layout and calls inti, which wires mList, the adapter
 * and an observer that switches between the list and the empty view. onResume then calls getTask,
 * whose Retrofit callback refills mList and calls notifyDataSetChanged, which fires that observer.
 * Tapping a row opens ManagerUnCompletedTaskTeamListActivity for the tapped team. inti must run
 * before any getTask call, because the callback uses mAdapter.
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
import com.nortetro.swipetask.adapter.TeamListAdapter;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.UnCompleteTaskResponce;
import com.nortetro.swipetask.model.UnCompleteModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerUnCompletedTaskTeamActivity extends BaseManagerActivity {
    /**
     * The adapter is constructed with this list, so the callback always edits it in place (clear,
     * addAll) and then notifies the adapter instead of assigning a new list.
     */
    private List<UnCompleteModel> mList = new ArrayList<>();
    private RecyclerView recyclerview;
    private TextView emptryView;
    private TeamListAdapter mAdapter;

    public void getTask() {

        // Every path through the callback, including onFailure, calls dismissProgressDialog, so
        // the dialog is always closed once the call ends.
        showProgressDialog();

        // The only value passed to ServiceGenerator is the key/value pair "sv_id" with the stored
        // user id as a string, for example user 42 becomes "42".
        ArrayList<HeaderData> postdata = new ArrayList<>();
        HeaderData sdata = new HeaderData();
        sdata.setKeyName("sv_id");
        sdata.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        postdata.add(sdata);


        SwipeTaskAppService client = ServiceGenerator.createService(
                getApplicationContext(), SwipeTaskAppService.class,
                "https://api.worklist.example", true, postdata);

        Call<UnCompleteTaskResponce> call = client.getuncompletedTeamstats();

        // The call runs asynchronously, and Retrofit on Android delivers onResponse and onFailure
        // on the main thread, so the views can be updated directly in them.
        call.enqueue(new Callback<UnCompleteTaskResponce>() {
            @Override
            public void onResponse(Call<UnCompleteTaskResponce> call,
                                   Response<UnCompleteTaskResponce> response) {

                dismissProgressDialog();

                if (response.isSuccessful()) {

                    UnCompleteTaskResponce mResponce = response.body();

                    // The list is cleared before adding, so repeated onResume calls replace the
                    // rows instead of appending duplicates; an empty team_stats list leaves it
                    // empty and the observer shows the empty view.
                    mList.clear();
                    if (mResponce.getTeam_stats().size() > 0)
                        mList.addAll(mResponce.getTeam_stats());

                    mAdapter.notifyDataSetChanged();


                } else {
                    // Status codes listed in Constant.mErrorCode only clear the list and show the
                    // generic connectivity toast, and the error body is not read.
                    if (Constant.mErrorCode.contains(response.code())) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        showInternetDownToast();
                    } else {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        try {
                            // For other error codes the body is parsed as a LoginResponse to show
                            // its message; any exception, such as malformed JSON, is only printed,
                            // and the list has already been cleared.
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
            public void onFailure(Call<UnCompleteTaskResponce> call,
                                  Throwable t) {
                // On a transport failure the dialog is closed and the connection toast shown;
                // mList and the screen keep the rows from the last successful load.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });

    }

    /**
     * The tapped model is passed under TAG_MODEL, and the list screen reads it back with
     * getSerializable.
     */
    private TeamListAdapter.OnItemClickListener onItemClickListener = new TeamListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, UnCompleteModel mModel) {

            Intent tlsIntent = new Intent(getApplicationContext(), ManagerUnCompletedTaskTeamListActivity.class);
            tlsIntent.putExtra(ManagerUnCompletedTaskTeamListActivity.TAG_MODEL, mModel);
            startActivity(tlsIntent);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);
        actionBar();

        inti();

    }

    public void inti() {

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);


        mAdapter = new TeamListAdapter(getApplicationContext(), mList, onItemClickListener);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
        emptryView = (TextView) findViewById(R.id.emptryView);

        // Only onChanged is overridden, so the empty view is updated on notifyDataSetChanged and
        // not on range notifications such as notifyItemInserted.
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start right after onCreate and again whenever the user returns from
        // the team detail screen.
        getTask();
    }
}
