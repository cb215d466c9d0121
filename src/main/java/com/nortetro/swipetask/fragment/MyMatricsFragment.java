/*
 * Shows four monthly crew metrics. onCreateView hides the counter, inflates the layout and binds
 * the views, then either requests the metrics or shows the alert dialog when no network is
 * available. The request sends the stored user id in a "crew_id" header. Its callback writes each
 * returned value into its counter text, and writes 0 for any value of zero or below. Unsuccessful
 * responses go to the shared error handler when their code is in Constant.mErrorCode, and
 * otherwise to a toast built from the error body's message; the progress dialog is dismissed on
 * every callback path.
 */
package com.nortetro.swipetask.fragment;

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
import com.nortetro.swipetask.model.Responce.CrewMatricsResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyMatricsFragment extends BaseFragment {

    /**
     * Counter texts written only by the metrics callback; until a successful body arrives they
     * keep whatever the layout gives them.
     */
    private TextView txtMonthlyTaskTimeCount, txtMonthlyTaskValueCount, txtMonthlyCount, txtProductivityCount;
    private CardView cardviewMonthlyTaskTime, cardviewMonthlyTask, cardviewMonthly, cardviewProductivity;

    /**
     * Opens the progress dialog, builds a one-entry header list, creates the service through
     * ServiceGenerator and enqueues the call asynchronously, so results arrive later on the
     * callback. initView must already have run, because the callback writes straight into the text
     * fields.
     */
    private void getWebServiceData() {

        showProgressDialog();

        ArrayList<HeaderData> lstHeader = new ArrayList<>();

        HeaderData headerData = new HeaderData();
        headerData.setKeyName("crew_id");
        // The stored id is converted with String.valueOf because header values are carried as
        // text.
        headerData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        lstHeader.add(headerData);

        SwipeTaskAppService taskService = ServiceGenerator.createService(getActivity(),
                SwipeTaskAppService.class, "https://api.workboard.example", true, lstHeader);

        taskService.getCrewMatrics().enqueue(new Callback<CrewMatricsResponse>() {
            @Override
            public void onResponse(Call<CrewMatricsResponse> call, Response<CrewMatricsResponse> ratedResponse) {
                // Dismissed before any branching, so the dialog closes whether the body is used,
                // is null or is an error.
                dismissProgressDialog();

                if (ratedResponse.isSuccessful()) {
                    CrewMatricsResponse mResponse = ratedResponse.body();

                    // A successful response with a null body leaves all four counters unchanged.
                    if (mResponse != null) {

                        // Each counter uses the same rule: a value above zero is shown as
                        // returned, and zero or a negative value is shown as "0". For example, a
                        // returned 42 displays "42" and a returned -3 displays "0".
                        if (mResponse.getMonthly_task_completion_time_percent() > 0) {
                            txtMonthlyTaskTimeCount.setText(String.valueOf(mResponse.getMonthly_task_completion_time_percent()));
                        } else {
                            txtMonthlyTaskTimeCount.setText(String.valueOf(0));
                        }

                        if (mResponse.getMonthly_task_completion_value_percent() > 0) {
                            txtMonthlyTaskValueCount.setText(String.valueOf(mResponse.getMonthly_task_completion_value_percent()));
                        } else {
                            txtMonthlyTaskValueCount.setText(String.valueOf(0));
                        }

                        if (mResponse.getMonthly_performance_rating() > 0) {
                            txtMonthlyCount.setText(String.valueOf(mResponse.getMonthly_performance_rating()));
                        } else {
                            txtMonthlyCount.setText(String.valueOf(0));
                        }

                        if (mResponse.getProductivity_rating() > 0) {
                            txtProductivityCount.setText(String.valueOf(mResponse.getProductivity_rating()));
                        } else {
                            txtProductivityCount.setText(String.valueOf(0));
                        }
                    }
                } else {
                    // Status codes in the shared list are handled centrally; any other failing
                    // code falls through to reading the error body.
                    if (Constant.mErrorCode.contains(ratedResponse.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            Logger.e("@@@Unsuccessfull");
                            // The error body is parsed as LoginResponse JSON only to pull out its
                            // message. Any exception while reading or parsing is caught and
                            // printed, so a malformed body produces no toast.
                            String error = ratedResponse.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                Gson gson = new Gson();
                                LoginResponse loginResponse = gson.fromJson(error, LoginResponse.class);
                                String errorValue = loginResponse.getMessage();
                                Toast.makeText(getActivity(), errorValue, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CrewMatricsResponse> call, Throwable t) {
                // Network failures close the dialog and show the connection toast; the counters
                // keep their layout values.
                dismissProgressDialog();
                handleErrorCode();
            }
        });
    }

    private void initView(View view) {

        txtMonthlyTaskTimeCount = (TextView) view.findViewById(R.id.txtMonthlyTaskTimeCount);
        txtMonthlyTaskValueCount = (TextView) view.findViewById(R.id.txtMonthlyTaskValueCount);
        txtMonthlyCount = (TextView) view.findViewById(R.id.txtMonthlyCount);
        txtProductivityCount = (TextView) view.findViewById(R.id.txtProductivityCount);
        cardviewMonthlyTaskTime = (CardView) view.findViewById(R.id.cardviewMonthlyTaskTime);
        cardviewMonthlyTask = (CardView) view.findViewById(R.id.cardviewMonthlyTask);
        cardviewMonthly = (CardView) view.findViewById(R.id.cardviewMonthly);
        cardviewProductivity = (CardView) view.findViewById(R.id.cardviewProductivity);
    }

    /**
     * hideCounter runs before inflation. The network check then decides between starting the
     * request and showing the alert dialog, and the inflated view is returned in both cases.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        hideCounter();
        View view = inflater.inflate(R.layout.fragment_my_metrics, container, false);
        // Must run before getWebServiceData, since the asynchronous callback dereferences the text
        // fields bound here.
        initView(view);

        if (isNetworkAvailable()) {
            getWebServiceData();
        } else {
            showAlertDialog();
        }
        return view;
    }
}
