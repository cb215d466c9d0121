/*
 * Builds a screen showing one team card whose inner list holds one row per member, each with a
 * selection icon and thin separators between rows. onCreateView inflates the layout and keeps the
 * swipe button and main container in fields. It then fills the container through initArea and
 * makes a right swipe on the button act as the activity's back press. The member rows come from
 * getTeamMyList. The other list builders each return a fresh in-memory list of DailyTaskModel
 * entries and share no state with the views.
 */
package com.nortetro.swipetask.fragment.superuser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.DailyTaskModel;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Its only state is the two views kept from the inflated layout, and both are reassigned on every
 * onCreateView.
 */
public class EditTeamFragment extends BaseManagerFragment {

    private Button btnSwipe;
    /**
     * Receives the team card built by initArea, so it must be assigned before initArea runs.
     */
    private LinearLayout lnrMain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_task, container, false);
        Toast.makeText(getActivity(), "fragment_template_task", Toast.LENGTH_SHORT).show();
        btnSwipe = (Button) view.findViewById(R.id.btnSwipe);
        lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
        // This call must come after lnrMain is found, since initArea appends its card to that
        // field; if the field were still null, the append would throw.
        initArea();

        // Only a right swipe does anything: it hands control to the activity's back handling, the
        // same as the system back key. The other three directions are left empty.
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
        return view;
    }

    private void initArea() {
        // The card is inflated without a parent, so the layout attributes on its root in XML are
        // not applied. It takes the container's default layout params when it is added to lnrMain
        // at the end.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_tamplate_task, null);
        RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        LinearLayout lnrTaskList = (LinearLayout) view.findViewById(R.id.lnrTaskList);
        // Image and description are hidden, so the card shows only the title above the member
        // list. The description text set below stays invisible.
        imageView.setVisibility(View.GONE);
        txtDesc.setVisibility(View.GONE);

        txtTitle.setText("Team Alpha");
        txtDesc.setText("Piaza area");

        txtDesc.setVisibility(View.GONE);

        // Only the display names are read from these entries; their IDs are never used here, so
        // repeated IDs in the list do not affect the rows.
        List<DailyTaskModel> taskList = getTeamMyList();
        for (int i = 0; i < taskList.size(); i++) {

            // A new row is inflated for each member and filled with that member's name and the
            // selection icon.
            View view1 = LayoutInflater.from(getContext()).inflate(R.layout.row_add_new, null);
            TextView txtTitle1 = (TextView) view1.findViewById(R.id.txtTitle);
            ImageView imageView1 = (ImageView) view1.findViewById(R.id.imageView);
            txtTitle1.setText(taskList.get(i).getTaskname());
            imageView1.setImageResource(R.mipmap.select_icon);

            // one-pixel separator, hidden after the last row
            View vw = new View(getContext());
            // The height of 1 is in raw pixels, not density-independent units, so the line stays
            // one device pixel thick on every screen.
            LinearLayout.LayoutParams layoutParamsTop = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            vw.setLayoutParams(layoutParamsTop);
            // True only on the final index. With eight members, i = 7 gives 8 >= 8, so seven
            // separators are drawn and the eighth, being GONE, takes no space.
            if ((i + 1) >= taskList.size()) {
                vw.setVisibility(View.GONE);
            } else {
                vw.setBackgroundColor(0x66728C93);
            }
            // The row is added before its separator, so the container alternates row, separator,
            // row, and ends with the hidden separator.
            lnrTaskList.addView(view1);
            lnrTaskList.addView(vw);
        }
        // The card is appended and nothing clears lnrMain first, so a second initArea call on the
        // same view would add a second card.
        lnrMain.addView(view);

    }


    /**
     * Returns a new list of four entries, each with an ID and a recurrence label stored in the
     * task name field. A fresh list is built on every call, so changes a caller makes to one list
     * do not carry over.
     */
    public List<DailyTaskModel> getRecrurringList() {
        List<DailyTaskModel> list = new ArrayList<>();
        DailyTaskModel model = new DailyTaskModel();
        model.setTaskId("0125");
        model.setTaskname("Daily");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("5545");
        model.setTaskname("Weekly");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("34343");
        model.setTaskname("Monthly");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("324465");
        model.setTaskname("Yearly");
        list.add(model);


        return list;
    }

    /**
     * Builds seven template task entries, each an ID plus a task name, in a fixed order.
     */
    public List<DailyTaskModel> getTamplateTaskList() {
        List<DailyTaskModel> list = new ArrayList<>();
        DailyTaskModel model = new DailyTaskModel();
        model.setTaskId("0125");
        model.setTaskname("Throw rubbish & wipe signage");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("5545");
        model.setTaskname("Wipe railing");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("34343");
        model.setTaskname("Throw rubbish & clean panty");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("324465");
        model.setTaskname("Wipe furniture & windows glass");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("44646");
        model.setTaskname("Swipe & mop the floor");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("54656");
        model.setTaskname("Vacuum & rack the carpats");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("76745");
        model.setTaskname("Wash toilets");
        list.add(model);
        return list;
    }

    /**
     * Returns two team entries. Each team name goes in the task name field, and members go in a
     * nested list through setMemberList: two members for the first team and seven for the second.
     * No IDs are set on teams or members.
     */
    public List<DailyTaskModel> getTeamList() {
        List<DailyTaskModel> list = new ArrayList<>();
        DailyTaskModel model = new DailyTaskModel();

        model.setTaskname("Team Alpha");
        ArrayList<DailyTaskModel> teamMemberList = new ArrayList<>();
        DailyTaskModel model1 = new DailyTaskModel();
        model1.setTaskname("Alex Reed");
        teamMemberList.add(model1);
        model1 = new DailyTaskModel();
        model1.setTaskname("Ben Carter");
        teamMemberList.add(model1);
        model.setMemberList(teamMemberList);
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskname("Team Beta");

        // A new list is made rather than clearing the old one, because the first team still holds
        // a reference to it; clearing it would empty the first team's members.
        teamMemberList = new ArrayList<>();
        model1 = new DailyTaskModel();
        model1.setTaskname("Chris Dale");
        teamMemberList.add(model1);
        model1 = new DailyTaskModel();
        model1.setTaskname("Dana Ford");
        teamMemberList.add(model1);
        model1 = new DailyTaskModel();
        model1.setTaskname("Eve Grant");
        teamMemberList.add(model1);
        model1 = new DailyTaskModel();
        model1.setTaskname("Fay Hart");
        teamMemberList.add(model1);

        model1 = new DailyTaskModel();
        model1.setTaskname("Test A");
        teamMemberList.add(model1);
        model1 = new DailyTaskModel();
        model1.setTaskname("Test B");
        teamMemberList.add(model1);
        model1 = new DailyTaskModel();
        model1.setTaskname("Test C");
        teamMemberList.add(model1);
        model.setMemberList(teamMemberList);

        list.add(model);
        return list;
    }

    /**
     * Source of the member rows drawn by initArea: eight entries, in the order they appear on
     * screen.
     */
    public List<DailyTaskModel> getTeamMyList() {
        List<DailyTaskModel> list = new ArrayList<>();
        DailyTaskModel model = new DailyTaskModel();
        model.setTaskId("0125");
        model.setTaskname("Chris Dale");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("5545");
        model.setTaskname("Gina Ives");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("34343");
        model.setTaskname("Hana Jones");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("324465");
        model.setTaskname("Eve Grant");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("44646");
        model.setTaskname("Fay Hart");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("54656");
        model.setTaskname("Dana Ford");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("54656");
        model.setTaskname("Alex Reed");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("54656");
        model.setTaskname("Ben Carter");
        list.add(model);
        return list;
    }

    /**
     * Six consecutive half-hour slot labels, each stored in the task name field and paired with an
     * ID.
     */
    public List<DailyTaskModel> getTimeList() {
        List<DailyTaskModel> list = new ArrayList<>();
        DailyTaskModel model = new DailyTaskModel();
        model.setTaskId("0125");
        model.setTaskname("08:00 am - 08:30 am");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("5545");
        model.setTaskname("08:30 am - 09:00 am");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("34343");
        model.setTaskname("09:00 am - 09:30 am");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("324465");
        model.setTaskname("09:30 am - 10:00 am");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("44646");
        model.setTaskname("10:00 am - 10:30 am");
        list.add(model);

        model = new DailyTaskModel();
        model.setTaskId("54656");
        model.setTaskname("10:30 am - 11:00 am");
        list.add(model);
        return list;
    }

}
