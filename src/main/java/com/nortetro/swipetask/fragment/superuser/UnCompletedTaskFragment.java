/*
 * Shows a supervisor two task counters, uncompleted and reassigned, fetched from the server on
 * every resume, along with two cards that open the team list and the reassign screen. inti binds
 * the views and click handlers once from onCreateView. getTaskDetails then writes into those bound
 * views, so it has to run after inti. Errors follow the same path as the other supervisor screens:
 * the progress dialog is closed, then the base fragment's handling runs or a toast shows the
 * server's message.
 */
package com.nortetro.swipetask.fragment.superuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.manageractivity.ManagerReassignActivity;
import com.nortetro.swipetask.manageractivity.ManagerUnCompletedTaskTeamActivity;
import com.nortetro.swipetask.model.Responce.CompleteTaskResponce;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnCompletedTaskFragment extends BaseManagerFragment {

    /**
     * txtTeamCount receives the uncompleted count and txtCount receives the reassigned count.
     */
    private TextView txtTeamCount, txtCount;
    private CardView cardviewTeam, cardviewReassigne;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_uncomplete_task, container, false);
        inti(root);
        return root;
    }

    public void inti(View rootview) {
        TextView txtTaskTitle = (TextView) rootview.findViewById(R.id.txtTaskTitle);
        // The layout's task title is not used on this screen.
        txtTaskTitle.setVisibility(View.GONE);
        txtTeamCount = (TextView) rootview.findViewById(R.id.txtTeamCount);
        txtCount = (TextView) rootview.findViewById(R.id.txtCount);
        cardviewTeam = (CardView) rootview.findViewById(R.id.cardviewTeam);
        cardviewReassigne = (CardView) rootview.findViewById(R.id.cardviewReassigne);

        // Neither card passes extras, so the opened activities get no data from this screen.
        cardviewTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManagerUnCompletedTaskTeamActivity.class);
                startActivity(intent);
            }
        });

        cardviewReassigne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManagerReassignActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The method is public and can be called again to refresh. Each call shows its own progress
     * dialog, and that dialog is closed in whichever callback arrives.
     */
    public void getTaskDetails() {
        showProgressDialog();
        ArrayList<HeaderData> mList = new ArrayList<>();
        HeaderData mDataTM = new HeaderData();
        // Like the overview screen, the request is keyed by the stored user id sent in the sv_id
        // header.
        mDataTM.setKeyName("sv_id");
        mDataTM.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        mList.add(mDataTM);
        final SwipeTaskAppService mApiService = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.crewboard.example", true, mList);
        // Of the returned CompleteTaskResponce, only the uncompleted and reassigned figures are
        // used here.
        Call<CompleteTaskResponce> call = mApiService.getCompleteTasks();
        call.enqueue(new Callback<CompleteTaskResponce>() {
            @Override
            public void onFailure(Call<CompleteTaskResponce> call, Throwable t) {
                dismissProgressDialog();
                handleErrorCode();
            }
            @Override
            public void onResponse(Call<CompleteTaskResponce> call, Response<CompleteTaskResponce> response) {
                dismissProgressDialog();
                if (response.isSuccessful())
                {
                    CompleteTaskResponce mTask = response.body();
                    // A successful empty body leaves the counts as they were.
                    if (mTask != null) {
                        // The counts are turned into text with String.valueOf before display, so 4
                        // uncompleted tasks shows "4".
                        txtTeamCount.setText(String.valueOf(mTask.getUncompleted_tasks()));
                        txtCount.setText(String.valueOf(mTask.getReassigned_tasks()));
                    }
                } else {
                    // Codes listed in Constant.mErrorCode go to m(). Any other code has its body
                    // parsed for a message to toast.
                    if (Constant.mErrorCode.contains(response.code())) {
                        m();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // A missing or unparsable error body is caught and printed, and the
                            // counters keep their previous values.
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse mData = gson.fromJson(error, LoginResponse.class);
                                Toast.makeText(getActivity(), mData.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume updates the counters after the user comes back from the team or
        // reassign screens.
        getTaskDetails();
    }
}
