/*
 * Lists QIs filtered by a status string passed under TAG_STATUS, and routes taps according to that
 * status. onCreate reads the status and builds the adapter, and onResume fetches the list, so the
 * data is reloaded on first display and every time the user returns to this screen. The response
 * callback clears and refills the shared mList and notifies the adapter, whose observer switches
 * between the empty-state text and the list. For a status of "Completed", compared
 * case-insensitively, a row tap opens the QI's PDF report and the play button opens its completed
 * tasks. For any other status a row tap opens the QI's task list.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.PDFViewActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.QIListAdapter;
import com.nortetro.swipetask.model.QIModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.QIListResponse;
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

public class QIListActivity extends BaseManagerActivity {

    private RecyclerView recyclerview;
    private TextView emptryView;
    private TextView txtTitle;

    private QIListAdapter mAdapter;
    private ArrayList<QIModel> mList = new ArrayList<>();
    /**
     * Intent extra key for the status string; it must be present, because qi_status is
     * dereferenced with equalsIgnoreCase in initView and in both click handlers.
     */
    public static String TAG_STATUS = "Status";

    private String qi_status;
    private QIListAdapter.OnItemClickListener onItemClickListener = new QIListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, QIModel mModel) {

            // Completed QIs open their report only when both the base URL and the report name are
            // non-empty; otherwise the tap does nothing.
            if (qi_status.equalsIgnoreCase("Completed")) {

                if (mModel.getReport_url() != null && !TextUtils.isEmpty(mModel.getReport_url()) &&
                        mModel.getQi_report_name() != null && !TextUtils.isEmpty(mModel.getQi_report_name())
                        ) {
                    // The report name is appended directly to the base URL with no separator
                    // added, so the base must already end with whatever the name needs, such as a
                    // slash.
                    String mUrl = mModel.getReport_url() + mModel.getQi_report_name();

                    Intent mIntent = new Intent(getApplicationContext(), PDFViewActivity.class);
                    // The joined URL is appended to the viewer query with all but ":" and "/" encoded.
                    mIntent.putExtra(PDFViewActivity.TAG_URL, "http://docs.google.com/viewer?embedded=true&url="+Uri.encode(mUrl, ":/"));
                    startActivity(mIntent);
                }
            } else {
                // Non-completed QIs open their task list, keyed by the QI id under that screen's
                // TAG_STATUS_ID.
                Intent mIntent = new Intent(getApplicationContext(), QITaskListActivity.class);
                mIntent.putExtra(QITaskListActivity.TAG_STATUS_ID, mModel.getQi_id());
                startActivity(mIntent);

            }
        }

        @Override
        public void onItemImagePlayClick(View view, int position, QIModel mModel) {

            // The play button acts only for completed QIs; for any other status the tap is
            // ignored.
            if (qi_status.equalsIgnoreCase("Completed")) {
                Intent mIntent = new Intent(getApplicationContext(), QICompletedTaskListActivity.class);
                mIntent.putExtra(QICompletedTaskListActivity.TAG_STATUS_ID, mModel.getQi_id());
                startActivity(mIntent);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_status);

        actionBar();

        qi_status = getIntent().getExtras().getString(TAG_STATUS);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen comes back
        // to the foreground; initView has already created mAdapter by then, which the callback
        // relies on.
        getWebServiceData();
    }

    private void getWebServiceData() {
        showProgressDialog();
        ArrayList<HeaderData> mHeader = new ArrayList<>();

        HeaderData mHeaderData = new HeaderData();
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mHeader.add(mHeaderData);

        HeaderData mHeaderData1 = new HeaderData();
        mHeaderData1.setKeyName("qi_status");
        // The status is sent unchanged as the qi_status header, so the server filters by the same
        // string that picks the title and the click behavior.
        mHeaderData1.setValueName(qi_status);
        mHeader.add(mHeaderData1);

        SwipeTaskAppService mService = ServiceGenerator.createService(getApplicationContext(),
                SwipeTaskAppService.class,
                "https://api.example", true, mHeader);

        Call<QIListResponse> mCall = mService.getQIList();
        mCall.enqueue(new Callback<QIListResponse>() {
            @Override
            public void onFailure(Call<QIListResponse> call, Throwable t) {
                // On network failure the adapter is not notified, and the list keeps its previous
                // content and visibility.
                dismissProgressDialog();
                showInternetDownToast();
            }

            @Override
            public void onResponse(Call<QIListResponse> call, Response<QIListResponse> response) {
                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : " + response.code());
                if (response.isSuccessful()) {
                    QIListResponse mResponse = response.body();
                    mList.clear();
                    // An empty qi_list leaves mList cleared, so after the notify the observer
                    // shows the empty-state text.
                    if (mResponse.getQi_list().size() > 0) {
                        mList.addAll(mResponse.getQi_list());
                        Logger.e("@@@@ mList size : " + mList.size());
                    }
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();
                } else {
                    // For codes in Constant.mErrorCode only the toast is shown; unlike the other
                    // error path, the current list is not cleared.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        mList.clear();
                        mAdapter.notifyDataChanged();
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse only to show its
                            // message; a read or parse failure is caught and just printed.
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

        // Any status other than "Completed" is inserted into the title as given: a status of Open
        // reads as "List of Open QI'S".
        if (qi_status.equalsIgnoreCase("Completed")){
            txtTitle.setText("List of completed QI’s");
        }else{

            txtTitle.setText("List of "+ qi_status+" QI'S");
        }

        mAdapter = new QIListAdapter(getApplicationContext(), mList, onItemClickListener, qi_status);

        mAdapter.setLoadMoreListener(new QIListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        // Recomputed on each full data change: zero items shows emptryView and hides the
        // RecyclerView, any other count does the reverse.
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
