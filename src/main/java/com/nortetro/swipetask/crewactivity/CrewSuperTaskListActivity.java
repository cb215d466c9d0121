/*
 * Shows the signed-in crew member's tasks for one status and opens each task in a detail popup.
 * onCreate reads the status from the launching intent and builds the list and its empty-state
 * observer in initView. If the network is available it then fetches: getWebServiceData sends the
 * user id and status as header pairs, refills the shared mList and notifies the adapter. Tapping a
 * row opens SuperTaskListDetailPopupCrewActivity for a result, an OK result triggers a fresh
 * fetch, and a right swipe on the swipe button closes the screen.
 */
package com.nortetro.swipetask.crewactivity;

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
import com.nortetro.swipetask.adapter.CrewSuperTaskListAdapter;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.SuperTaskModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrewSuperTaskListActivity extends BaseActivity {
    /**
     * Intent extra key under which callers must pass the status filter; onCreate reads it into
     * mStatus.
     */
    public static String TAG_STATUS = "TaskStatus";
    /**
     * Request code shared by the detail popup launch and the check in onActivityResult.
     */
    private static int REQUEST_CODE = 1;
    private Button btnSwipe;
    private RecyclerView recyclerview;
    private TextView emptryView;
    private TextView txtTitle;
    private CrewSuperTaskListAdapter mAdapter;
    private String mStatus;
    /**
     * Backing list handed to the adapter in initView. It is cleared and refilled in place, never
     * reassigned, so it stays the same object the adapter was given.
     */
    private ArrayList<SuperTaskModel> mList = new ArrayList<>();
    /**
     * onItem Click Listener
     */
    private CrewSuperTaskListAdapter.OnItemClickListener onItemClickListener = new CrewSuperTaskListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, SuperTaskModel item) {
            Intent mIntent = new Intent(getApplicationContext(), SuperTaskListDetailPopupCrewActivity.class);
            mIntent.putExtra(SuperTaskListDetailPopupCrewActivity.TAG_TASK_ID, item);
            // Status is matched ignoring case and forwarded in one fixed spelling, e.g. "closed"
            // becomes "Closed". Any status other than Closed, Accepted or Rejected, such as
            // "Pending", is sent as "Open".
            if (item.getTask_status().equalsIgnoreCase("Closed")) {
                mIntent.putExtra(SuperTaskListDetailPopupCrewActivity.TAG_REQUEST, "Closed");
            } else if (item.getTask_status().equalsIgnoreCase("Accepted")) {
                mIntent.putExtra(SuperTaskListDetailPopupCrewActivity.TAG_REQUEST, "Accepted");
            } else if (item.getTask_status().equalsIgnoreCase("Rejected")) {
                mIntent.putExtra(SuperTaskListDetailPopupCrewActivity.TAG_REQUEST, "Rejected");
            } else {
                mIntent.putExtra(SuperTaskListDetailPopupCrewActivity.TAG_REQUEST, "Open");
            }
            // Launched for a result so that an OK return from the popup reloads the list through
            // onActivityResult.
            startActivityForResult(mIntent, REQUEST_CODE);
        }
    };

    /**
     * Web Services
     */
    private void getWebServiceData() {
        showProgressDialog();
        // Two header pairs are built: crew_id from the stored user id and status from mStatus, so
        // mStatus must be set before this runs.
        ArrayList<HeaderData> mArrayList = new ArrayList<>();
        HeaderData mHeader = new HeaderData();
        mHeader.setKeyName("crew_id");
        mHeader.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mArrayList.add(mHeader);
        HeaderData mHeader2 = new HeaderData();
        mHeader2.setKeyName("status");
        mHeader2.setValueName(mStatus);
        mArrayList.add(mHeader2);
        SwipeTaskAppService client = ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.taskapp.example", true,mArrayList);
        Call<List<SuperTaskModel>> call = client.getCrewSuperTaskListStatus();
        call.enqueue(new Callback<List<SuperTaskModel>>() {
            @Override
            public void onFailure(Call<List<SuperTaskModel>> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<List<SuperTaskModel>> call, Response<List<SuperTaskModel>> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    List<SuperTaskModel> model = response.body();
                    mList.clear();
                    // An empty body leaves mList empty after the clear, so a zero-size result
                    // shows no rows.
                    if (model.size() > 0) {
                        mList.addAll(model);
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                } else {
                    // Codes listed in Constant.mErrorCode are treated as connectivity problems.
                    // Other failures try to show the server's message, and on this path mList
                    // keeps its previous rows.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // Convert Error Body to String
                            String mString = response.errorBody().string();
                            if (!TextUtils.isEmpty(mString)) {
                                // Convert string to POJO
                                LoginResponse pojoResponse = new Gson().fromJson(mString, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), pojoResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * View Initialization
     */
    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtTitle.setText("LIST OF TASK STATUS");
        mAdapter = new CrewSuperTaskListAdapter(getApplicationContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new CrewSuperTaskListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Toggles between the empty-state text and the list on whole-data change notifications: a
        // count of 0 hides the list and shows emptryView, and any other count does the reverse.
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

        //Swipe Listener
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(CrewSuperTaskListActivity.this) {

            public void onSwipeRight() {
                finish();
            }

            public void onSwipeLeft() {

            }

            public void onSwipeTop() {

            }

            public void onSwipeBottom() {

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: any other request code or a cancelled popup leaves the current
        // list untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            getWebServiceData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crew_supertask_list);
        actionBar();
        // The launching intent must carry extras with TAG_STATUS; without extras getExtras()
        // returns null and this line throws.
        mStatus = getIntent().getExtras().getString(TAG_STATUS);
        // initView runs before the fetch so that mAdapter exists when the response callback
        // notifies it.
        initView();
        //Check Internet Connection
        if (isNetworkAvailable()) {
            //Internet Available
            getWebServiceData();
        } else {
            showAlertDialog();
        }
    }

}
