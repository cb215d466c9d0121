/*
 * Lists per-crew metrics for one team and refreshes them from the server every time the screen
 * comes to the front. onCreate takes a TeamStatusModel from the intent and builds the RecyclerView
 * in initView, using the team name for the title. onResume then calls getWebServiceData, which
 * sends the logged-in user's id and the team id as headers. On success it replaces the contents of
 * mList, the same list object the adapter was built on, and then notifies the adapter. An adapter
 * data observer swaps between the empty view and the list depending on the item count.
 */
package com.nortetro.swipetask.manageractivity;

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
import com.nortetro.swipetask.adapter.CrewMatricsAdapter;
import com.nortetro.swipetask.model.CrewMatricsModel;
import com.nortetro.swipetask.model.Responce.CrewMatricsResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.TeamStatusModel;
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

public class CrewMatricsListActivity extends BaseManagerActivity
{
    /**
     * Extra key under which the launching intent must put the TeamStatusModel for the team to
     * show.
     */
    public static String TAG_DATA="TeamData";



    private TeamStatusModel model=null;
    private TextView txtTitle;

    private RecyclerView recyclerview;
    private CrewMatricsAdapter mAdapter;
    private TextView emptryView;

    /**
     * Shows the progress dialog before the call, and both Retrofit callbacks dismiss it, so every
     * outcome closes it. Retrofit's enqueue runs the request in the background and delivers the
     * callbacks on the Android main thread, so views can be updated inside them.
     */
    private void getWebServiceData()
    {
        showProgressDialog();
        ArrayList<HeaderData> mArrayList=new ArrayList<>();
        HeaderData headerData=new HeaderData();
        headerData.setKeyName("sv_id");
        // The user id from Preferences travels as the text value of the "sv_id" header.
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        mArrayList.add(headerData);

        HeaderData headerTeamData=new HeaderData();
        headerTeamData.setKeyName("team_id");
        headerTeamData.setValueName(String.valueOf(model.getTeam_id()));
        mArrayList.add(headerTeamData);

        Call<CrewMatricsResponse> call= ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.example",true,mArrayList).getSVCrewMatrics();
        call.enqueue(new Callback<CrewMatricsResponse>() {
            @Override
            public void onResponse(Call<CrewMatricsResponse> call, Response<CrewMatricsResponse> response) {
                dismissProgressDialog();
                Logger.e("@@@@ ERROR CODE : "+response.code());
                if (response.isSuccessful()) {
                    CrewMatricsResponse mModelData = response.body();
                    // The list is cleared before adding, so repeated fetches from onResume replace
                    // the rows instead of appending. A successful reply with no metrics therefore
                    // leaves the list empty.
                    mList.clear();
                    /*Add this list into main list*/
                    if(mModelData != null && mModelData.getCrew_metrics() != null && mModelData.getCrew_metrics().size()>0) {
                        mList.addAll(mModelData.getCrew_metrics());
                        Logger.e("@@@@ mList size : "+mList.size());
                    }


                    mAdapter.setMoreDataAvailable(true);
                    /*Notify Adapter*/
                    mAdapter.notifyDataChanged();

                } else {
                    // error case

                    if(Constant.mErrorCode.contains(response.code()))
                    {
                        showInternetDownToast();
                    }
                    else {
                        try
                        {
                            Logger.e("@@@Unsuccessfull");
                            // Reading and parsing the error body can throw I/O or JSON exceptions.
                            // All of them are caught and only printed, so a bad error body shows
                            // nothing to the user.
                            String s = response.errorBody().string();

                            if (!TextUtils.isEmpty(s)) {
                                Gson gson = new Gson();
                                LoginResponse message = gson.fromJson(s, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), message.getMessage(), Toast.LENGTH_LONG).show();
                            }


                        }

                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CrewMatricsResponse> call, Throwable t) {
                // On a transport failure the dialog closes and the connection toast shows. mList
                // and the screen keep whatever the previous fetch left.
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    /**
     * The title reads the team name from model, so this must run after onCreate has set it. For
     * example, "alpha" becomes "TEAM ALPHA".
     */
    private void initView()
    {
        recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        txtTitle=(TextView)findViewById(R.id.txtTitle);
        emptryView=(TextView)findViewById(R.id.emptryView);

        txtTitle.setText("TEAM "+model.getTeam_name().toUpperCase());

        // The adapter holds this same mList instance, so the in-place clear and addAll in
        // getWebServiceData are what it displays. Assigning a new list to mList would leave the
        // adapter on the old one.
        mAdapter = new CrewMatricsAdapter(getApplicationContext(), mList, onItemClickListener);
        mAdapter.setLoadMoreListener(new CrewMatricsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // Only onChanged is overridden, so only a whole-data-set notification toggles the views. A
        // count of 0 shows emptryView and hides the list, and any other count does the reverse.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY"+mAdapter.getItemCount());
                if(mAdapter.getItemCount()==0)
                {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                }
                else
                {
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
     * Initialized at construction, before onCreate, so the adapter created in initView always
     * receives a non-null list.
     */
    private ArrayList<CrewMatricsModel> mList=new ArrayList<>();

    private CrewMatricsAdapter.OnItemClickListener onItemClickListener=new CrewMatricsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, CrewMatricsModel responce) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_status);
        actionBar();

        model=(TeamStatusModel)getIntent().getExtras().getSerializable(TAG_DATA);
        Logger.e("@@@onCreate");
        Logger.e("@@@"+model.getTeam_name());


        initView();
    }

    /**
     * Fetches on every resume, so returning from another screen reloads the metrics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("@@@onResume");

        getWebServiceData();
    }
}
