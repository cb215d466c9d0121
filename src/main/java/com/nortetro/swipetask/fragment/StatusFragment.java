/*
 * Fills a status screen with the current date, login time, app version, user id and user name,
 * plus task counters for crew users. onCreateView first checks the stored user type and NFC flag,
 * inflates the layout into the shared rootView field, and then runs initView. initView hides the
 * crew-only rows and dividers, shows most of them again when the stored user type is crew, and
 * fills those counters from the local status record and the saved sync time. The values are read
 * once when the view is built; onResume does not refresh them.
 */
package com.nortetro.swipetask.fragment;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.SwipeTaskApp;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.StatusInfoModel;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.Preferences;

public class StatusFragment extends BaseFragment {
    /**
     * Kept as a field because initView finds every child through it, so it must be assigned before
     * initView runs.
     */
    private View rootView;
    private RelativeLayout relDateTime,relLoginTime,relAppVersion,
            relUserId,relTotalTask,relTotalCompletedTask,relTotalRemainingTask,relSyncredTask,relRemainingSyncredTask,rellastSyncTime;
    private TextView txtDateTime,txtLoginTime,txtAppVersion,txtUserId,txtUserName,txtTotalTask,txtTotalCompletedTask,txtTotalRemainingTask,
            txtSyncredTask,txtRemainingSyncredTask,txtlastSyncTime;
    private View viewDateTime,viewLoginTime,viewlastSyncTime,viewTotalTask,viewTotalCompletedTask,viewTotalRemainingTask,viewSyncredTask,viewRemainingSyncredTask,viewUserId,viewUserName;
    private void initView() {
        relDateTime = (RelativeLayout)rootView.findViewById(R.id.relDateTime);
        relLoginTime = (RelativeLayout)rootView.findViewById(R.id.relLoginTime);
        relAppVersion = (RelativeLayout)rootView.findViewById(R.id.relAppVersion);
        relUserId = (RelativeLayout)rootView.findViewById(R.id.relUserId);
        relTotalTask = (RelativeLayout)rootView.findViewById(R.id.relTotalTask);
        relTotalCompletedTask = (RelativeLayout)rootView.findViewById(R.id.relTotalCompletedTask);
        relTotalRemainingTask = (RelativeLayout)rootView.findViewById(R.id.relTotalRemainingTask);
        relSyncredTask = (RelativeLayout)rootView.findViewById(R.id.relSyncredTask);
        relRemainingSyncredTask = (RelativeLayout)rootView.findViewById(R.id.relRemainingSyncredTask);
        rellastSyncTime = (RelativeLayout)rootView.findViewById(R.id.rellastSyncTime);

        // Crew-only rows and their dividers start hidden, so a user of any other type sees only
        // the date, login, version, id and name rows.
        relTotalTask.setVisibility(View.GONE);
        relTotalCompletedTask.setVisibility(View.GONE);
        relTotalRemainingTask.setVisibility(View.GONE);
        relSyncredTask.setVisibility(View.GONE);
        relRemainingSyncredTask.setVisibility(View.GONE);
        rellastSyncTime.setVisibility(View.GONE);
        txtDateTime = (TextView) rootView.findViewById(R.id.txtDateTime);
        txtUserId = (TextView) rootView.findViewById(R.id.txtUserId);
        txtUserName = (TextView) rootView.findViewById(R.id.txtUserName);
        txtLoginTime = (TextView) rootView.findViewById(R.id.txtLoginTime);
        txtAppVersion = (TextView) rootView.findViewById(R.id.txtAppVersion);
        txtTotalTask = (TextView) rootView.findViewById(R.id.txtTotalTask);
        txtTotalCompletedTask = (TextView) rootView.findViewById(R.id.txtTotalCompletedTask);
        txtTotalRemainingTask = (TextView) rootView.findViewById(R.id.txtTotalRemainingTask);
        txtSyncredTask = (TextView) rootView.findViewById(R.id.txtSyncredTask);
        txtRemainingSyncredTask = (TextView) rootView.findViewById(R.id.txtRemainingSyncredTask);
        txtlastSyncTime = (TextView) rootView.findViewById(R.id.txtlastSyncTime);

        viewDateTime = (View) rootView.findViewById(R.id.viewDateTime);
        viewLoginTime = (View) rootView.findViewById(R.id.viewLoginTime);
        viewlastSyncTime = (View) rootView.findViewById(R.id.viewlastSyncTime);
        viewTotalTask = (View) rootView.findViewById(R.id.viewTotalTask);
        viewTotalCompletedTask = (View) rootView.findViewById(R.id.viewTotalCompletedTask);
        viewTotalRemainingTask = (View) rootView.findViewById(R.id.viewTotalRemainingTask);
        viewSyncredTask = (View) rootView.findViewById(R.id.viewSyncredTask);
        viewRemainingSyncredTask = (View) rootView.findViewById(R.id.viewRemainingSyncredTask);

        viewTotalTask.setVisibility(View.GONE);
        viewTotalCompletedTask.setVisibility(View.GONE);
        viewTotalRemainingTask.setVisibility(View.GONE);
        viewSyncredTask.setVisibility(View.GONE);
        viewRemainingSyncredTask.setVisibility(View.GONE);
        viewlastSyncTime.setVisibility(View.GONE);


        // The comparison with "crew" ignores case, so "Crew" or "CREW" also match. A null user
        // type is treated as non-crew.
        String user_type = Preferences.getUserType(getActivity());
        if(user_type != null && user_type.toLowerCase().equalsIgnoreCase("crew")) {

            // The remaining-synced row and its divider are not re-shown here, so they stay hidden
            // for crew users too.
            relTotalTask.setVisibility(View.VISIBLE);
            relTotalCompletedTask.setVisibility(View.VISIBLE);
            relTotalRemainingTask.setVisibility(View.VISIBLE);
            relSyncredTask.setVisibility(View.VISIBLE);
            rellastSyncTime.setVisibility(View.VISIBLE);

            viewTotalTask.setVisibility(View.VISIBLE);
            viewTotalCompletedTask.setVisibility(View.VISIBLE);
            viewTotalRemainingTask.setVisibility(View.VISIBLE);
            viewSyncredTask.setVisibility(View.VISIBLE);
            viewlastSyncTime.setVisibility(View.VISIBLE);

            // If no status record exists, the four counters keep whatever text the layout gives
            // them.
            StatusInfoModel statusModel = DatabaseCommands.getStatusInfo();
            if(statusModel != null){
                txtTotalTask.setText(String.valueOf(statusModel.getTotal_task()));
                txtTotalRemainingTask.setText(String.valueOf(statusModel.getOpen_task()));
                txtTotalCompletedTask.setText(String.valueOf(statusModel.getCompleted_task()));
                txtSyncredTask.setText(String.valueOf(statusModel.getSync_task()));


            }

            // The last sync time is written only when the stored value is a non-empty string;
            // otherwise the field keeps its layout text.
            if(Preferences.getSyncDateTime(getActivity()).toString().length() > 0){
                txtlastSyncTime.setText(Preferences.getSyncDateTime(SwipeTaskApp.getAppContext()));
            }
        }
        // These identity and time rows are filled for every user type, after the crew-specific
        // branch.
        txtUserId.setText(String.valueOf(Preferences.getUserId(SwipeTaskApp.getAppContext())));
        txtUserName.setText(String.valueOf(Preferences.getUserName(SwipeTaskApp.getAppContext())));
        txtDateTime.setText(MyUtils.getCurrentDate());
        txtLoginTime.setText(Preferences.getLoginDate(SwipeTaskApp.getAppContext()));

        // Reads versionName for this app's own package. If the lookup throws, the exception is
        // printed and the version text is left unchanged.
        try {
            PackageInfo pInfo = SwipeTaskApp.getAppContext().getPackageManager().getPackageInfo(SwipeTaskApp.getAppContext().getPackageName(), 0);
            String versionName = pInfo.versionName;
            txtAppVersion.setText(versionName);
        }catch (Exception e) {
            e.printStackTrace();
        }


    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // For a crew user whose stored NFC status is false, hideCounter is called before the
        // layout is inflated.
        String user_type = Preferences.getUserType(SwipeTaskApp.getAppContext());
        if(user_type != null && user_type.toLowerCase().equalsIgnoreCase("crew")) {
            if(!Preferences.isNFCStatus(SwipeTaskApp.getAppContext())){
                hideCounter();
            }
        }
        rootView = inflater.inflate(R.layout.fragment_status, container, false);

        // Runs only after rootView has been assigned by inflate, because initView dereferences it
        // for every lookup.
        initView();
        initListener();

        return rootView;
    }
    private void setData(){

    }
    @Override
    public void onResume() {
        super.onResume();

    }
    private void initListener(){

    }



}
