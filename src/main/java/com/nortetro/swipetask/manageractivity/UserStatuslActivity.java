/*
 * Shows the task overview of one crew member in a team, ordered by each task's start time today.
 * onCreate reads the crew member (a TeamTaskModel) and the team id from the launching intent, then
 * initView binds the views and builds the adapter over mList. onResume calls getWebServiceData
 * every time the screen comes to the front. That request sends the supervisor, team and crew ids
 * as headers; on success it refills mList in place, gives each task a date-time, sorts the list
 * and tells the adapter. An adapter observer switches between the list and the empty view, and a
 * right swipe on the button closes the screen.
 */
package com.nortetro.swipetask.manageractivity;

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
import com.nortetro.swipetask.adapter.UserTaskAdapter;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.UserTaskResponse;
import com.nortetro.swipetask.model.TeamTaskModel;
import com.nortetro.swipetask.model.UserTaskModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserStatuslActivity extends BaseManagerActivity {

    /**
     * Intent extra key for the crew member. The caller must put a Serializable TeamTaskModel under
     * it, because onCreate casts it and initView and getWebServiceData read from it.
     */
    public static String TAG_DATA_USER="UserData";
    /**
     * Intent extra key for the team id, read as a String and sent unchanged as the team_id header.
     */
    public static String TAG_TEAM_ID="TeamId";
    private RecyclerView recyclerview;
    private Button btnSwipe;
    private TextView txtTitle,emptryView;
    private TeamTaskModel model=null;
    private UserTaskAdapter mAdapter;
    private String team_id="";
    /**
     * The adapter holds this same list instance. The response handler clears and refills it rather
     * than replacing it, so the adapter sees the new rows after notifyDataChanged.
     */
    private ArrayList<UserTaskModel> mList=new ArrayList<>();





    /**
     * Opens the progress dialog, then queues the overview request asynchronously. Both Retrofit
     * callbacks close the dialog first, so every outcome of the call dismisses it. The model and
     * team_id set in onCreate must already be in place.
     */
    private void getWebServiceData(){

        showProgressDialog();

        ArrayList<HeaderData> headerList=new ArrayList<>();

        // The supervisor id comes from stored preferences, not from the intent, and is converted
        // to text like the other header values.
        HeaderData headerData=new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        headerList.add(headerData);

        headerData=new HeaderData();
        headerData.setKeyName("team_id");
        headerData.setValueName(team_id);
        headerList.add(headerData);

        headerData=new HeaderData();
        headerData.setKeyName("crew_id");
        // The crew id is taken from the model passed in the intent. A null model here would throw
        // before the request is made.
        headerData.setValueName(String.valueOf(model.getUser_id()));
        headerList.add(headerData);

        SwipeTaskAppService service = ServiceGenerator.createService(
                getApplicationContext(),SwipeTaskAppService.class, "https://api.service.example",true,headerList);

        Call<UserTaskResponse> call = service.getUserTaskOverview();
        call.enqueue(new Callback<UserTaskResponse>() {
            @Override
            public void onResponse(Call<UserTaskResponse> call, Response<UserTaskResponse> response) {

                dismissProgressDialog();

                Logger.e("@@@@ ERROR CODE : "+response.code());
                if (response.isSuccessful()) {

                    UserTaskResponse logInModel=response.body();

                    // The list is cleared before the size check. A successful response with no
                    // parent issues therefore leaves an empty list, and the screen shows no stale
                    // tasks.
                    mList.clear();

                    if (logInModel.getParent_issues().size()>0) {

                        mList.addAll(logInModel.getParent_issues());
                        Logger.e("@@@@ mList size : "+mList.size());

                        //attach today's date with each task's start time
                        for(int i=0;i<mList.size();i++){


                            Date mydate=null;
                            // Only tasks whose start time is neither null nor empty get a
                            // date-time. Others keep whatever mTaskDateTime they already had.
                            if(mList.get(i).getStart_time()!=null&&!TextUtils.isEmpty(mList.get(i).getStart_time())){

                                // The current date, a space, the start time and ":00" are joined
                                // into one string; a start time of "09:30" becomes "<current date>
                                // 09:30:00", which getMySystemDate parses into a Date.
                                String selection_date=MyUtils.getCurrentDate()+" "+mList.get(i).getStart_time()+":00";
                                mydate= MyUtils.getMySystemDate(selection_date);
                                mList.get(i).setmTaskDateTime(mydate);

                            }

                        }

                        //sort list by time
                        Collections.sort(mList,new CustomComparator());

                    }

                    // These calls run whether or not any issues came back, so the adapter also
                    // redraws after the list was cleared.
                    mAdapter.setMoreDataAvailable(true);
                    mAdapter.notifyDataChanged();


                }else {

                    // Status codes listed in Constant.mErrorCode are treated as a connection
                    // problem: they show the same toast as onFailure and skip parsing the error
                    // body.
                    if(Constant.mErrorCode.contains(response.code())){

                        showInternetDownToast();

                    }else {

                        try {

                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed with the LoginResponse shape only to take
                            // its message. Any exception from reading or parsing is caught and
                            // printed, and then no toast is shown.
                            String err = response.errorBody().string();

                            // An empty error body produces no toast at all.
                            if (!TextUtils.isEmpty(err)) {
                                Gson gson = new Gson();
                                LoginResponse errorBody = gson.fromJson(err, LoginResponse.class);

                                Toast.makeText(getApplicationContext(), errorBody.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<UserTaskResponse> call, Throwable t) {
                // The failure case closes the dialog and shows the connection toast; the list keeps
                // its previous contents.
                dismissProgressDialog();
                showInternetDownToast();
            }


        });

    }

    private void initView(){

        recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        btnSwipe=(Button)findViewById(R.id.btnSwipe);
        txtTitle=(TextView)findViewById(R.id.txtTitle);
        emptryView=(TextView)findViewById(R.id.emptryView);

        // The title is the first and last name joined by a space, so the model must be set before
        // initView runs.
        txtTitle.setText(model.getFirst_name()+" "+model.getLast_name());


        mAdapter=new UserTaskAdapter(getApplicationContext(),mList,onItemClickListener);
        mAdapter.setLoadMoreListener(new UserTaskAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }
        });

        // Only onChanged is overridden. Change notifications for item ranges do not toggle the
        // empty view; a full data-changed notification does.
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



        // Of the four swipe directions, only a right swipe does anything: it finishes the
        // activity.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeTop() {

            }
            public void onSwipeRight() {
                finish();
            }
            public void onSwipeLeft() {

            }
            public void onSwipeBottom() {

            }

        });

    }

    private UserTaskAdapter.OnItemClickListener onItemClickListener=new UserTaskAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, UserTaskModel item) {


        }

    };

    /**
     * Orders tasks by the date-time stamped in getWebServiceData, not by the raw start_time
     * string.
     */
    public class CustomComparator implements Comparator<UserTaskModel> {
        @Override
        public int compare(UserTaskModel o1, UserTaskModel o2) {
            // Tasks without a start time are placed after those that have one.
            return MyUtils.compareNullsLast(o1.getmTaskDateTime(), o2.getmTaskDateTime());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_status);


        actionBar();

        // getExtras() must be non-null and must contain both keys. The model is set here, before
        // initView, because initView reads its names.
        model=(TeamTaskModel) getIntent().getExtras().getSerializable(TAG_DATA_USER);
        team_id=getIntent().getExtras().getString(TAG_TEAM_ID);


        initView();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The list is fetched again on every resume, including the first one right after onCreate,
        // so the progress dialog appears each time.
        getWebServiceData();
    }
}
