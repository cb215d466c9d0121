/*
 * Shows a supervisor's end-of-shift summary: a header of fixed name, team, date, time and
 * scheduled versus actual durations, followed by a numbered list of tasks with their durations.
 * onCreateView inflates the layout and hands it to initView. initView fills every field, wires the
 * swipe button, and appends one row plus a divider to lnrMain for each entry from getTimeList.
 * Duration text is colored by row position rather than by its value.
 */
package com.nortetro.swipetask.fragment.superuser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.DailyTaskModel;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

public class EndOfSummaryReviewSupervisorFragment extends BaseManagerFragment {

    private TextView txtName, txtTeam, txtDate, txtTime, txtSheduledTime, txtActualTime;
    private EditText edtComment;
    private LinearLayout lnrMain;
    private Button btnSwipe;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supervisor_end_of_shift_summary_review, container, false);
        // The fields are assigned inside initView, so nothing else in the fragment may read them
        // before this returns.
        initView(view);
        return view;
    }

    private void initView(View view) {

        txtName = (TextView) view.findViewById(R.id.txtName);
        txtTeam = (TextView) view.findViewById(R.id.txtTeam);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtTime = (TextView) view.findViewById(R.id.txtTime);
        txtSheduledTime = (TextView) view.findViewById(R.id.txtSheduledTime);
        txtActualTime = (TextView) view.findViewById(R.id.txtActualTime);
        edtComment = (EditText) view.findViewById(R.id.edtComment);
        lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
        btnSwipe = (Button) view.findViewById(R.id.btnSwipe);


        txtName.setText("Ian Kerr");
        txtTeam.setText("Team Alpha");
        txtDate.setText("(06/09/16)");
        txtTime.setText("13:55");
        txtSheduledTime.setText("6 hours 30 minutes");
        txtActualTime.setText("6 hours 30 minutes");

        // A right swipe returns through the activity's back handling; the other directions do
        // nothing.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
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

        // Rows are appended after whatever lnrMain already holds from its layout. Nothing clears
        // it, so each initView call on the same view adds another full set.
        List<DailyTaskModel> timeList = getTimeList();
        for (int h = 0; h < timeList.size(); h++) {
            View view1 = LayoutInflater.from(getContext()).inflate(R.layout.row_superuser_end_of_summary_review, null);
            TextView txtNumber = (TextView) view1.findViewById(R.id.txtNumber);
            TextView txtTitle = (TextView) view1.findViewById(R.id.txtTitle);
            TextView txtMinute = (TextView) view1.findViewById(R.id.txtMinute);

            txtTitle.setText(timeList.get(h).getTaskname());
            // Each entry keeps its duration text in the task ID field, so that is what the minute
            // column shows.
            txtMinute.setText(timeList.get(h).getTaskId());

            // Color depends only on the zero-based index. With the eight entries from getTimeList,
            // rows 2, 5 and 6 are green, rows 7 and 8 use R.color.marron, and rows 1, 3 and 4 are
            // black.
            if (h == 1 || h == 4 || h == 5) {
                txtMinute.setTextColor(getResources().getColor(R.color.green));
            } else if (h == 6 || h == 7) {
                txtMinute.setTextColor(getResources().getColor(R.color.marron));
            } else {
                txtMinute.setTextColor(getResources().getColor(R.color.black));
            }

            // Displayed numbers are one-based, so h = 0 shows 1.
            txtNumber.setText(String.valueOf(h + 1));
            // A divider follows every row, the last one included; unlike the help lists, none is
            // hidden.
            LinearLayout view2 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.section_divider, null);
            lnrMain.addView(view1);
            lnrMain.addView(view2);

        }

    }

    /**
     * Eight entries, each pairing a task name with a duration string kept in the task ID field.
     * The strings are shown as they are and never parsed into numbers.
     */
    public List<DailyTaskModel> getTimeList() {
        List<DailyTaskModel> list = new ArrayList<>();
        DailyTaskModel model = new DailyTaskModel();
        model.setTaskId("30 mins");
        model.setTaskname("Throw rubbish & wipe signage");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("45 mins");
        model.setTaskname("Sweep & mop floor at arcade");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("30 mins");
        model.setTaskname("Wipe raling at Conference room");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("75 mins");
        model.setTaskname("Wipe glass door at B1");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("40 mins");
        model.setTaskname("Wipe signage & dusting at Arcade");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("45 min");
        model.setTaskname("Sweep & mop floor at Conference room");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("70 mins");
        model.setTaskname("Throw rubbish & clean Pantry");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("65 min");
        model.setTaskname("Sport cleaning & wipe windows at Conference room");
        list.add(model);
        return list;
    }

}
