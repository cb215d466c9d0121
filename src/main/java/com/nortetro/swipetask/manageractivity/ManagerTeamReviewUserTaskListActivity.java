/*
 * Shows one crew member's reviewable tasks to a supervisor. On creation it reads the crew and task
 * type from the intent, requests the review list from the server with supervisor id, task type and
 * crew id as headers, and on success stores the returned issues in the local database unless a
 * sync for that crew is running. The rows on screen are always read back from the database as
 * top-level tasks (parent id 0), so onResume can redraw them after a detail screen changes
 * ratings. When the screen is left by the toolbar or the back button, each rated task's rating is
 * copied to all its descendants, and then SyncService is started.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.mInterface.SyncService;
import com.nortetro.swipetask.model.CrewModel;
import com.nortetro.swipetask.model.Responce.LoginResponse;
import com.nortetro.swipetask.model.Responce.ReviewTaskListResponse;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.model.header.HeaderData;
import com.nortetro.swipetask.service.ServiceGenerator;
import com.nortetro.swipetask.service.SwipeTaskAppService;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Constant;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Response;

public class ManagerTeamReviewUserTaskListActivity extends BaseManagerActivity {
    /**
     * Intent extra key for the Serializable CrewModel; its crew id drives every database query and
     * the crew_id header.
     */
    public static String TAG_DATA = "user_data";
    /**
     * Intent extra key for the task type string, which is sent as the task_type header.
     */
    public static String TAG_TYPE = "user_type";

    private TextView emptryView;
    private TextView txtName;
    private ImageView imageView;
    private LinearLayout lnrTaskList;

    private String typeTask = "";

    private CrewModel crewModel = null;
    private List<TaskListModel> mTaskList = null;
    /**
     * Set by setListData; onResume redraws only after the first server response, so the resume
     * that follows onCreate does not draw from the database before it has been filled.
     */
    boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_task_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (crewModel != null) {
                    // Reloads the top-level tasks from the database instead of reusing mTaskList,
                    // so ratings saved by detail screens are included before they are propagated.
                    mTaskList = DatabaseCommands.getSVTaskList(0L, crewModel.getCrewId().intValue());
                    updateRatingForTaskArray(mTaskList);
                }
                finish();
            }
        });

        // The extras must be present and hold TAG_DATA, because getWebServiceData reads
        // crewModel.getCrewId() without a null check.
        crewModel = (CrewModel) getIntent().getExtras().getSerializable(TAG_DATA);
        typeTask = getIntent().getExtras().getString(TAG_TYPE);

        initView();
        getWebServiceData();
    }

    private void getWebServiceData() {
        // The dialog is dismissed in both onResponse and onFailure, so it is closed whichever way
        // the call ends.
        showProgressDialog();
        // Key/value pairs handed to ServiceGenerator.createService for this request.
        ArrayList<HeaderData> list = new ArrayList<>();

        HeaderData data = new HeaderData();
        data.setKeyName("sv_id");
        data.setValueName(String.valueOf(Preferences.getUserId(getApplicationContext())));
        list.add(data);

        HeaderData dataTaskType = new HeaderData();
        dataTaskType.setKeyName("task_type");
        dataTaskType.setValueName(typeTask);
        list.add(dataTaskType);

        HeaderData dataCrewID = new HeaderData();
        dataCrewID.setKeyName("crew_id");
        dataCrewID.setValueName(String.valueOf(crewModel.getCrewId()));
        list.add(dataCrewID);

        // Create the API service with the request headers
        SwipeTaskAppService mBaseApiService = ServiceGenerator.createService(getApplicationContext(),
                SwipeTaskAppService.class, "https://api.taskapp.example", true, list);

        // Review task list API
        Call<ReviewTaskListResponse> responseReviewTaskList = mBaseApiService.getTeamUserReviewTaskList();
        responseReviewTaskList.enqueue(new retrofit2.Callback<ReviewTaskListResponse>() {
            @Override
            public void onResponse(Call<ReviewTaskListResponse> call, Response<ReviewTaskListResponse> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    ReviewTaskListResponse rbdy = response.body();
                    if (rbdy != null) {
                        setListData(rbdy);
                    }

                } else if (Constant.mErrorCode.contains(response.code())) {
                    showInternetDownToast();
                } else {
                    // Any other error body is parsed as a LoginResponse so its message can be
                    // shown; a read or parse exception is only printed.
                    try {
                        Logger.e("@@@Unsuccessfull");
                        String jsonResponse = response.errorBody().string();
                        if (!TextUtils.isEmpty(jsonResponse)) {
                            LoginResponse lRespo = new Gson().fromJson(jsonResponse, LoginResponse.class);
                            Toast.makeText(getApplicationContext(), lRespo.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ReviewTaskListResponse> call, Throwable t) {
                dismissProgressDialog();
                showInternetDownToast();
            }
        });
    }

    /**
     * Returns the direct children of task id by filtering every local SV task of this crew on
     * parent id; the full crew list is loaded again on each call, so each level of recursion in
     * getchildidforid repeats the query.
     */
    private List<TaskListModel> getchildfortaskid(final long id) {

        Predicate somePredicate = new Predicate<TaskListModel>() {
            public boolean apply(@Nullable TaskListModel taskListModel) {
                return taskListModel.getParent_id() == id;

            }
        };

        List<TaskListModel> aList = DatabaseCommands.getAllSVLocalTask(crewModel.getCrewId().intValue());
        List<TaskListModel> myList = Lists.newArrayList(Iterables.filter(aList, somePredicate));
        return myList;
    }


    /**
     * Depth-first walk that appends every descendant of mId to mModel and returns that same list.
     * A child with getChildTaskCount() > 0 has its own subtree added right after it, before the
     * next sibling. For example, task 5 with children 7 (which has child 9) and 8 yields [7, 9,
     * 8]. The task mId itself is not added.
     */
    private List<TaskListModel> getchildidforid(long mId, List<TaskListModel> mModel) {

        List<TaskListModel> mModel2;

        mModel2 = getchildfortaskid(mId);


        for (int i = 0; i < mModel2.size(); i++) {
            TaskListModel mModelNew = mModel2.get(i);
            if (mModelNew.getChildTaskCount() > 0) {
                mModel.add(mModelNew);
                getchildidforid(mModelNew.getTask_id(), mModel);
            } else {
                mModel.add(mModelNew);
            }

        }

        return mModel;
    }


    private void initView() {
        txtName = (TextView) findViewById(R.id.txtName);
        imageView = (ImageView) findViewById(R.id.imageView);
        lnrTaskList = (LinearLayout) findViewById(R.id.lnrTaskList);
        emptryView = (TextView) findViewById(R.id.emptryView);

        // The blank message stays visible and the list hidden until setListData has data to show.
        emptryView.setText(getString(R.string.message_blank));
        emptryView.setVisibility(View.VISIBLE);
        lnrTaskList.setVisibility(View.GONE);
    }

    /**
     * Set values which comes from server
     *
     * @param details
     */

    private void setListData(ReviewTaskListResponse details) {

        dataLoaded = true;
        // Null names become empty strings so the text never reads "null"; with both missing the
        // view shows a single space.
        String FirstName = "";
        String LastName = "";

        if (details.getCrew_first_name() != null) {
            FirstName = details.getCrew_first_name();
        }

        if (details.getCrew_last_name() != null) {
            LastName = details.getCrew_last_name();
        }

        txtName.setText(FirstName + " " + LastName);

        // The photo URL is the base URL plus the file name; the bitmap is decoded at 100x100 and
        // set on imageView when it is ready.
        Glide.with(getApplicationContext())
                .load(details.getCrew_image_url() + details.getCrew_image_name())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        imageView.setImageBitmap(resource);
                    }
                });

        // While a sync for this crew is in progress the server data is not written, so local
        // ratings not yet uploaded are kept and the screen shows the existing rows.
        if (!DatabaseCommands.checkSVSyncingProcessIsGoingOnforCrewId(crewModel.getCrewId())) {
            DatabaseCommands.deleteImage(crewModel.getCrewId().intValue());
            // This crew's old rows are deleted before the fresh issues and their images are
            // inserted for this crew.
            DatabaseCommands.deleteSVTaskList(crewModel.getCrewId());
            DatabaseCommands.insertSVTask_List(details.getIssues(), crewModel.getCrewId());
        /*Insert Image here*/
            DatabaseCommands.insertSVTaskImage_List(details.getIssues(), crewModel.getCrewId());
        }
        updateData();
    }

    /**
     * Rebuilds every row from the database each time; removeAllViews keeps repeated calls from
     * onResume from stacking duplicate rows.
     */
    private void updateData() {
        mTaskList = DatabaseCommands.getSVTaskList(0L, crewModel.getCrewId().intValue());

        Logger.e("@@@@@ DB DONE");
        if (mTaskList != null && mTaskList.size() > 0) {
            emptryView.setVisibility(View.GONE);
            lnrTaskList.setVisibility(View.VISIBLE);
        } else {
            emptryView.setText(getString(R.string.message_task_not_found));
            emptryView.setVisibility(View.VISIBLE);
            lnrTaskList.setVisibility(View.GONE);
        }

        if (mTaskList != null && mTaskList.size() > 0) {

            lnrTaskList.removeAllViews();

            for (int i = 0; i < mTaskList.size(); i++) {
                final TaskListModel taskModel = mTaskList.get(i);
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_review_task, null, false);
                TextView txtNumber = (TextView) v.findViewById(R.id.txtNumber);
                TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
                ImageView imgStar = (ImageView) v.findViewById(R.id.imgStar);
                RelativeLayout relAddNew = (RelativeLayout) v.findViewById(R.id.relAddNew);

                LinearLayout divider = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.section_divider_no_dp, null);

                imgStar.setVisibility(View.VISIBLE);

                // A filled star only when getIstaskreviewed() is 1; any other value shows the
                // empty star.
                if (taskModel.getIstaskreviewed() == 1) {
                    imgStar.setImageResource(R.mipmap.star_on);
                } else {
                    imgStar.setImageResource(R.mipmap.star_off);
                }

                txtTitle.setText(taskModel.getTask_name());
                // Rows are numbered from 1 in database order, and the same number is passed to the
                // detail screen as a string.
                txtNumber.setText(String.valueOf(i + 1));

                // A final copy of the loop index, so each listener captures its own row's number.
                final int position = i;
                relAddNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i1 = new Intent(getApplicationContext(), ManagerTeamReviewUserTaskDetailActivity.class);
                        i1.putExtra(ManagerTeamReviewUserTaskDetailActivity.TAG_NUMBER, String.valueOf(position + 1));
                        i1.putExtra(ManagerTeamReviewUserTaskDetailActivity.TAG_TASK, taskModel);
                        i1.putExtra(ManagerTeamReviewUserTaskDetailActivity.TAG_CREW_MODEL, crewModel);
                        startActivity(i1);
                    }
                });

                lnrTaskList.addView(v);
                lnrTaskList.addView(divider);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // This mirrors the toolbar navigation, except that super runs before the ratings are
        // propagated.
        super.onBackPressed();
        if (crewModel != null) {
            mTaskList = DatabaseCommands.getSVTaskList(0L, crewModel.getCrewId().intValue());
            updateRatingForTaskArray(mTaskList);
        }
    }

    /**
     * For each task: if it is rated (> 0), it and all its descendants receive that rating; if it
     * is unrated, its direct children are loaded and handled the same way, so the walk goes down
     * until it finds rated tasks. Example: unrated task 1 has child 2 rated 4.0, and task 2 has
     * child 3; tasks 2 and 3 are written with 4.0. SyncService is started at the end of every
     * call, including each recursive one and an empty list.
     */
    private void updateRatingForTaskArray(List<TaskListModel> mTasks) {
        if (mTasks != null && mTasks.size() > 0) {
            for (int i = 0; i < mTasks.size(); i++) {
                TaskListModel model = mTasks.get(i);
                if (model.getRating() > 0.0) {
                    List<TaskListModel> mModel2 = new ArrayList<>();

                    getchildidforid(model.getTask_id(), mModel2);
                    // The rated task is added after its descendants so the update covers the whole
                    // subtree, root included.
                    mModel2.add(model);
                    if (mModel2.size() > 0) {
                        DatabaseCommands.updateRatingWithRate(model.getRating(), mModel2);
                    }
                } else {
                    List<TaskListModel> mTasksNew = DatabaseCommands.getSVTaskList(model.getTask_id(), crewModel.getCrewId().intValue());
                    updateRatingForTaskArray(mTasksNew);
                }
            }
        }

        Intent i = new Intent(getApplicationContext(), SyncService.class);
        startService(i);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume, because setListData draws the list once the server answers.
        if (dataLoaded) {
            updateData();
        }
    }
}
