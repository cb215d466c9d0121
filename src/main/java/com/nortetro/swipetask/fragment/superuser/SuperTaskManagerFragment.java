/*
 * Summary screen of super-task counts: total, accepted, rejected, completed and open. Tapping a
 * status row opens SuperTaskListActivity filtered on that status. onCreateView binds views in
 * initView, and every onResume runs initSuperTask, which attaches the row click handlers and
 * fetches the counts with the user id sent as "sv_id". The fragment itself is the single click
 * listener for all four rows, and onClick dispatches on which row was tapped. On failure, codes
 * listed in Constant.mErrorCode go to handleErrorCode, and other failures have their JSON body
 * read for a message.
 */
package com.nortetro.swipetask.fragment.superuser;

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
import com.nortetro.swipetask.manageractivity.SuperTaskListActivity;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.SuperTaskStatusResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuperTaskManagerFragment extends BaseManagerFragment implements View.OnClickListener {
    /**
     * Count fields and status rows are bound in initView; initSuperTask relies on them being
     * non-null, which holds because onResume follows onCreateView.
     */
    private TextView txtCount, txtCountAccepted, txtCountRejected, txtCountCompleted, txtCountOpen;
    private RelativeLayout relAccepted, relRejected, relCompleted, relOpen;

    /**
     * Runs on every resume; setOnClickListener replaces any earlier listener, so repeated calls
     * still leave one handler per row.
     */
    private void initSuperTask() {
        relAccepted.setOnClickListener(this);
        relRejected.setOnClickListener(this);
        relCompleted.setOnClickListener(this);
        relOpen.setOnClickListener(this);
        List<HeaderData> mList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        mList.add(headerData);
        // Sends the stored user id as "sv_id". There is no network check, so an offline call only
        // triggers onFailure, which closes the dialog and shows a message.
        showProgressDialog();
        Call<SuperTaskStatusResponse> superTaskSummeryResponceCall = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.example", true, mList).getSuperTaskStatus();
        // enqueue runs the request asynchronously, and the callback below updates the views once
        // it returns.
        superTaskSummeryResponceCall.enqueue(new Callback<SuperTaskStatusResponse>() {
            @Override
            public void onResponse(Call<SuperTaskStatusResponse> call, Response<SuperTaskStatusResponse> response) {
                // The dialog is closed before any branch, so it never stays open after a response.
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    SuperTaskStatusResponse superTaskStatusResponse = response.body();
                    // Each getter's value is shown via String.valueOf; for example, a total of 12
                    // displays "12".
                    txtCount.setText(String.valueOf(superTaskStatusResponse.getSupertask()));
                    txtCountAccepted.setText(String.valueOf(superTaskStatusResponse.getAccepted()));
                    txtCountCompleted.setText(String.valueOf(superTaskStatusResponse.getCompleted()));
                    txtCountRejected.setText(String.valueOf(superTaskStatusResponse.getRejected()));
                    txtCountOpen.setText(String.valueOf(superTaskStatusResponse.getOpen()));
                } else {
                    // Codes listed in Constant.mErrorCode go to the base class handler; other
                    // codes have their error body parsed for a message.
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            // Reading and parsing the body are inside the try, so a missing body
                            // or non-JSON text is only printed and no toast appears.
                            String responceString = response.errorBody().string();
                            if (!TextUtils.isEmpty(responceString)) {
                                Gson gson = new Gson();
                                LoginResponse mLoginResponse = gson.fromJson(responceString, LoginResponse.class);
                                Toast.makeText(getActivity(), mLoginResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SuperTaskStatusResponse> call, Throwable t) {
                dismissProgressDialog();
                // The null check skips the toast if the fragment has detached before the failure
                // arrives.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Unable to load super task status", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void initView(View view) {
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtCountCompleted = (TextView) view.findViewById(R.id.txtCountCompleted);
        txtCountOpen = (TextView) view.findViewById(R.id.txtCountOpen);
        txtCountRejected = (TextView) view.findViewById(R.id.txtCountRejected);
        txtCountAccepted = (TextView) view.findViewById(R.id.txtCountAccepted);
        relAccepted = (RelativeLayout) view.findViewById(R.id.relAccepted);
        relRejected = (RelativeLayout) view.findViewById(R.id.relRejected);
        relOpen = (RelativeLayout) view.findViewById(R.id.relOpen);
        relCompleted = (RelativeLayout) view.findViewById(R.id.relCompleted);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_super_task_manager, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initSuperTask();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view identity against the four row fields and ignores other views; for
        // example, tapping relOpen opens SuperTaskListActivity with "Open" under TAG_STATUS.
        if (v == relAccepted) {
            Intent intent = new Intent(getActivity(), SuperTaskListActivity.class);
            intent.putExtra(SuperTaskListActivity.TAG_STATUS, "Accepted");
            startActivity(intent);
        } else if (v == relRejected) {
            Intent intent = new Intent(getActivity(), SuperTaskListActivity.class);
            intent.putExtra(SuperTaskListActivity.TAG_STATUS, "Rejected");
            startActivity(intent);
        } else if (v == relOpen) {
            Intent intent = new Intent(getActivity(), SuperTaskListActivity.class);
            intent.putExtra(SuperTaskListActivity.TAG_STATUS, "Open");
            startActivity(intent);
        } else if (v == relCompleted) {
            Intent intent = new Intent(getActivity(), SuperTaskListActivity.class);
            intent.putExtra(SuperTaskListActivity.TAG_STATUS, "Completed");
            startActivity(intent);
        }
    }
}
