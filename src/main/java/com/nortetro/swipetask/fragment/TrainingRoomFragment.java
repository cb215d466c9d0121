/*
 * Shows a crew member's training counts and links to the required, completed and library screens.
 * onCreateView hides the counter for crew users and wires the three panels to onClick. On each
 * resume the counts are fetched again over the network, or an alert is shown when there is no
 * connection. The request is asynchronous, and its callback fills the two count fields, routes
 * listed error codes to handleErrorCode and toasts the message of any other error body.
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
import com.nortetro.swipetask.crewactivity.LibraryActivity;
import com.nortetro.swipetask.crewactivity.RequiredTrainingActivity;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TrainingRoomResponse;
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

public class TrainingRoomFragment extends BaseFragment implements View.OnClickListener {

    private TextView txtTitleMain;
    private TextView txtCountRequired;
    private TextView txtCountCompleted;
    private RelativeLayout relRequired;
    private RelativeLayout relCompleted;
    private RelativeLayout relLibrary;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The user type is compared without regard to case, so "Crew" and "CREW" both hide the
        // counter.
        if (Preferences.getUserType(getActivity()).toLowerCase().equalsIgnoreCase("crew")) {
            hideCounter();
        }
        View view=inflater.inflate(R.layout.fragment_training_room, container, false);
        initView(view);
        return view;
    }
    private void initView(View view) {
        txtTitleMain=(TextView)view.findViewById(R.id.txtTitleMain);
        txtCountRequired=(TextView)view.findViewById(R.id.txtCountRequired);
        txtCountCompleted=(TextView)view.findViewById(R.id.txtCountCompleted);
        relRequired=(RelativeLayout)view.findViewById(R.id.relRequired);
        relCompleted=(RelativeLayout)view.findViewById(R.id.relCompleted);
        relLibrary=(RelativeLayout)view.findViewById(R.id.relLibrary);
        relRequired.setOnClickListener(this);
        relCompleted.setOnClickListener(this);
        relLibrary.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, so the counts are refreshed each time the screen comes
        // back into view.
        if (isNetworkAvailable()) {
            initTrainingRoom();
        } else {
            showAlertDialog();
        }
    }

    /**
     * Shows a progress dialog and sends the request with the stored user id as a "user_id" header.
     * Both callbacks dismiss the dialog before doing anything else, so it closes on success, on an
     * HTTP error and on a transport failure.
     */
    private void initTrainingRoom() {
        showProgressDialog();
        ArrayList<HeaderData> listHeader = new ArrayList<>();
        HeaderData headerApiKey = new HeaderData();
        headerApiKey.setKeyName("user_id");
        headerApiKey.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        listHeader.add(headerApiKey);
        SwipeTaskAppService apiService =
                ServiceGenerator.createService(getActivity(),
                        SwipeTaskAppService.class, "https://api.example", true, listHeader);
        Call<TrainingRoomResponse> call = apiService.getTrainingRoom();
        call.enqueue(new Callback<TrainingRoomResponse>() {
            @Override
            public void onResponse(Call<TrainingRoomResponse> call,
                                   Response<TrainingRoomResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    TrainingRoomResponse trainingRoom = response.body();
                    // The two counts are written as plain numbers, one into each field.
                    txtCountRequired.setText(String.valueOf(trainingRoom.getTraining_required()));
                    txtCountCompleted.setText(String.valueOf(trainingRoom.getTraining_completed()));
                } else {
                    // Status codes listed in Constant.mErrorCode skip the body parsing and go to
                    // the shared handler.
                    if (Constant.mErrorCode.contains(response.code())) {
                        handleErrorCode();
                    } else {
                        try {
                            // Other error bodies are parsed as JSON into LoginResponse, and only
                            // its message is shown. An empty body shows nothing, and any read or
                            // parse exception is printed instead of being shown.
                            String error = response.errorBody().string();
                            if (!TextUtils.isEmpty(error)) {
                                LoginResponse loginResponse = new Gson()
                                        .fromJson(error, LoginResponse.class);
                                Toast.makeText(getActivity(), loginResponse.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TrainingRoomResponse> call, Throwable t) {
                dismissProgressDialog();
                // A network or conversion failure goes to the same handler as the listed HTTP
                // error codes.
                handleErrorCode();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each panel is matched by identity with the view that was clicked. Required and Completed
        // open the same activity, and only the TAG_TRAINING extra tells them apart.
        if (v == relRequired) {
            Intent intent = new Intent(getActivity(), RequiredTrainingActivity.class);
            intent.putExtra(RequiredTrainingActivity.TAG_TRAINING, "Required");
            startActivity(intent);
        } else if (v == relCompleted) {
            Intent intent = new Intent(getActivity(), RequiredTrainingActivity.class);
            intent.putExtra(RequiredTrainingActivity.TAG_TRAINING, "Completed");
            startActivity(intent);
        } else if (v == relLibrary) {
            startActivity(new Intent(getActivity(), LibraryActivity.class));
        }
    }
}
