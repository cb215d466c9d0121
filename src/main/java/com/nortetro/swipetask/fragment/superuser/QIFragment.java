/*
 * Shows two QI counts, available and completed, and opens QIListActivity filtered by status when
 * either card is tapped. onCreateView inflates a layout that other screens also use, and inti
 * adapts it: three views are hidden, two card titles are relabelled, and the count fields and
 * cards are captured. Each onResume calls getTaskDetails, which sends the stored user id as
 * "sv_id", shows a progress dialog and writes both counts from the response. Codes listed in
 * Constant.mErrorCode go to handleErrorCode; other failures show a message parsed from the error
 * body.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.manageractivity.QIListActivity;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QIFragment extends BaseManagerFragment {
    /**
     * Assigned in inti; getTaskDetails writes to the count fields, which works because onResume
     * always follows onCreateView.
     */
    private CardView cardviewAvailable, cardviewCompleted;
    private TextView txtAvailableCount, txtCompletedCount;

    public void getTaskDetails() {
        // The dialog is shown before the request, and every callback path dismisses it.
        showProgressDialog();
        List<HeaderData> mList = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        mList.add(headerData);
        // Same service setup as elsewhere, but with the id sent under "sv_id"; getALLQI returns a
        // single object holding both counts.
        Call<CompleteTaskResponce> responceCall = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class, "https://api.example", true, mList).getALLQI();
        responceCall.enqueue(new Callback<CompleteTaskResponce>() {
            @Override
            public void onResponse(Call<CompleteTaskResponce> call, Response<CompleteTaskResponce> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    CompleteTaskResponce completeTaskResponce = response.body();
                    // Each count is converted with String.valueOf, so a count of 7 is displayed as
                    // "7".
                    txtAvailableCount.setText(String.valueOf(completeTaskResponce.getAvailable_qi_count()));
                    txtCompletedCount.setText(String.valueOf(completeTaskResponce.getCompleted_qi_count()));
                } else {
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as a LoginResponse for its message; any
                            // read or parse exception is caught and only printed.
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
            public void onFailure(Call<CompleteTaskResponce> call, Throwable t) {
                dismissProgressDialog();
                Logger.e("@@@Failure " + t.getMessage());
                // The null check skips the toast if the fragment has already detached; an empty
                // throwable message falls back to fixed text.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), TextUtils.isEmpty(t.getMessage()) ? "Unable to load QI counts" : t.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void inti(View view) {
        TextView txtTaskTitle = (TextView) view.findViewById(R.id.txtTaskTitle);
        txtTaskTitle.setVisibility(View.GONE);
        ImageView teamimageView = (ImageView) view.findViewById(R.id.teamimageView);
        teamimageView.setVisibility(View.GONE);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setVisibility(View.GONE);
        TextView txtTeamTitle = (TextView) view.findViewById(R.id.txtTeam);
        // Views with team and reassign ids are reused here: txtTeam and txtTeamCount become the
        // available card, and txtTitleResa and txtCount become the completed card.
        txtTeamTitle.setText(getString(R.string.lbl_available));
        TextView txtRessigniTitle = (TextView) view.findViewById(R.id.txtTitleResa);
        txtRessigniTitle.setText(getString(R.string.lbl_completed));
        txtAvailableCount = (TextView) view.findViewById(R.id.txtTeamCount);
        txtCompletedCount = (TextView) view.findViewById(R.id.txtCount);
        cardviewAvailable = (CardView) view.findViewById(R.id.cardviewTeam);
        cardviewCompleted = (CardView) view.findViewById(R.id.cardviewReassigne);
        cardviewAvailable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QIListActivity.class);
                // The status string sent under TAG_STATUS tells QIListActivity which set to list:
                // "Available" here and "Completed" for the other card.
                intent.putExtra(QIListActivity.TAG_STATUS, "Available");
                startActivity(intent);
            }
        });
        cardviewCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QIListActivity.class);
                intent.putExtra(QIListActivity.TAG_STATUS, "Completed");
                startActivity(intent);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uncomplete_task, container, false);
        inti(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are fetched again on every resume, including when returning from QIListActivity.
        getTaskDetails();
    }
}
