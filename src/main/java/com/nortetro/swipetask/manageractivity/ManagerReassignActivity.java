/*
 * Lists tasks that other supervisors have reassigned to the logged-in manager and lets the manager
 * open one group. onCreate inflates the layout and builds the list in inti, and onResume calls
 * getReassignTaskList on every return to the screen. That method sends the user id as the
 * "sv_id_reassigned_to" header and refills mData, the list shared with the adapter. Tapping an
 * entry turns that ReassignResponce into a CrewListModel and hands it to
 * ManagerUnCompletedTaskListActivity.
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
import com.nortetro.swipetask.adapter.ReassignApdater;
import com.nortetro.swipetask.model.CrewListModel;
import com.nortetro.swipetask.model.CrewListSubTaskDetailsModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.ReassignResponce;
import com.nortetro.swipetask.model.Responce.ReassignTaskResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerReassignActivity extends BaseManagerActivity {


    private RecyclerView mRecyclerView;
    private ReassignApdater mAdapter;
    private TextView emptryView;

    /**
     * Creates the adapter over the shared mData list and attaches it. It then registers an
     * observer that shows emptryView and hides the list when the adapter has no items, and does
     * the reverse otherwise. The observer only reacts to whole-data-set notifications, which
     * getReassignTaskList sends.
     */
    private void inti()
    {
        emptryView=(TextView)findViewById(R.id.emptryView);
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        mAdapter = new ReassignApdater(getApplicationContext(), mData, onItemClickListener);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
            @Override
            public void onChanged() {
                super.onChanged();

                if(mAdapter.getItemCount()==0)
                {
                    emptryView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                else
                {
                    emptryView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }


            }

        });

    }
    /**
     * Tapping an entry repackages it so the task list screen can show it. The reassigning
     * supervisor's name, image name and image url fill the crew fields of a CrewListModel.
     */
    private ReassignApdater.OnItemClickListener onItemClickListener=new ReassignApdater.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, ReassignResponce responce) {


            CrewListModel model=new CrewListModel();

            model.setCrew_first_name(responce.getReassigned_by_sv_first_name());
            model.setCrew_last_name(responce.getReassigned_by_sv_last_name());
            model.setCrew_image_name(responce.getReassigned_by_sv_image());
            model.setImage_url(responce.getReassigned_by_sv_url());

            ArrayList<CrewListSubTaskDetailsModel> mModel=new ArrayList<>();
            // Builds one CrewListSubTaskDetailsModel per reassigned task, in the same order,
            // copying the supertask id, the supertask name and the start time. For example, three
            // reassigned tasks give a list of three. Other fields keep their defaults.
            for(int i=0;i<responce.getReassigned_tasks().size();i++) {
                CrewListSubTaskDetailsModel taskDetailsModel=new CrewListSubTaskDetailsModel();
                taskDetailsModel.setTask_id(responce.getReassigned_tasks().get(i).getSupertask_id());
                taskDetailsModel.setTask_name(responce.getReassigned_tasks().get(i).getSupertask_name());
                taskDetailsModel.setStart_time(responce.getReassigned_tasks().get(i).getStart_time());
                mModel.add(taskDetailsModel);
            }
            model.setTask_details(mModel);

            Intent i=new Intent(getApplicationContext(),ManagerUnCompletedTaskListActivity.class);
            i.putExtra(ManagerUnCompletedTaskListActivity.TAG_DATA, model);
            // Sends false for TAG_IS_UNCOMPLETED, while the same target screen receives the crew
            // data under its TAG_DATA key.
            i.putExtra(ManagerUnCompletedTaskListActivity.TAG_IS_UNCOMPLETED,false);
            startActivity(i);
        }
    };
    /**
     * Created with the activity and never replaced. It is only cleared and refilled in place,
     * because the adapter was built on this exact instance.
     */
    private ArrayList<ReassignResponce> mData=new ArrayList<>();

    /**
     * The request identifies the logged-in user through the "sv_id_reassigned_to" header. The
     * progress dialog shown here is dismissed in both callbacks.
     */
    public void getReassignTaskList() {
        showProgressDialog();
        ArrayList<HeaderData> mArrayList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id_reassigned_to");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));

        mArrayList.add(headerData);

        Call<ReassignTaskResponse> mReassignTaskResponseCall = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.example", true, mArrayList).getReassignTaskListObject();
        mReassignTaskResponseCall.enqueue(new Callback<ReassignTaskResponse>() {
            @Override
            public void onResponse(Call<ReassignTaskResponse> call, Response<ReassignTaskResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    ReassignTaskResponse mModelData = response.body();

                    // A null body changes nothing, so the previous rows stay. With a body, mData
                    // is always cleared, and a null or empty task list leaves it empty.
                    // notifyDataSetChanged then makes the observer show the empty view.
                    if (mModelData != null)
                    {
                        mData.clear();
                        if(mModelData.getReassigned_tasks()!=null && mModelData.getReassigned_tasks().size()>0) {
                            mData.addAll(mModelData.getReassigned_tasks());
                        }
                        mAdapter.notifyDataSetChanged();
                    }


                } else {

                    // Codes in Constant.mErrorCode get the generic connectivity toast. Other codes
                    // have their error body parsed as LoginResponse JSON and its message toasted,
                    // and any read or parse exception is caught and printed.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String s = response.errorBody().string();

                            if (!TextUtils.isEmpty(s)) {
                                Gson gson = new Gson();
                                LoginResponse message = gson.fromJson(s, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), message.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ReassignTaskResponse> call, Throwable t)
            {
                // A transport failure closes the dialog and shows the connection toast; the list
                // keeps the previous fetch's contents.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_beta);
        actionBar();

        /*Inti View*/
        inti();
    }

    /**
     * Reloads on every resume, including the return from ManagerUnCompletedTaskListActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getReassignTaskList();
    }
}
