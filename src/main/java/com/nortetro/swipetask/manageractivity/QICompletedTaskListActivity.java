/*
 * Shows the completed tasks of one QI, whose id arrives as a long extra under TAG_STATUS_ID.
 * onCreate reads that id, builds the adapter and list in initView, and then requests the data
 * once. initView must run first because the network callback uses mAdapter. The callback refills
 * the shared mList in place, gives each item that has a start time a full Date on today's date,
 * sorts the list and notifies the adapter, whose data observer switches between the empty-state
 * text and the list. Tapping a row opens the image list screen for that task.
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
import com.nortetro.swipetask.adapter.QICompletedTaskAdapter;
import com.nortetro.swipetask.model.QICompletedTaskModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.QIListResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QICompletedTaskListActivity extends BaseManagerActivity {

    private static int MREQUEST_CODE = 111;
    private RecyclerView recyclerview;
    private TextView emptryView;
    private TextView txtTitle;

    private boolean isRating = false;

    private QICompletedTaskAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initView; the callback clears and refills this same
     * instance rather than assigning a new one, so the adapter keeps reading the current items.
     */
    private ArrayList<QICompletedTaskModel> mList = new ArrayList<>();
    /**
     * Intent extra key under which the QI id is read in onCreate; QIListActivity puts getQi_id()
     * under it when it opens this screen.
     */
    public static String TAG_STATUS_ID = "Status";

    private long qi_id;
    /**
     * Row-tap handler given to the adapter; it passes the tapped model itself as an extra, so the
     * model type must be Parcelable or Serializable for putExtra to accept it.
     */
    private QICompletedTaskAdapter.OnItemClickListener onItemClickListener = new QICompletedTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, QICompletedTaskModel mModel) {

            Intent mIntent = new Intent(getApplicationContext(), QICompletedTaskImageListActivity.class);
            mIntent.putExtra(QICompletedTaskImageListActivity.TAG_DATA, mModel);
            startActivity(mIntent);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_status);

        actionBar();

        // The starting Intent must carry extras, or getExtras() returns null; if only the key is
        // absent, getLong yields 0, which is then sent as the qi_id header.
        qi_id = getIntent().getExtras().getLong(TAG_STATUS_ID);

        initView();
        getWebServiceData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class CustomComparator implements Comparator<QICompletedTaskModel> {
        @Override
        public int compare(QICompletedTaskModel o1, QICompletedTaskModel o2) {
            // Items with a parsed start time are ordered by it. Items without a time are placed
            // after them.
            return MyUtils.compareNullsLast(o1.getmTaskDateTime(), o2.getmTaskDateTime());
        }
    }

    /**
     * Sends the request with two headers, the logged-in user id as sv_id and this screen's qi_id,
     * and handles the result asynchronously in the Retrofit callback.
     */
    private void getWebServiceData() {
        showProgressDialog();
        ArrayList<HeaderData> mHeader = new ArrayList<>();

        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeader.add(mHeaderData);

        HeaderData mHeaderData1 = new HeaderData();
        mHeaderData1.setKeyName("qi_id");
        mHeaderData1.setValueName(String.valueOf(qi_id));
        mHeader.add(mHeaderData1);

        SwipeTaskAppService mService = ServiceGenerator.createService(getApplicationContext(),
                SwipeTaskAppService.class,
                "https://api.example", true, mHeader);

        Call<QIListResponse> mCall = mService.getQICompletedTaskList();
        mCall.enqueue(new Callback<QIListResponse>() {
            @Override
            public void onFailure(Call<QIListResponse> call, Throwable t) {
                dismissProgressDialog();
                // On network failure the list is not cleared, so whatever was loaded before stays,
                // and the notify lets the observer recompute the empty view.
                mAdapter.notifyDataChanged();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<QIListResponse> call, Response<QIListResponse> response) {
                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    QIListResponse mResponse = response.body();
                    // Cleared before refilling so a repeated load does not duplicate rows; an
                    // empty completed_tasks list leaves it empty, and the empty view appears.
                    mList.clear();
                    if (mResponse.getCompleted_tasks().size() > 0) {
                        mList.addAll(mResponse.getCompleted_tasks());
                        Logger.e("@@@@ mList size : " + mList.size());
                        Logger.e("@@@@ mList size : " + mList.size());
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getStart_time() != null && !TextUtils.isEmpty(mList.get(i).getStart_time())) {
                                // Builds a timestamp from today's date and the item's start time,
                                // with ":00" appended for seconds: a start time of 09:30 becomes
                                // today's date followed by 09:30:00. Items with a blank start time
                                // are left untouched.
                                Date tempDate = MyUtils.getMySystemDate(MyUtils.getCurrentDate() + " " +
                                        mList.get(i).getStart_time() + ":00");
                                mList.get(i).setmTaskDateTime(tempDate);
                            }
                        }
                        // Collections.sort is stable, so items the comparator ranks equal keep the
                        // order the server sent.
                        Collections.sort(mList, new CustomComparator());
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                } else {
                    // Codes listed in Constant.mErrorCode are treated like a lost connection: the
                    // list is emptied and the same toast as in onFailure is shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        mList.clear();
                        mAdapter.notifyDataChanged();

                        showInternetDownToast();
                    } else {
                        mList.clear();
                        mAdapter.notifyDataChanged();

                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is read once as text and parsed as a LoginResponse
                            // only to show its message; a read or parse failure is caught and just
                            // printed, so no toast appears.
                            String mString = response.errorBody().string();

                            if (!TextUtils.isEmpty(mString)) {
                                Gson mGson = new Gson();
                                LoginResponse mResponse = mGson.fromJson(mString, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), mResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("List of Completed Task");

        mAdapter = new QICompletedTaskAdapter(getApplicationContext(), mList, onItemClickListener);

        mAdapter.setLoadMoreListener(new QICompletedTaskAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        // Runs on each full data change: zero items hides the RecyclerView and shows emptryView,
        // any other count does the reverse, so the two are never visible together.
        mAdapter.registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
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
                }
        );

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerview.setLayoutManager(mLayoutManager);

        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);

    }

}
