/*
 * Displays the signed-in user's profile from values kept in Preferences and links to the
 * profile-edit and change-password screens. onCreateView inflates the layout, binds the views and
 * click listeners, and calls hideCounter only for crew users whose NFC status is false. onResume
 * then fills every field from Preferences and loads the stored picture with Glide.
 * getWebServiceData and its callback mResponceCall fetch a profile list with the user id in a
 * "userid" header, and a successful reply overwrites the name and contact lines from the list's
 * first entry.
 */
package com.nortetro.swipetask.fragment;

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
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.model.ProfileModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileFragment extends BaseFragment {

    /**
     * Filled by setData() from Preferences on each resume; name and contact can also be
     * overwritten by setData(ProfileModel).
     */
    private TextView txtName, txtProfileType, txtEmail, txtUserId, txtLanguage, txtContact, txtJobTitle, txtTeam,
            txtTeamRating, txtManager;
    private LinearLayout lnrResetPassword, lnrUserProfile;
    private ImageView imageView;

    /**
     * On success it dismisses the dialog and hands the first ProfileModel to
     * setData(ProfileModel). Other codes follow the same split as the metrics screen: listed codes
     * go to handleErrorCode, others toast the message parsed from the error body.
     */
    private Callback<List<ProfileModel>> mResponceCall = new Callback<List<ProfileModel>>() {
        @Override
        public void onResponse(Call<List<ProfileModel>> call, Response<List<ProfileModel>> response) {

            dismissProgressDialog();

            if (response.isSuccessful()) {
                List<ProfileModel> mResponse = response.body();
                // Requires a non-null, non-empty list; only the first entry is displayed and any
                // others are ignored.
                ProfileModel mData = mResponse.get(0);
                setData(mData);
            } else {
                if (Constant.mErrorCode.contains(response.code())) {
                    handleErrorCode();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // The error body is read as LoginResponse JSON for its message; reading or
                        // parsing errors are caught and printed, and no toast appears.
                        String error = response.errorBody().string();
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
        public void onFailure(Call<List<ProfileModel>> call, Throwable t) {
            dismissProgressDialog();
            handleErrorCode();
        }

    };

    /**
     * The network check comes before showProgressDialog, so with no network only the alert dialog
     * appears and no progress dialog is left open.
     */
    private void getWebServiceData() {

        if (!isNetworkAvailable()) {
            showAlertDialog();
            return;
        }
        showProgressDialog();

        ArrayList<HeaderData> lstHeader = new ArrayList<>();
        HeaderData headerData = new HeaderData();
        // The key here is "userid", while the metrics request uses "crew_id"; both carry the same
        // stored user id.
        headerData.setKeyName("userid");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        lstHeader.add(headerData);

        SwipeTaskAppService apiService = ServiceGenerator.createService(getActivity(),
                SwipeTaskAppService.class, "https://api.workboard.example", true, lstHeader);
        apiService.getProfile().enqueue(mResponceCall);

    }

    /**
     * Each row starts its activity with a bare intent carrying no extras.
     */
    private void initListener() {
        lnrUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Binds every view field; initListener and both setData overloads dereference these fields, so
     * this must run first.
     */
    private void initView(View view) {

        txtName = (TextView) view.findViewById(R.id.txtName);
        txtProfileType = (TextView) view.findViewById(R.id.txtProfileType);
        txtContact = (TextView) view.findViewById(R.id.txtContact);
        txtUserId = (TextView) view.findViewById(R.id.txtUserId);
        txtEmail = (TextView) view.findViewById(R.id.txtEmail);
        txtLanguage = (TextView) view.findViewById(R.id.txtLanguage);
        imageView = (ImageView) view.findViewById(R.id.cardview_image);
        txtJobTitle = (TextView) view.findViewById(R.id.txtJobTitle);
        lnrResetPassword = (LinearLayout) view.findViewById(R.id.lnrResetPassword);
        lnrUserProfile = (LinearLayout) view.findViewById(R.id.lnrUserProfile);

        txtManager = (TextView) view.findViewById(R.id.txtManager);
        txtTeam = (TextView) view.findViewById(R.id.txtTeam);
        txtTeamRating = (TextView) view.findViewById(R.id.txtTeamRating);

    }

    /**
     * Reads every displayed value from Preferences rather than from the server. Because onResume
     * calls it, returning from either linked screen re-reads the stored values.
     */
    private void setData() {
        String profile_pic = Preferences.getImage(getActivity());
        Glide.with(getActivity()).load(profile_pic)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                            glideAnimation) {
                        if (resource != null) {
                            imageView.setImageBitmap(resource);
                        } else {
                            // From Lollipop on the drawable comes through ContextCompat, and
                            // before it through Resources; both branches load the same fallback
                            // drawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.profile_male));
                            } else {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.profile_male));
                            }
                        }
                    }
                });
        txtName.setText(Preferences.getUserName(getActivity()));
        // Concatenating with "" turns non-string values into text, and a null value becomes the
        // text "null".
        txtContact.setText("" + Preferences.getPhone(getActivity()));
        txtProfileType.setText("" + Preferences.getUserType(getActivity()));
        txtUserId.setText("" + Preferences.getUserId(getActivity()));
        txtEmail.setText(Preferences.getEmail(getActivity()));
        txtLanguage.setText("" + Preferences.getLanguage(getActivity()));
        txtJobTitle.setText(Preferences.getJobTitle(getActivity()));

        // The manager line joins the two stored names with one space. These reads use the
        // application context instead of the activity.
        txtManager.setText(Preferences.getSVFirstName(SwipeTaskApp.getAppContext()) + " " + Preferences.getSVLastName(SwipeTaskApp.getAppContext()));
        txtTeam.setText(Preferences.getTeamName(SwipeTaskApp.getAppContext()));
        txtTeamRating.setText("" + Preferences.getRanking(SwipeTaskApp.getAppContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        String usertype = Preferences.getUserType(getActivity());
        // The counter is hidden only when the stored type is "crew" in any letter case and NFC
        // status is false; a null type or any other type keeps it.
        if (usertype != null && usertype.toLowerCase().equalsIgnoreCase("crew")) {
            if (!Preferences.isNFCStatus(getActivity())) {
                hideCounter();
            }
        }
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume instead of once in onCreateView, so the fields always show the
        // latest stored values.
        setData();
    }

    /**
     * Overwrites only the name, as first and last name joined by a space, and the contact line,
     * which gets a "Contact no: " prefix; for example, phone 5551234 displays "Contact no:
     * 5551234".
     */
    private void setData(ProfileModel mData) {
        txtName.setText(mData.getFirst_name() + " " + mData.getLast_name());
        txtContact.setText("Contact no: " + mData.getPhone_number());
    }
}
