/*
 * onCreate reads the status and sets up the list, with an observer that switches between the list
 * and the empty view. onResume fetches the tasks from the server each time the screen comes back,
 * sending sv_id and status as headers. Successful results refill mList, which the adapter was
 * given. A tapped row opens SuperTaskListDetailPopupActivity with the task and a request label
 * derived from its status.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.SuperTaskListAdapter;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.SuperTaskModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The supervisor's super tasks of one status (TAG_STATUS: "Accepted", "Rejected", "Open" or
 * "Completed"), the supervisor twin of CrewSuperTaskListActivity. A row opens the detail popup,
 * where a task can be reassigned; the list reloads on resume to show that.
 */
public class SuperTaskListActivity extends BaseManagerActivity {
    /**
     * The caller sets this extra key to the status to show. The same value becomes the title and
     * the status header.
     */
    public static String TAG_STATUS = "TaskStatus";
    private RecyclerView recyclerview;
    private TextView emptryView;
    private SuperTaskListAdapter mAdapter;
    private String mStatus;
    /**
     * mList is passed to the adapter in onCreate and is refilled in place in onResponse. It is
     * never reassigned.
     */
    private ArrayList<SuperTaskModel> mList = new ArrayList<>();

    private SuperTaskListAdapter.OnItemClickListener onItemClickListener = new SuperTaskListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, SuperTaskModel item) {
            Intent intent = new Intent(getApplicationContext(), SuperTaskListDetailPopupActivity.class);
            intent.putExtra(SuperTaskListDetailPopupActivity.TAG_TASK_ID, item);
            String status = item.getTask_status();
            // Closed, Accepted and Rejected are passed on with only the first letter upper-case,
            // so "ACCEPTED" becomes "Accepted". Every other status is sent as "Open".
            if (status.equalsIgnoreCase("Closed") || status.equalsIgnoreCase("Accepted") || status.equalsIgnoreCase("Rejected")) {
                intent.putExtra(SuperTaskListDetailPopupActivity.TAG_REQUEST, status.substring(0, 1).toUpperCase() + status.substring(1).toLowerCase());
            } else {
                intent.putExtra(SuperTaskListDetailPopupActivity.TAG_REQUEST, "Open");
            }
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supertask_list);
        actionBar();
        mStatus = getIntent().getExtras().getString(TAG_STATUS);
        getSupportActionBar().setTitle(mStatus);
        recyclerview = findViewById(R.id.recyclerview);
        emptryView = findViewById(R.id.emptryView);
        ((TextView) findViewById(R.id.txtTitle)).setText("LIST OF TASK STATUS");
        mAdapter = new SuperTaskListAdapter(getApplicationContext(), mList, onItemClickListener);
        // Only onChanged is overridden, so the views are switched on whole-list notifications. A
        // count of 0 shows the empty view and hides the list.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                emptryView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                recyclerview.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network, the dialog is shown and the current list stays as it was.
        if (isNetworkAvailable()) {
            getWebServiceData();
        } else {
            showAlertDialog();
        }
    }

    private void getWebServiceData() {
        showProgressDialog();
        // The server receives the filter as headers: sv_id is the logged-in user id from
        // Preferences, and status is mStatus.
        List<HeaderData> headers = new ArrayList<>();
        HeaderData svId = new HeaderData();
        svId.setKeyName("sv_id");
        svId.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headers.add(svId);
        HeaderData status = new HeaderData();
        status.setKeyName("status");
        status.setValueName(mStatus);
        headers.add(status);
        SwipeTaskAppService client = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.tasks.example", true, headers);
        client.getSuperTaskList().enqueue(new Callback<List<SuperTaskModel>>() {
            @Override
            public void onFailure(Call<List<SuperTaskModel>> call, Throwable t) {
                // Each callback path dismisses the progress dialog first, so it never stays up
                // after a reply or a failure.
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<List<SuperTaskModel>> call, Response<List<SuperTaskModel>> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // The list is cleared before adding, so a reload replaces the rows rather than
                    // appending to them. A null body leaves the list empty, which brings up the
                    // empty view.
                    mList.clear();
                    if (response.body() != null) {
                        mList.addAll(response.body());
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    try {
                        String error = response.errorBody().string();
                        // An empty body shows nothing. A body that does not parse as LoginResponse
                        // JSON throws into the catch and is only logged.
                        if (!TextUtils.isEmpty(error)) {
                            Toast.makeText(getApplicationContext(), new Gson().fromJson(error, LoginResponse.class).getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Logger.e("@@@ " + e.getMessage());
                    }
                }
            }
        });
    }
}
