/*
 * Shows how many of a crew member's super tasks are accepted, open or completed, and opens the
 * list for a status when its tile is tapped. On every resume it checks the network. It then sends
 * a request with the stored user id as a crew_id header, fetches the status counts through
 * Retrofit and writes them into the three counters. Tile click listeners are attached only when a
 * fetch starts, so the tiles ignore taps until the network has been available on some resume.
 * Error codes listed in Constant.mErrorCode go to the shared handler; other error bodies are
 * parsed for a message to toast.
 */
package com.nortetro.swipetask.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.crewactivity.CrewSuperTaskListActivity;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskStatusResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrewSuperTaskManagerFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Filled by initView during onCreateView, so they exist before onResume starts the fetch that
     * writes into them.
     */
    private TextView txtCountCompleted,txtCountOpen,txtCountAccepted;
    private RelativeLayout relCompleted,relOpen,relAccepted;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        hideCounter();
        View view = inflater.inflate(R.layout.fragment_crew_super_task_manager, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        txtCountCompleted = (TextView)view.findViewById(R.id.txtCountCompleted);
        txtCountOpen=(TextView)view.findViewById(R.id.txtCountOpen);
        txtCountAccepted=(TextView)view.findViewById(R.id.txtCountAccepted);

        relAccepted=(RelativeLayout)view.findViewById(R.id.relAccepted);
        relOpen=(RelativeLayout)view.findViewById(R.id.relOpen);
        relCompleted=(RelativeLayout)view.findViewById(R.id.relCompleted);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. Each tile opens CrewSuperTaskListActivity with its status
        // word under TAG_STATUS, for example tapping relOpen passes "Open".
        if(v==relAccepted){
            Intent intent=new Intent(getActivity(), CrewSuperTaskListActivity.class);
            intent.putExtra(CrewSuperTaskListActivity.TAG_STATUS,"Accepted");
            startActivity(intent);
        }else if(v==relOpen){
            Intent intent=new Intent(getActivity(), CrewSuperTaskListActivity.class);
            intent.putExtra(CrewSuperTaskListActivity.TAG_STATUS,"Open");
            startActivity(intent);
        }else if(v==relCompleted){
            Intent intent=new Intent(getActivity(), CrewSuperTaskListActivity.class);
            intent.putExtra(CrewSuperTaskListActivity.TAG_STATUS,"Completed");
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network, no request is made and no click listeners are set; an alert is shown
        // instead.
        if (isNetworkAvailable()) {
            initCrewSuperTask();
        } else {
            showAlertDialog();
        }
    }

    private void initCrewSuperTask() {
        showProgressDialog();
        // Set again on every resume; each call replaces the previous listener, so a tile never
        // gets more than one listener.
        relAccepted.setOnClickListener(this);
        relCompleted.setOnClickListener(this);
        relOpen.setOnClickListener(this);

        ArrayList<HeaderData> mList=new ArrayList<>();

        HeaderData data=new HeaderData();
        data.setKeyName("crew_id");
        // The user id from Preferences is sent as a string header value under the key crew_id.
        data.setValueName(String.valueOf(Preferences.getUserId(getActivity())));

        mList.add(data);

        SwipeTaskAppService todoAppService = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.crew.example",true,mList);
        todoAppService.getCrewSuperTaskStatus().enqueue(new Callback<SuperTaskStatusResponse>() {
            @Override
            public void onFailure(Call<SuperTaskStatusResponse> call, Throwable t) {
                // On failure the dialog is closed, the connection toast shown and the counts left
                // unchanged.
                dismissProgressDialog();
                handleErrorCode();
            }
            @Override
            public void onResponse(Call<SuperTaskStatusResponse> call, Response<SuperTaskStatusResponse> response) {
                // The progress dialog is closed first on both the success and the error path.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    SuperTaskStatusResponse superTaskStatusResponse=response.body();
                    // Each count is converted with String.valueOf before setText, so setText
                    // receives text rather than a resource id.
                    txtCountAccepted.setText(String.valueOf(superTaskStatusResponse.getAccepted()));
                    txtCountCompleted.setText(String.valueOf(superTaskStatusResponse.getCompleted()));
                    txtCountOpen.setText(String.valueOf(superTaskStatusResponse.getOpen()));

                } else {
                    // Codes in Constant.mErrorCode go to handleErrorCode. Any other code has its
                    // error body parsed as a LoginResponse, and that message is shown.
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            // An empty body shows nothing. A read or parse failure is caught and
                            // printed, so that case also shows no toast.
                            String userError = response.errorBody().string();
                            if (!TextUtils.isEmpty(userError)) {
                                LoginResponse pojo = new Gson().fromJson(userError, LoginResponse.class);
                                Toast.makeText(getActivity(), pojo.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

}
