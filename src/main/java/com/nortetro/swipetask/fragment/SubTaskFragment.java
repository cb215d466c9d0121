/*
 * Shows one task's header (number, name, area, location and allocated time span) above a list of
 * its child tasks read from the database. onCreateView reads the task and its number from the
 * arguments and loads the child list, initView binds the views and the swipe button, and onResume
 * rebuilds every row through setData, so the list is re-read into views each time the fragment
 * returns to the foreground. A tap on an enabled or completed row opens either another
 * SubTaskFragment, when that row has children of its own, or a SubTaskDetailFragment. Pause, stop
 * and destroy all go through stopTimer.
 */
package com.nortetro.swipetask.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetro.swipetask.MainActivity;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.database.DatabaseCommands;
import com.nortetro.swipetask.model.SubTaskModel;
import com.nortetro.swipetask.model.TaskListModel;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.MyUtils;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;
import com.nortetro.swipetask.utility.TimeCounter;
import com.nortetro.swipetask.utility.TimeCounterColorCode;

import java.util.List;

public class SubTaskFragment extends BaseFragment {

    /**
     * Argument key for the 1-based number shown in the circular badge; it is also written for the
     * next fragment when a row is opened.
     */
    public static String TAG_NUMBER = "TaskNumber";
    /**
     * Argument key for the serialized TaskListModel whose children this fragment lists.
     */
    public static String TAG_TASK = "Task";
    LinearLayout subTaskContainer;
    private TextView circularTextView,txtTaskName,txtAreaName,txtLocation,txtAllocatedTime;

    private Toast toast;

    private int mNumber=0;
    private long mTaskId=0;
    private String mTaskName;
    private TaskListModel mTask;
    private List<TaskListModel> mList;
    /**
     * Counters that stopTimer cancels when they are set; only their cancellation is handled here.
     */
    private TimeCounter.CounterClass mCounter;
    private List<SubTaskModel> mDataTeam;
    private TimeCounterColorCode.CounterClass mCounterForColorCode;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        showCounter();
        View view=inflater.inflate(R.layout.fragment_sub_task, container, false);
        Bundle bundle=getArguments();
        if(bundle != null){
            // When arguments exist they must hold a task under TAG_TASK, because its id and name
            // are read straight away.
            mTask=(TaskListModel) bundle.getSerializable(TAG_TASK);
            mTaskId=mTask.getTask_id();
            mTaskName=mTask.getTask_name();
            mNumber=bundle.getInt(TAG_NUMBER);
            // The child rows come from the database by the parent's id, so this list, not the
            // bundle, decides which rows are drawn.
            mList= DatabaseCommands.getTaskList(mTaskId,false);
        }
        initView(view);
        return view;
    }
    private void initView(View view){
        Button button = (Button) view.findViewById(R.id.btnSwipe);
        subTaskContainer=(LinearLayout)view.findViewById(R.id.lnrSubTasklayout);
        circularTextView = (TextView) view.findViewById(R.id.txtNumber);
        txtTaskName=(TextView)view.findViewById(R.id.txtTaskName);
        txtAreaName=(TextView)view.findViewById(R.id.txtAreaName);
        txtLocation=(TextView)view.findViewById(R.id.txtLocation);
        txtAllocatedTime=(TextView)view.findViewById(R.id.txtAllocatedTime);
        button.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                // A right swipe on the button acts like the back key. When this fragment was
                // opened from a row, that returns to the parent list. The other swipe directions
                // do nothing.
                getActivity().onBackPressed();
            }
            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeTop() {

            }

        });
    }
    /**
     * Fills the header from mTask and then clears and re-inflates one row plus one divider per
     * child. Clearing first keeps the rows from doubling up when onResume runs again.
     */
    private void setData(){
        circularTextView.setText(String.valueOf(mNumber));
        if(mTask!=null) {
            txtAreaName.setText(mTask.getArea());
            txtLocation.setText(mTask.getLocation());
            txtTaskName.setText(mTaskName);
            String fromTime = MyUtils.getAllocatedTime(mTask.getStart_date_system());
            String toTime = MyUtils.getAllocatedTime(mTask.getEnd_date_system());
            // Integer division by 60 drops any remainder, so a system duration of 5430 shows as 90
            // mins.
            long time = mTask.getSystem_duration() / 60;
            txtAllocatedTime.setText(fromTime + " - " + toTime + "       " + time +  " mins");
        }
        subTaskContainer.removeAllViews();
        for(int i=0 ;i<mList.size();i++){
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            View rowView = mInflater.inflate(R.layout.row_daily_task_complete,null);
            LinearLayout lnrSuperTask=(LinearLayout)rowView.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);
            TextView txtTitle=(TextView)rowView.findViewById(R.id.txtTitle);
            TextView txtNumber=(TextView)rowView.findViewById(R.id.txtNumber);
            ImageView imgView=(ImageView)rowView.findViewById(R.id.imgView);
            // The branches are checked in order, so an enabled task gets the arrow icon even when
            // it is complete. A complete task that is not enabled gets the selected icon, and an
            // incomplete task with enableTask 0 is greyed. Any other case keeps the layout's
            // default image.
            if(mList.get(i).getEnableTask()==1){
                imgView.setImageResource(R.mipmap.select_icon_arw);
            }else if(mList.get(i).is_task_complete()){
                imgView.setImageResource(R.mipmap.selected_icon);
            }else if(mList.get(i).getEnableTask()==0){
                txtTitle.setTextColor(Color.GRAY);
                imgView.setImageResource(R.mipmap.select_icon);
            }

            if(mList.get(i).getChildTaskCount()>0){
                // Shows the child count before the completed count, so 4 children with 1 done
                // reads "Name  (4/1 ) ".
                txtTitle.setText(mList.get(i).getTask_name() + "  (" +  mList.get(i).getChildTaskCount() + "/" + mList.get(i).getCompletedtaskcount() + " ) ");
            }else{
                txtTitle.setText(mList.get(i).getTask_name());
            }
            // Row numbers are 1-based, matching the number passed on when the row is opened.
            txtNumber.setText(""+(i+1));
            subTaskContainer.addView(rowView);
            LinearLayout lnr=(LinearLayout)mInflater.inflate(R.layout.section_divider_no_dp,null);
            // A divider is added after every row but only coloured between rows; after the last
            // row it is hidden, so nothing trails the list.
            if((i+1)<mList.size()) {
                lnr.setBackgroundColor(0x66728C93);
            }else{
                lnr.setVisibility(View.GONE);
            }
            subTaskContainer.addView(lnr);
            // The listener keeps a final copy of the loop index so each row opens its own entry in
            // mList.
            final int position=i;
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows that are neither enabled nor complete ignore taps.
                    if(mList.get(position).getEnableTask()==1 || mList.get(position).is_task_complete()) {
                        if(mList.get(position).getChildTaskCount()>0){
                            Fragment fragment = new SubTaskFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt(TAG_NUMBER, (position + 1));
                            bundle.putSerializable(TAG_TASK, mList.get(position));
                            fragment.setArguments(bundle);
                            // Opening a child with its own children pushes a new instance of this
                            // fragment, so the hierarchy can be walked down one level per tap.
                            addMyFragmentRefresh(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        } else {
                            Fragment fragment = new SubTaskDetailFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt(TAG_NUMBER, (position + 1));
                            bundle.putSerializable(TAG_TASK, mList.get(position));
                            fragment.setArguments(bundle);
                            addMyFragmentRefresh(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        }
                    }

                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Cancels whichever counters are set and resets the activity's shared counter text. Because
     * this runs from onPause, onStop and onDestroy, it can run several times in a row, and the
     * null checks keep that harmless.
     */
    private void stopTimer() {
        if (mCounter != null) {
            mCounter.cancel();
            mCounter.onStopCounter();
        }
        if (mCounterForColorCode != null) {
            mCounterForColorCode.cancel();
            mCounterForColorCode.onStopCounter();
        }
        MainActivity.txtCounter.setText("00:00:00");
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

}
