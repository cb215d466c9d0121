/*
 * Lists the tasks rated for the signed-in crew member over the last seven days and opens a detail
 * screen for a tapped row. onCreate builds the list first, then either requests the data or shows
 * an alert when no network is available; the request sends the user id and the day count as
 * headers. Every successful response replaces mList, and each failure path clears it, so the
 * adapter observer falls back to the empty view instead of showing stale rows.
 */
package com.nortetro.swipetask;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.adapter.RatedTaskListAdapter;
import com.nortetro.swipetask.model.RatedModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatedTaskActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private TextView emptryView, txtTitle;

    /**
     * The same list object is handed to the adapter in initView, so the callbacks change it in
     * place and then notify the adapter rather than passing a new list.
     */
    private ArrayList<RatedModel> mList = new ArrayList<>();
    private RatedTaskListAdapter mAdapter;

    private RatedTaskListAdapter.OnItemClickListener onItemClickListener = new RatedTaskListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, RatedModel model) {
            Intent mIntent = new Intent(getApplicationContext(), RatedTaskDetailActivity.class);
            // The whole model is passed as an extra, so the detail screen needs no second request;
            // RatedModel must stay serializable because the detail screen reads it with
            // getSerializable.
            mIntent.putExtra(RatedTaskDetailActivity.TAG_DATA, model);
            startActivity(mIntent);
        }
    };

    private void getWebServiceData() {
        showProgressDialog();
        ArrayList<HeaderData> headerData = new ArrayList<>();
        HeaderData crew_id = new HeaderData();
        crew_id.setKeyName("crew_id");
        // The crew id is the stored user id converted to text; no_of_days below fixes the
        // look-back window at 7.
        crew_id.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerData.add(crew_id);

        HeaderData no_of_days = new HeaderData();
        no_of_days.setKeyName("no_of_days");
        no_of_days.setValueName(String.valueOf(7));
        headerData.add(no_of_days);

        SwipeTaskAppService service = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://staging-api.example", true, headerData);
        Call<List<RatedModel>> call = service.arraycrewRatedtask();

        call.enqueue(new Callback<List<RatedModel>>() {
            @Override
            public void onResponse(Call<List<RatedModel>> call, Response<List<RatedModel>> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    List<RatedModel> mlist = response.body();

                    // Clearing before adding makes each response a full replacement, so repeated
                    // loads never duplicate rows; an empty response leaves mList empty and the
                    // empty view shows.
                    mList.clear();
                    if (mlist.size() > 0) {
                        mList.addAll(mlist);
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                } else {
                    // Listed error codes count as a connection problem; on both branches the list
                    // is emptied first, so the screen does not keep rows from an earlier load.
                    if (Constant.mErrorCode.contains(response.code())) {
                        mList.clear();
                        mAdapter.notifyDataChanged();
                        showInternetDownToast();
                    } else {
                        mList.clear();
                        mAdapter.notifyDataChanged();
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse and its message is
                            // toasted; a read or parse exception is printed and swallowed, leaving
                            // only the empty view.
                            String mString = response.errorBody().string();

                            if (!TextUtils.isEmpty(mString)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(mString, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), loginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
            }

            @Override
            public void onFailure(Call<List<RatedModel>> call, Throwable t) {
                dismissProgressDialog();
                // A transport failure also empties the list, then reports a connection problem.
                mList.clear();
                mAdapter.notifyDataChanged();
                showInternetDownToast();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("RATED TASK");

        mAdapter = new RatedTaskListAdapter(getApplicationContext(), mList, onItemClickListener);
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
        // Shows the empty view when the adapter count is 0 after a full change and shows the list
        // otherwise, so exactly one of them is visible.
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

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Brings row 18 into view through the layout manager, which exists only after initView has
     * run.
     */
    private void setScroll() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerview.getLayoutManager());
        layoutManager.scrollToPosition(18);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crew_supertask_list);
        actionBar();
        initView();
        // initView runs before the request so the adapter exists when the callback notifies it.
        if (isNetworkAvailable()) {
            getWebServiceData();
        } else {
            showAlertDialog();
        }
    }
}
