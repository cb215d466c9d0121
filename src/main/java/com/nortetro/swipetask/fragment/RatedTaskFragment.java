/*
 * Shows a list of the crew user's rated tasks, fetched from a remote service, and opens a detail
 * screen when a row is tapped. onCreateView inflates the layout and calls inti to wire the
 * RecyclerView, adapter and empty-view observer. It then calls getRatedData if the network is
 * available, or shows an alert if not. getRatedData sends the request asynchronously. Its
 * callbacks refill the shared mList and notify the adapter, and the observer then switches between
 * the list and the empty text.
 */
package com.nortetro.swipetask.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.RatedTaskDetailActivity;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.adapter.RatedTaskListAdapter;
import com.nortetro.swipetask.model.RatedModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatedTaskFragment extends BaseFragment {
    private RecyclerView recyclerview;
    private TextView emptryView,txtTitle;
    private RatedTaskListAdapter mAdapter;
    /**
     * This is the same list object handed to the adapter in inti. The response callbacks clear and
     * refill it in place, so the screen reflects new rows only once the callback notifies the
     * adapter.
     */
    private ArrayList<RatedModel> mList = new ArrayList<>();
    /**
     * Must run before getRatedData, because the response callbacks use mAdapter and the observer
     * touches emptryView and recyclerview. onCreateView keeps that order.
     */
    private void inti(View rootView) {
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        emptryView = (TextView) rootView.findViewById(R.id.emptryView);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.activity_rated_tasks));

        mAdapter = new RatedTaskListAdapter(getActivity(), mList,onItemClickListener);
        mAdapter.setLoadMoreListener(new RatedTaskListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // toggle the empty view whenever the list data changes
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // RecyclerView calls onChanged only on a full data-set change. With 0 items the list
            // is hidden and the empty text is shown; with, say, 4 items the reverse happens.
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
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }



    /**
     * Starts RatedTaskDetailActivity with the tapped RatedModel as an extra under TAG_DATA. The
     * position argument is not used.
     */
    private RatedTaskListAdapter.OnItemClickListener onItemClickListener = new RatedTaskListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, RatedModel obj) {

            Intent mIntent = new Intent(getActivity(), RatedTaskDetailActivity.class);
            mIntent.putExtra(RatedTaskDetailActivity.TAG_DATA,  obj);
            startActivity(mIntent);
        }
    };



    /**
     * Shows a progress dialog that each callback dismisses first, then builds per-request header
     * pairs and issues the rated-task call.
     */
    public void getRatedData(){
        showProgressDialog();
        // Two header pairs are sent: crew_id from the stored user id and a fixed no_of_days of 30.
        // For example, user 17 sends crew_id=17 and no_of_days=30.
        ArrayList<HeaderData> list = new ArrayList<>();
        HeaderData data = new HeaderData();
        data.setKeyName("crew_id");
        data.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        list.add(data);
        data = new HeaderData();
        data.setKeyName("no_of_days");
        data.setValueName(String.valueOf(30));
        list.add(data);
        SwipeTaskAppService mService =
                ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.service.example", true, list);

        Call<List<RatedModel>> arraycall = mService.arraycrewRatedtask();

        // enqueue returns at once. Exactly one of the two callbacks runs later, so this method
        // itself never changes mList.
        arraycall.enqueue(new Callback<List<RatedModel>>() {
            @Override
            public void onFailure(Call<List<RatedModel>> call, Throwable t) {
                dismissProgressDialog();
                Logger.e("@@@ Rated task request failed : " + t.getMessage());
                // Uses the application context for the toast, so it does not depend on the
                // fragment still having an activity.
                Toast.makeText(SwipeTaskApp.getAppContext(), "Unable to load rated tasks. Please try again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<List<RatedModel>> call, Response<List<RatedModel>> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                // On success the old rows are always dropped. A body of 3 items leaves mList with
                // 3; an empty body leaves it empty, and the observer then shows the empty text.
                if (response.isSuccessful()) {
                    List<RatedModel> result = response.body();
                        mList.clear();
                        if(result.size() >0) {
                            mList.addAll(result);
                        }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();


                } else if (Constant.mErrorCode.contains(response.code())) {
                    mList.clear();
                    mAdapter.notifyDataChanged();

                    m();
                }else{
                    // Any other failure also empties the list, then parses the error body as a
                    // LoginResponse and toasts its message. An empty body gives no toast, and a
                    // read or parse exception is only printed.
                    mList.clear();
                    mAdapter.notifyDataChanged();
                    try{
                        Logger.e("@@@Unsuccessfull");
                        String errorResponse = response.errorBody().string();
                        if(!TextUtils.isEmpty(errorResponse)){
                            Gson gson = new Gson();
                            LoginResponse object = gson.fromJson(errorResponse, LoginResponse.class);
                            Toast.makeText(getActivity(), object.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rated_task, container, false);
        inti(rootView);
        // When offline no request is made, so the list stays empty.
        if(isNetworkAvailable()){
            getRatedData();
        }else{
            showAlertDialog();
        }

        return rootView;
    }
}
