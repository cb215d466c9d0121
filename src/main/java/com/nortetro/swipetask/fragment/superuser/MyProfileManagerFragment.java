/*
 * Shows the signed-in user's profile using values kept in Preferences, and refills the photo, text
 * fields and team rows each time the fragment resumes. onCreateView inflates the layout, binds
 * views in initView and attaches the two navigation clicks; onResume then calls the no-argument
 * setData. getWebServiceData is a separate network path: it requests the profile with a "userid"
 * header and passes the first returned item to setData(ProfileModel), which overwrites only the
 * name and contact lines. On a failed response, codes listed in Constant.mErrorCode go to
 * handleErrorCode, while other failures have their JSON body parsed for a message to toast.
 */
package com.nortetro.swipetask.fragment.superuser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.nortetro.swipetask.ChangePasswordActivity;
import com.nortetro.swipetask.MyProfileActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.ProfileModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.TeamStatusModel;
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

public class MyProfileManagerFragment extends BaseManagerFragment {
    /**
     * View references assigned once in initView; every method that writes to them relies on
     * onCreateView having run first, because they stay null until then.
     */
    private TextView txtName, txtContact, txtProfileType, txtUserId, txtEmail, txtLanguage;
    private TextView txtJobTitle, txtTeam, txtManager, txtTeamRating;
    private ImageView imageView;
    private LinearLayout lnrResetPassword, lnrUserProfile, lnrManager, lnrTeam, lnrTeamRating, lnrTeamList;
    private View viewManger, viewTeam, viewTeamRating;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners are attached to layouts
        // that initView looks up.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading from Preferences on every resume means values saved while the fragment was in
        // the background show up on return.
        setData();
    }

    private void getWebServiceData() {
        // When offline, only the alert is shown and no request is made, so no progress dialog is
        // left open.
        if (!isNetworkAvailable()) {
            showAlertDialog();
        } else {
            showProgressDialog();
            // The request identifies the user through a "userid" header holding the stored id as a
            // decimal string; for example, id 42 is sent as "42".
            List<HeaderData> headerDataList = new ArrayList<>();
            HeaderData headerData = new HeaderData();
            headerData.setKeyName("userid");
            headerData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
            headerDataList.add(headerData);
            // createService takes the context, the service interface, the base URL, a flag and the
            // header list; getProfile builds the call, and enqueue runs it asynchronously with
            // mResponceCall receiving the result.
            Call<List<ProfileModel>> responceCall = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class,
                    "https://api.example", true, headerDataList).getProfile();
            responceCall.enqueue(mResponceCall);
        }
    }

    /**
     * Held in a field so that the same callback instance handles every profile request this
     * fragment makes.
     */
    private Callback<List<ProfileModel>> mResponceCall = new Callback<List<ProfileModel>>() {
        @Override
        public void onResponse(Call<List<ProfileModel>> call, Response<List<ProfileModel>> response) {
            // The dialog is dismissed first so it closes whichever branch follows.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                List<ProfileModel> responce = response.body();
                // Only the first element of the returned list is used; any further profiles are
                // ignored.
                setData(responce.get(0));
            } else {
                // Status codes listed in Constant.mErrorCode get the base class's shared handling;
                // any other unsuccessful code is treated as a body carrying a message.
                if (Constant.mErrorCode.contains(response.code())) {
                    handleErrorCode();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // Reading the error body and parsing it as a LoginResponse both sit inside
                        // the try, so a missing body or malformed JSON is only printed and the
                        // user sees no toast.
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

        // A transport failure closes the dialog and shows the connection toast.
        @Override
        public void onFailure(Call<List<ProfileModel>> call, Throwable t) {
            dismissProgressDialog();
            handleErrorCode();
        }
    };

    private void initListener() {
        // Tapping the profile row opens MyProfileActivity; tapping the reset row below opens
        // ChangePasswordActivity.
        lnrUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                startActivity(intent);
            }
        });

        lnrResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView(View view) {
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtProfileType = (TextView) view.findViewById(R.id.txtProfileType);
        txtContact = (TextView) view.findViewById(R.id.txtContact);
        txtUserId = (TextView) view.findViewById(R.id.txtUserId);
        txtEmail = (TextView) view.findViewById(R.id.txtEmail);
        txtLanguage = (TextView) view.findViewById(R.id.txtLanguage);
        imageView = (ImageView) view.findViewById(R.id.cardview_image);
        lnrResetPassword = (LinearLayout) view.findViewById(R.id.lnrResetPassword);
        lnrUserProfile = (LinearLayout) view.findViewById(R.id.lnrUserProfile);
        txtJobTitle = (TextView) view.findViewById(R.id.txtJobTitle);
        txtManager = (TextView) view.findViewById(R.id.txtManager);
        txtTeam = (TextView) view.findViewById(R.id.txtTeam);
        txtTeamRating = (TextView) view.findViewById(R.id.txtTeamRating);
        lnrManager = (LinearLayout) view.findViewById(R.id.lnrManager);
        lnrTeam = (LinearLayout) view.findViewById(R.id.lnrTeam);
        lnrTeamList = (LinearLayout) view.findViewById(R.id.lnrTeamList);
        lnrTeamRating = (LinearLayout) view.findViewById(R.id.lnrTeamRating);
        viewManger = view.findViewById(R.id.viewManger);
        viewTeam = view.findViewById(R.id.viewTeam);
        viewTeamRating = view.findViewById(R.id.viewTeamRating);
        // These sections start hidden, and nothing in this class makes them visible again.
        txtTeam.setVisibility(View.GONE);
        lnrManager.setVisibility(View.GONE);
        lnrTeamRating.setVisibility(View.GONE);
        viewManger.setVisibility(View.GONE);
        viewTeamRating.setVisibility(View.GONE);
    }

    /**
     * Joins first and last name with one space and prefixes the phone; for example, "Ana", "Ruiz"
     * and 555 give "Ana Ruiz" and "Contact no: 555".
     */
    private void setData(ProfileModel profileModel) {
        txtName.setText(profileModel.getFirst_name() + " " + profileModel.getLast_name());
        txtContact.setText("Contact no: " + profileModel.getPhone_number());
    }

    private void setData() {
        // Glide loads the stored image as a 100×100 bitmap into an anonymous target, and the
        // result arrives asynchronously, usually after the text fields below are already set.
        Glide.with(getActivity()).load(Preferences.getImage(getActivity())).asBitmap().into(new SimpleTarget<Bitmap>(100, 100) {
            @Override
            public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> glideAnimation) {
                // A null bitmap falls back to the default profile drawable; the version check uses
                // ContextCompat on Lollipop and later and Resources.getDrawable below that.
                if (bm != null) {
                    imageView.setImageBitmap(bm);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.profile_male));
                    } else {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_male));
                    }
                }
            }
        });
        txtName.setText(Preferences.getUserName(getActivity()));
        // Concatenating with "" turns whatever type the getter returns into text for setText.
        txtContact.setText("" + Preferences.getPhone(getActivity()));
        txtProfileType.setText("" + Preferences.getUserType(getActivity()));
        txtUserId.setText("" + Preferences.getUserId(getActivity()));
        txtEmail.setText(Preferences.getEmail(getActivity()));
        txtLanguage.setText("" + Preferences.getLanguage(getActivity()));
        txtJobTitle.setText(Preferences.getJobTitle(getActivity()));
        List<TeamStatusModel> list = Preferences.getTeamList(getActivity());
        // Rows are rebuilt only for a non-empty list, and removeAllViews stops repeated resumes
        // from stacking duplicate rows; a null or empty list leaves any rows from an earlier
        // resume in place.
        if (list != null && list.size() > 0) {
            lnrTeamList.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                TeamStatusModel teamStatusModel = list.get(i);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // One row is inflated without a parent for each team and appended in list order,
                // showing only the team name.
                View teamView = inflater.inflate(R.layout.row_simple_team_list, null, false);
                TextView txtTaskName = (TextView) teamView.findViewById(R.id.txtTaskName);
                txtTaskName.setText(teamStatusModel.getTeam_name());
                lnrTeamList.addView(teamView);
            }
        }
    }
}
