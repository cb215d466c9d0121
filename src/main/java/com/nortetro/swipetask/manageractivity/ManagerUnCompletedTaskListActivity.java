/*
 * Lists the tasks of a crew that arrives as a CrewListModel in the intent, titled as uncompleted
 * or reassign tasks according to an intent flag that is also passed on to the detail screen. Tasks
 * are sorted by today's date joined with each task's start time. Tapping a row opens
 * ManagerUnCompletedTaskDetails for a result; when it returns OK with a task id, that task is
 * removed from the in-memory model and the list is redrawn. All data comes from the intent.
 */
package com.nortetro.swipetask.manageractivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.CrewListModel;
import com.nortetro.swipetask.model.CrewListSubTaskDetailsModel;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.MyUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ManagerUnCompletedTaskListActivity extends BaseManagerActivity {
    private TextView emptryView;
    private TextView txtName;
    private ImageView imageView;
    private LinearLayout lnrTaskList;

    private CrewListModel model = null;


    /**
     * Intent extra key for the Serializable CrewListModel.
     */
    public static String TAG_DATA = "DataClassModel";
    public static String TAG_IS_UNCOMPLETED = "isUnCompleted";

    private boolean isUncompleted = true;
    /**
     * Request code that onActivityResult checks before it handles a returned task id.
     */
    private static int REQUEST_CODE = 1;


    public void getTaskDetails() {
        // The list is cleared first so a redraw after a result does not duplicate rows.
        lnrTaskList.removeAllViews();
        if (model != null && model.getTask_details().size() > 0) {

            emptryView.setVisibility(View.GONE);
            lnrTaskList.setVisibility(View.VISIBLE);

            /**
             * Parse the date to make sorting easy
             */

            for (int i = 0; i < model.getTask_details().size(); i++) {
                // The sort time is today's date plus the start time with ":00" appended, e.g.
                // start "09:30" becomes "<current date> 09:30:00". A task with no start time keeps
                // whatever mTaskDateTime it already had.
                if (model.getTask_details().get(i).getStart_time() != null && !TextUtils.isEmpty(model.getTask_details().get(i).getStart_time())) {
                    Date sDate = MyUtils.getMySystemDate(MyUtils.getCurrentDate() + " " + model.getTask_details().get(i).getStart_time() + ":00");
                    model.getTask_details().get(i).setmTaskDateTime(sDate);
                }
            }
            //Sort the data according to start times
            Collections.sort(model.getTask_details(), new CustomComparator());

            // Rows are built after sorting, so the number shown and the captured position both
            // follow the sorted order.
            for (int i = 0; i < model.getTask_details().size(); i++) {

                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_review_task, null, false);
                TextView txtNumber = (TextView) v.findViewById(R.id.txtNumber);
                TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
                RelativeLayout relAddNew = (RelativeLayout) v.findViewById(R.id.relAddNew);

                txtTitle.setText(model.getTask_details().get(i).getTask_name());
                txtNumber.setText(String.valueOf(i + 1));

                LinearLayout divider = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.section_divider_no_dp, null);

                final int position = i;
                relAddNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i1 = new Intent(getApplicationContext(), ManagerUnCompletedTaskDetails.class);
                        // Only the task id is passed; the details screen returns the same id under
                        // TAG_MODEL_ID when it finishes with RESULT_OK.
                        i1.putExtra(ManagerUnCompletedTaskDetails.TAG_MODEL, model.getTask_details().get(position).getTask_id());
                        i1.putExtra(ManagerUnCompletedTaskDetails.TAG_IS_UNCOMPLETED, isUncompleted);
                        startActivityForResult(i1, REQUEST_CODE);
                    }
                });

                lnrTaskList.addView(v);
                lnrTaskList.addView(divider);

            }
        } else {
            emptryView.setVisibility(View.VISIBLE);
            lnrTaskList.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the views and fills in the crew name and photo; model must be non-null, which onCreate
     * checks. Disk caching is off, so the photo is fetched again each time the screen opens.
     */
    public void inti() {

        txtName = (TextView) findViewById(R.id.txtName);
        imageView = (ImageView) findViewById(R.id.imageView);
        lnrTaskList = (LinearLayout) findViewById(R.id.lnrTaskList);
        emptryView = (TextView) findViewById(R.id.emptryView);

        txtName = (TextView) findViewById(R.id.txtName);

        txtName.setText(model.getCrew_first_name() + " " + model.getCrew_last_name());

        Glide.with(getApplicationContext())
                .load(model.getImage_url() + model.getCrew_image_name())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>(100, 100) {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        imageView.setImageBitmap(resource);
                    }
                });

    }

    /**
     * Orders tasks by mTaskDateTime, earliest first; tasks with a null value go last.
     */
    public class CustomComparator implements Comparator<CrewListSubTaskDetailsModel> {
        @Override
        public int compare(CrewListSubTaskDetailsModel o1, CrewListSubTaskDetailsModel o2) {
            return MyUtils.compareNullsLast(o1.getmTaskDateTime(), o2.getmTaskDateTime());
        }
    }

    /**
     * Removes the task returned by the details screen and redraws the list
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
               // Expects an int extra under TAG_MODEL_ID; only the first task with that id is
               // removed, and the list is redrawn even if none matches.
               int id= data.getExtras().getInt(ManagerUnCompletedTaskDetails.TAG_MODEL_ID);

               for (int i=0;i<model.getTask_details().size();i++)
               {
                   if (model.getTask_details().get(i).getTask_id()==id)
                   {
                       model.getTask_details().remove(i);
                       break;
                   }
               }
                getTaskDetails();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_task_list);
        actionBar();
        model = (CrewListModel) getIntent().getExtras().getSerializable(TAG_DATA);
        // Defaults to true when the extra is absent, giving the uncompleted-tasks title.
        isUncompleted = getIntent().getBooleanExtra(TAG_IS_UNCOMPLETED, true);

        if (isUncompleted) {
            getSupportActionBar().setTitle(getString(R.string.activity_uncompleted_tasks));
        } else {
            getSupportActionBar().setTitle(getString(R.string.activity_reassign_tasks));
        }

        // With no model the views are never filled, and the screen keeps its layout defaults.
        if (model != null) {
            inti();
            getTaskDetails();
        }
    }

}
