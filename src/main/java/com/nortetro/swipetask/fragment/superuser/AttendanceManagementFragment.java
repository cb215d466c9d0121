/*
 * Loads the signed-in supervisor's teams from a REST call, then watches a Firebase node of users
 * to decide who is online, and shows one row per team with its online count and percentage.
 * onCreateView starts the request. On success, checkOnlieUser draws the rows once with the
 * current, first-time empty, online list, and then getFireBaseUser attaches a listener. Every
 * snapshot from that listener rebuilds onlineUserId and redraws all rows. mResponse and
 * onlineUserId are shared by the network callback, the listener and the row builder; the listener
 * is attached only after mResponse is set, and onDestroy detaches it.
 */
package com.nortetro.swipetask.fragment.superuser;

import android.content.Intent;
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.manageractivity.AttendanceManagerListActivity;
import com.nortetro.swipetask.model.AttendanceDetailModel;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.Responce.AttendanceResponse;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceManagementFragment extends BaseManagerFragment {
    private LinearLayout lnrTaskList;

    /**
     * Teams from the last successful reply; null until the request succeeds, and checkOnlieUser
     * reads it, so that method must not run earlier.
     */
    private AttendanceResponse mResponse;
    private TextView emptryView;

    /**
     * Kept so onDestroy can detach the same listener from the same node.
     */
    private DatabaseReference connectedRef;

    /**
     * Crew ids judged online by the latest snapshot; starts empty, so the first drawing shows zero
     * online for every team.
     */
    private List<Integer> onlineUserId = new ArrayList<>();

    private ValueEventListener mFirebaseUser = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A fresh list per snapshot, so ids seen in an earlier snapshot do not linger.
            onlineUserId = new ArrayList<>();
            for (DataSnapshot mDataSnapshot : dataSnapshot.getChildren()
                    ) {
                // A child lacking either field is simply not added, so it counts as offline.
                if (mDataSnapshot.child("isOnline").getValue() != null && mDataSnapshot.child("lastOnline").getValue() != null) {
                    // The cast expects Firebase to hand back the stored timestamp as a Long.
                    long lastBid = (long) mDataSnapshot.child("lastOnline").getValue();
                    Date d1 = MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp());
                    Date d2 = MyUtils.getMySystemDate(MyUtils.getCurrentTimeStamp(lastBid));

                    long diff = d1.getTime() - d2.getTime();

                    // toMinutes truncates, e.g. a gap of 5 minutes 50 seconds (350000 ms) gives 5
                    // and still passes the test below, while 6 minutes gives 6 and fails.
                    long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

                    // a user counts as online when flagged and seen within the last five minutes
                    if ((boolean) mDataSnapshot.child("isOnline").getValue() && diffMinutes <= 5) {
                        // The child key is read as the crew id; a non-numeric key would throw
                        // NumberFormatException here.
                        onlineUserId.add(Integer.parseInt(mDataSnapshot.getKey()));
                    }
                }

            }
            // Redraws every team row against the new set of ids.
            checkOnlieUser();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Only hides the dialog; the rows keep their previous counts.
            dismissProgressDialog();
        }
    };

    private void checkOnlieUser() {
        if (mResponse.getTeam_details() != null && mResponse.getTeam_details().size() > 0) {
            // Cleared first so each redraw replaces the rows instead of appending a second copy.
            lnrTaskList.removeAllViews();
            for (int i = 0; i < mResponse.getTeam_details().size(); i++) {
                //add new row
                LayoutInflater inflate = LayoutInflater.from(getContext());
                final View mView = inflate.inflate(R.layout.row_attendance_manager, null, false);

                TextView txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
                TextView txtCount = (TextView) mView.findViewById(R.id.txtCount);

                RelativeLayout relMain = (RelativeLayout) mView.findViewById(R.id.relMain);

                txtTitle.setText(mResponse.getTeam_details().get(i).getTeam_name() + "");
                // Also sets each member's online flag, which then travels with the team in the
                // click intent.
                int onlineCount = checkOnlineCrew(mResponse.getTeam_details().get(i).getCrew_ids());

                int crewSize = mResponse.getTeam_details().get(i).getCrew_ids().size();
                // Integer division floors, e.g. 2 of 3 online gives 200 / 3 = 66%; the guard
                // avoids dividing by zero for a team with no crew.
                int percent = crewSize > 0 ? (onlineCount * 100) / crewSize : 0;
                txtCount.setText(onlineCount + "/" + mResponse.getTeam_details().get(i).getCrew_ids().size() + "(" + percent + "%)");

                LinearLayout lnr_Divider = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_doted, null);
                if ((i + 1) >= mResponse.getTeam_details().size()) {
                    lnr_Divider.setVisibility(View.GONE);
                }

                // Captured per row so each click opens that row's own team.
                final AttendanceDetailModel mTeamDetail = mResponse.getTeam_details().get(i);
                relMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(getActivity(), AttendanceManagerListActivity.class);
                        mIntent.putExtra(AttendanceManagerListActivity.TAG_DATA, mTeamDetail);
                        startActivity(mIntent);
                    }
                });

                lnrTaskList.addView(mView);
            }
        } else {
            lnrTaskList.setVisibility(View.GONE);
            emptryView.setVisibility(View.VISIBLE);
        }
    }

    private void checkOnlineCrew() {
        // Every callback path below dismisses this dialog.
        showProgressDialog();
        final List<HeaderData> headerDataList = new ArrayList<>();
        HeaderData mHeaderData = new HeaderData();
        // The supervisor's user id is sent in the "sv_id" header.
        mHeaderData.setKeyName("sv_id");
        mHeaderData.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        headerDataList.add(mHeaderData);


        SwipeTaskAppService service = ServiceGenerator.createService(getActivity(), SwipeTaskAppService.class,
                "https://api.tasks.example", true, headerDataList);
        Call<AttendanceResponse> mCall = service.getAttandanceManager();
        mCall.enqueue(new Callback<AttendanceResponse>() {
            @Override
            public void onResponse(Call<AttendanceResponse> call, Response<AttendanceResponse> response) {
                dismissProgressDialog();
                // A screen left before the reply has no rows to draw.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    mResponse = response.body();

                    // Rows are drawn before the listener is attached, so the list appears even
                    // before any presence data arrives.
                    checkOnlieUser();
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getFireBaseUser();
                        }
                    });
                } else if (Constant.mErrorCode.contains(response.code())) {
                    m();
                } else {
                    try {
                        Logger.e("@@@Unsuccessfull");
                        // Other failures: the error body is parsed as a LoginResponse and its
                        // message shown in a toast; any read or parse error is only printed.
                        String error = response.errorBody().string();
                        if (!TextUtils.isEmpty(error)) {
                            LoginResponse responseError = new Gson().fromJson(error, LoginResponse.class);
                            Toast.makeText(getActivity(), responseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AttendanceResponse> call, Throwable t) {
                dismissProgressDialog();
                // A transport failure leaves mResponse unset, so no rows are drawn and no listener
                // is attached.
                handleErrorCode();
            }
        });
    }

    private void getFireBaseUser() {
        // Listens under users/<group id>, where each child key is a crew id; Firebase calls the
        // listener with the current data and again on each change.
        connectedRef = FirebaseDatabase.getInstance().getReference("users/" + Preferences.getGroupId(getActivity()));
        connectedRef.addValueEventListener(mFirebaseUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance_management, container, false);
        lnrTaskList = (LinearLayout) rootView.findViewById(R.id.lnrTaskList);
        emptryView = (TextView) rootView.findViewById(R.id.emptryView);

        // The request runs on every view creation, so returning to this screen refetches the
        // teams.
        checkOnlineCrew();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the request never succeeded, in which case no listener was attached.
        if (connectedRef != null) {
            connectedRef.removeEventListener(mFirebaseUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Marks each crew member online or offline and returns how many are online, e.g. crew [3, 7,
     * 9] with onlineUserId [7, 9, 12] gives 2; the break counts a member at most once even if the
     * id repeats.
     */
    private int checkOnlineCrew(List<CrewModel> crew) {
        int onlineCount = 0;
        for (int i = 0; i < crew.size(); i++) {
            // Cleared first, so a member who went offline since the last snapshot is not kept
            // online.
            crew.get(i).setOnline(false);
            for (int j = 0; j < onlineUserId.size(); j++) {
                // equals compares Integer values, which avoids the identity comparison that == on
                // boxed ids would do.
                if (crew.get(i).getCrewId().equals(onlineUserId.get(j))) {
                    crew.get(i).setOnline(true);
                    onlineCount++;
                    break;
                }
            }
        }
        return onlineCount;
    }
}
