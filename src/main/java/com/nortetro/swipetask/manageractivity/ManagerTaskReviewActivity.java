/*
 * Shows two review counts for the logged-in supervisor and opens the matching review list when
 * either row is tapped. onCreate binds the views, attaches the click listeners and then calls
 * webserviceData once. That call sends the user id as the "sv_id" header and writes the
 * scheduled-task and supertask counts into the two TextViews. Both rows launch
 * ManagerTeamReviewListActivity, differing only in the TAG_TASK_TYPE string they pass.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.TaskReviewResponse;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerTaskReviewActivity extends BaseManagerActivity
{
    private GestureDetector mGestureDetector;
    private RelativeLayout relScheduleTask,relSuperTask;
    private TextView txtScheduleTask,txtSuperTask;

    /**
     * Must run after initView, because it attaches listeners to relScheduleTask and relSuperTask,
     * which are null until they are looked up.
     */
    private void initListener()
    {

        relScheduleTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getApplicationContext(),ManagerTeamReviewListActivity.class);
                // Passes the exact string "Regular" as the task type for the scheduled-task row.
                mIntent.putExtra(ManagerTeamReviewListActivity.TAG_TASK_TYPE,"Regular");
                startActivity(mIntent);
            }
        });

        relSuperTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getApplicationContext(),ManagerTeamReviewListActivity.class);
                // Passes the exact string "Supertask" for the supertask row. This is the only
                // difference from the other listener.
                mIntent.putExtra(ManagerTeamReviewListActivity.TAG_TASK_TYPE,"Supertask");
                startActivity(mIntent);
            }
        });

    }

    private void initView()
    {
        relScheduleTask=(RelativeLayout)findViewById(R.id.relScheduleTask);
        relSuperTask=(RelativeLayout)findViewById(R.id.relSuperTask);
        txtScheduleTask=(TextView)findViewById(R.id.txtScheduleTask);
        txtSuperTask=(TextView)findViewById(R.id.txtSuperTask);
    }

    /**
     * Shows the progress dialog, and both callbacks dismiss it. The only header is "sv_id",
     * holding the logged-in user's id as text.
     */
    private void webserviceData()
    {
        showProgressDialog();

        ArrayList<HeaderData> mArrayList=new ArrayList<>();
        HeaderData headerData=new HeaderData();
        headerData.setKeyName("sv_id");
        headerData.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));

        mArrayList.add(headerData);

        Call<TaskReviewResponse> responseCall= ServiceGenerator.createService(getApplicationContext(), SwipeTaskAppService.class, "https://api.example",true,mArrayList).getTaskReview();
        responseCall.enqueue(new Callback<TaskReviewResponse>() {
            @Override
            public void onResponse(Call<TaskReviewResponse> call, Response<TaskReviewResponse> response) {
                dismissProgressDialog();
                if(response.isSuccessful())
                {
                    TaskReviewResponse mModelData=response.body();
                    // A null body leaves both TextViews with whatever text the layout gave them.
                    if(mModelData!=null) {
                        // Counts are converted with String.valueOf, so a count of 5 shows as "5"
                        // rather than being taken as a resource id by setText.
                        txtScheduleTask.setText(String.valueOf(mModelData.getScheduled_tasks_count_24hr()));
                        txtSuperTask.setText(String.valueOf(mModelData.getSupertasks_count_24hr()));
                    }
                }
                else
                {
                    // Codes in Constant.mErrorCode show the generic connectivity toast. Other
                    // codes have their error body parsed as LoginResponse JSON and its message
                    // shown.
                    if(Constant.mErrorCode.contains(response.code()))
                    {
                        showInternetDownToast();
                    }
                    else {
                        try
                        {
                            // Any failure while reading or parsing the error body is caught and
                            // only printed, so no toast appears.
                            String s = response.errorBody().string();
                            if(!TextUtils.isEmpty(s)) {
                                Gson gson=new Gson();
                                LoginResponse message = gson.fromJson(s, LoginResponse.class);
                                Toast.makeText(getApplicationContext(), message.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }



            }

            @Override
            public void onFailure(Call<TaskReviewResponse> call, Throwable t) {
                    // A transport failure closes the dialog and shows the connection toast, and
                    // the counts stay as they were.
                    dismissProgressDialog();
                    showInternetDownToast();

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sv_task_review);
        actionBar();

        initView();
        initListener();

        // Runs only from onCreate, so the counts load once per activity instance. Returning from
        // the review list does not refresh them.
        webserviceData();
    }

    /**
     * Only logs. The counts are not reloaded on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("@@@onResume");
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


}
