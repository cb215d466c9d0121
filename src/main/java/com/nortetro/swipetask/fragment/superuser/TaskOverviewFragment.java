/*
 * Shows a supervisor's team progress: every time the fragment resumes it asks the server for an
 * overview keyed by the stored user id, writes the overall closed/total count, and rebuilds one
 * tappable row per team with a dotted divider between rows. The views are bound once in
 * onCreateView and reused by every later load, so initOnGoingTeam depends on onCreateView having
 * run first. Tapping a row opens TeamStatusActivity with that team's TaskModel. When a request
 * fails or is rejected, the progress dialog is closed and control passes to the base fragment's
 * error handling or to a toast of the server's message.
 */
package com.nortetro.swipetask.fragment.superuser;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.manageractivity.TeamStatusActivity;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.OverviewResponse;
import com.nortetro.swipetask.model.TaskModel;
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

public class TaskOverviewFragment extends BaseManagerFragment {
    /**
     * emptryView and lnrTaskList are shown one at a time: the list while teams exist, the empty
     * view otherwise.
     */
    private TextView txtTitle, txtCount, emptryView;
    private LinearLayout lnrTaskList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scheduled_task_manager, container, false);
        txtTitle = (TextView) root.findViewById(R.id.txtTitle);
        txtCount = (TextView) root.findViewById(R.id.txtCount);
        lnrTaskList = (LinearLayout) root.findViewById(R.id.lnrTaskList);
        emptryView = (TextView) root.findViewById(R.id.emptryView);
        // The inflated layout brings its own title view, and this replaces its text with the team
        // status label.
        txtTitle.setText(getString(R.string.activity_team_status));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView refreshes the counts each time the screen comes
        // back to the front, for example after returning from TeamStatusActivity.
        initOnGoingTeam();
    }

    private void initOnGoingTeam() {
        // Both callbacks close the dialog as their first step, so it stays up for exactly one
        // request.
        showProgressDialog();
        ArrayList<HeaderData> mList = new ArrayList<>();
        HeaderData mDataTM = new HeaderData();
        // The sv_id header carries the logged-in user's id, read from Preferences and turned into
        // a string, and is passed to ServiceGenerator as a key/value HeaderData list.
        mDataTM.setKeyName("sv_id");
        mDataTM.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        mList.add(mDataTM);
        SwipeTaskAppService mApiService = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.crewboard.example",true, mList);
        Call<OverviewResponse> call = mApiService.getTeamOverview();
        call.enqueue(new Callback<OverviewResponse>() {
            @Override
            public void onFailure(Call<OverviewResponse> call, Throwable t) {
                dismissProgressDialog();
                handleErrorCode();
            }
            @Override
            public void onResponse(Call<OverviewResponse> call, Response<OverviewResponse> response) {
                dismissProgressDialog();
                // A screen left before the reply has no rows to draw.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    OverviewResponse mData = response.body();
                    if (mData != null) {
                        // Overall progress is written as closed over total, so 3 closed of 8 tasks
                        // shows "3/8".
                        txtCount.setText(mData.getClosed_tasks() + "/" + mData.getTotal_tasks());
                        if (mData.getTeams() != null && mData.getTeams().size() > 0) {
                            // Old rows are cleared only when new teams arrive; on an empty or null
                            // body the old rows stay but the list is hidden until teams come back.
                            lnrTaskList.setVisibility(View.VISIBLE);
                            emptryView.setVisibility(View.GONE);
                            // Clearing before adding keeps repeated resumes from stacking a second
                            // copy of every row.
                            lnrTaskList.removeAllViews();
                            for (int i = 0; i < mData.getTeams().size(); i++) {
                                View mView = LayoutInflater.from(getContext()).inflate(R.layout.row_overview_team_detail_ssv, null, false);
                                // These locals shadow the fields of the same name, so inside the
                                // loop they point at the row's own views, not at the header.
                                TextView txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                                TextView txtCount = (TextView) mView.findViewById(R.id.txtCount);
                                RelativeLayout relAddNew = (RelativeLayout) mView.findViewById(R.id.relAddNew);
                                // A team without a name gets an empty title, and any other name is
                                // shown in upper case.
                                txtTitle.setText(mData.getTeams().get(i).getTeam_name() != null ? mData.getTeams().get(i).getTeam_name().toUpperCase() : "");
                                txtCount.setText(mData.getTeams().get(i).getClosed_tasks() + "/" + mData.getTeams().get(i).getTotal_tasks());
                                txtTitle.setTypeface(null, Typeface.BOLD);
                                LinearLayout mLineraSection = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_doted, null);
                                // Only the last row's divider is hidden. With 3 teams, i = 2 gives
                                // 3 >= 3, which leaves the two dividers between rows visible.
                                if (i + 1 >= mData.getTeams().size()) {
                                    mLineraSection.setVisibility(View.GONE);
                                }
                                // Each pass of the loop captures its own team, so every listener
                                // opens the row it belongs to.
                                TaskModel team = mData.getTeams().get(i);
                                relAddNew.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), TeamStatusActivity.class);
                                        // The TaskModel goes into the intent as an extra, so the
                                        // type must stay Serializable or Parcelable for this
                                        // putExtra call to compile.
                                        intent.putExtra(TeamStatusActivity.TAG_DATA, team);
                                        startActivity(intent);
                                    }
                                });
                                lnrTaskList.addView(mView);
                                lnrTaskList.addView(mLineraSection);
                            }
                        } else {
                            // The list is hidden here and shown again by a later load with teams.
                            lnrTaskList.setVisibility(View.GONE);
                            emptryView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no body at all, the header count is reset to "0/0". In the no-teams
                        // case above, the server's count is still written.
                        txtCount.setText("0/0");
                        lnrTaskList.setVisibility(View.GONE);
                        emptryView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Status codes found in Constant.mErrorCode are passed to m(). Any other code
                    // is read as a JSON error body.
                    if (Constant.mErrorCode.contains(response.code()))
                    {
                        m();
                    }
                    else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is read as a string and parsed into LoginResponse for
                            // its message. Any failure to read or parse is caught and only
                            // printed, so the screen keeps what it last showed.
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
}
