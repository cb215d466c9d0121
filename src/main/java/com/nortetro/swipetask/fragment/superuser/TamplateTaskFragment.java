/*
 * Builds a screen of five collapsible sections (template task, area, time, recurring and team),
 * each filled from a hard-coded list of DailyTaskModel items. onCreateView inflates the fragment
 * layout, stores the main LinearLayout in lnrMain, then calls one init method per section. Each
 * init method inflates the shared row_tamplate_task header, wires a click that swaps between the
 * item list and a one-line summary, adds one row plus one divider per item, and appends the
 * finished section to lnrMain. The get...List methods build a new in-memory list on every call and
 * touch no fragment state. A right swipe on btnSwipe leaves the screen through the activity's back
 * handling.
 */
package com.nortetro.swipetask.fragment.superuser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.nortetro.swipetask.utility.TagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the section builders; it relies on BaseManagerFragment for
 * addMyFragmentDoNotRef, which the team section uses to open its edit screen.
 */
public class TamplateTaskFragment extends BaseManagerFragment {

    /**
     * Vertical container that receives every section view. It is assigned in onCreateView and must
     * be set before any init method runs, because each one ends with lnrMain.addView.
     */
    private LinearLayout lnrMain;
    /**
     * Button that only carries the swipe gesture listener; no click listener is set on it.
     */
    private Button btnSwipe;

    /**
     * Builds the Area section: a header, one row per getAreaList entry, and a trailing add-new row
     * whose click only shows a toast.
     */
    private void initArea() {
        // Inflated with a null parent, so the header gets its layout params from lnrMain.addView
        // at the end rather than from the XML root.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_tamplate_task, null);
        RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        final TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        final LinearLayout lnrTaskList = (LinearLayout) view.findViewById(R.id.lnrTaskList);
        // The description starts hidden and acts as the summary that is visible only while the
        // item list is collapsed.
        txtDesc.setVisibility(View.GONE);
        txtTitle.setText("Area");
        txtDesc.setText("Piaza area");
        imageView.setImageResource(R.mipmap.area_icon);
        // Tapping the header hides the list and shows the summary when the list is visible,
        // otherwise the reverse. The starting visibility of lnrTaskList comes from the layout, so
        // that decides what the first tap does.
        relTemplateTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (lnrTaskList.getVisibility() == View.VISIBLE) {
                    lnrTaskList.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.VISIBLE);
                } else {
                    lnrTaskList.setVisibility(View.VISIBLE);
                    txtDesc.setVisibility(View.GONE);
                }
            }
        });

        // With the six area entries this loop adds twelve children to lnrTaskList, alternating row
        // and divider.
        List<DailyTaskModel> list = getAreaList();
        for (int i = 0; i < list.size(); i++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.row_add_new, null);
            TextView txtTitle1 = (TextView) row.findViewById(R.id.txtTitle);
            final ImageView imageView1 = (ImageView) row.findViewById(R.id.imageView);
            txtTitle1.setText(list.get(i).getTaskname());
            imageView1.setImageResource(R.mipmap.select_icon);

            // Divider is a plain View, full width and 1 pixel tall, since LayoutParams heights are
            // in pixels.
            View view1 = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view1.setLayoutParams(layoutParams);
            // Only dividers between rows are colored. The last one is still added but set GONE so
            // it takes no space: with 6 items, i = 0..4 get a colored divider and i = 5 a hidden
            // one. An empty list adds no rows and no dividers.
            if (i + 1 < list.size()) {
                view1.setBackgroundColor(0x66728C93);
            } else {
                view1.setVisibility(View.GONE);
            }
            // Adding the row before its divider keeps each divider directly below its row.
            lnrTaskList.addView(row);
            lnrTaskList.addView(view1);
        }

        // Extra row after the loop that reuses row_add_new. Only its relAddNew container is wired
        // here, so its txtTitle and imageView keep whatever the layout gives them.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.row_add_new, null);
        RelativeLayout relAddNew = (RelativeLayout) row.findViewById(R.id.relAddNew);
        relAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Add new clicked", Toast.LENGTH_LONG).show();
            }
        });
        lnrTaskList.addView(row);

        // The section is attached only after its list is fully built, so it shows up complete.
        lnrMain.addView(view);
    }

    /**
     * Same structure as the area section, fed by getRecrurringList and without an add-new row.
     * Four entries give eight children in lnrTaskList, with the last divider hidden.
     */
    private void initRecurring() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_tamplate_task, null);
        RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        final TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        final LinearLayout lnrTaskList = (LinearLayout) view.findViewById(R.id.lnrTaskList);
        txtDesc.setVisibility(View.GONE);
        txtTitle.setText("Recurring");
        // Summary text is a fixed string set here; it is not taken from the list.
        txtDesc.setText("Daily");
        imageView.setImageResource(R.mipmap.recurring_icon);
        relTemplateTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (lnrTaskList.getVisibility() == View.VISIBLE) {
                    lnrTaskList.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.VISIBLE);
                } else {
                    lnrTaskList.setVisibility(View.VISIBLE);
                    txtDesc.setVisibility(View.GONE);
                }
            }
        });

        List<DailyTaskModel> list = getRecrurringList();
        for (int i = 0; i < list.size(); i++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.row_add_new, null);
            TextView txtTitle1 = (TextView) row.findViewById(R.id.txtTitle);
            final ImageView imageView1 = (ImageView) row.findViewById(R.id.imageView);
            txtTitle1.setText(list.get(i).getTaskname());
            imageView1.setImageResource(R.mipmap.select_icon);

            View view1 = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view1.setLayoutParams(layoutParams);
            // For the four recurring entries, i = 0..2 get a colored divider and i = 3 a hidden
            // one.
            if (i + 1 < list.size()) {
                view1.setBackgroundColor(0x66728C93);
            } else {
                view1.setVisibility(View.GONE);
            }
            lnrTaskList.addView(row);
            lnrTaskList.addView(view1);
        }

        lnrMain.addView(view);
    }

    /**
     * Template task section. Unlike the others, its rows use row_tamplate_task_detail, which has a
     * second text line under the title.
     */
    private void initTamplateTask() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_tamplate_task, null);
        RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        final TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        final LinearLayout lnrTaskList = (LinearLayout) view.findViewById(R.id.lnrTaskList);
        txtDesc.setVisibility(View.GONE);
        txtTitle.setText("Template Task");
        txtDesc.setText("Sweep & mop the floor");
        imageView.setImageResource(R.mipmap.task_icon);
        relTemplateTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (lnrTaskList.getVisibility() == View.VISIBLE) {
                    lnrTaskList.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.VISIBLE);
                } else {
                    lnrTaskList.setVisibility(View.VISIBLE);
                    txtDesc.setVisibility(View.GONE);
                }
            }
        });

        List<DailyTaskModel> list = getTamplateTaskList();
        for (int i = 0; i < list.size(); i++) {
            // Each item row is inflated with a null parent and gets LinearLayout params when added
            // to lnrTaskList.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.row_tamplate_task_detail, null);
            TextView txtTitle1 = (TextView) row.findViewById(R.id.txtTitle);
            TextView txtDesc1 = (TextView) row.findViewById(R.id.txtDesc);
            final ImageView imageView1 = (ImageView) row.findViewById(R.id.imageView);
            txtTitle1.setText(list.get(i).getTaskname());
            // The second line shows the item's taskId string. For example, "0125" appears under
            // the first entry.
            txtDesc1.setText(list.get(i).getTaskId());
            imageView1.setImageResource(R.mipmap.select_icon);

            View view1 = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view1.setLayoutParams(layoutParams);
            // Seven entries: i = 0..5 get a colored divider and i = 6 a hidden one.
            if (i + 1 < list.size()) {
                view1.setBackgroundColor(0x66728C93);
            } else {
                view1.setVisibility(View.GONE);
            }
            lnrTaskList.addView(row);
            lnrTaskList.addView(view1);
        }

        lnrMain.addView(view);

    }

    /**
     * Team section: one row per team, each with a TagLayout holding one sub-row per member and an
     * edit link.
     */
    private void initTeam() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_tamplate_task, null);
        RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        final TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        final LinearLayout lnrTaskList = (LinearLayout) view.findViewById(R.id.lnrTaskList);
        txtDesc.setVisibility(View.GONE);
        txtTitle.setText("Team");
        txtDesc.setText("Team Alpha 1 2");
        imageView.setImageResource(R.mipmap.team_icon);
        relTemplateTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (lnrTaskList.getVisibility() == View.VISIBLE) {
                    lnrTaskList.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.VISIBLE);
                } else {
                    lnrTaskList.setVisibility(View.VISIBLE);
                    txtDesc.setVisibility(View.GONE);
                }
            }
        });

        List<DailyTaskModel> list = getTeamList();
        for (int i = 0; i < list.size(); i++) {
            // Passing a null root with attachToRoot false behaves like the two-argument inflate
            // used elsewhere, because there is no parent to attach to.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.row_tamplate_team_detail, null,
                    false);
            TextView txtTitle1 = (TextView) row.findViewById(R.id.txtTitle);
            final ImageView imageView1 = (ImageView) row.findViewById(R.id.imageView);
            TagLayout txtTeam = (TagLayout) row.findViewById(R.id.txtTeam);
            TextView txtEditTeam = (TextView) row.findViewById(R.id.txtEditTeam);
            txtTitle1.setText(list.get(i).getTaskname());
            imageView1.setImageResource(R.mipmap.select_icon);
            // Every team row's edit link opens a new EditTeamFragment through
            // addMyFragmentDoNotRef. No team data is handed to the fragment here.
            txtEditTeam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditTeamFragment fragment = new EditTeamFragment();
                    // 4097 = FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                    addMyFragmentDoNotRef(fragment, true, 4097);
                }
            });

            // The member list comes from getMemberList. getTeamList sets one on each team it
            // builds, so the loop has a list to walk for both teams.
            List<DailyTaskModel> subList = list.get(i).getMemberList();
            for (int j = 0; j < subList.size(); j++) {
                Log.e("TEST", "@@@" + j);
                View row1 = LayoutInflater.from(getContext()).
                        inflate(R.layout.row_subtask_team_row_task, null);
                TextView txtNumber = (TextView) row1.findViewById(R.id.txtNumber);
                TextView txtName = (TextView) row1.findViewById(R.id.txtName);
                // The shown number is the zero-based index: a team with two members shows 0 and 1.
                txtNumber.setText(String.valueOf(j));
                txtName.setText(subList.get(j).getTaskname());
                // Member sub-rows go into the team row's TagLayout, not into lnrTaskList, so
                // members stay grouped inside their team row.
                txtTeam.addView(row1);
            }

            View view1 = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view1.setLayoutParams(layoutParams);
            // Two teams: the first gets a colored divider and the second a hidden one.
            if (i + 1 < list.size()) {
                view1.setBackgroundColor(0x66728C93);
            } else {
                view1.setVisibility(View.GONE);
            }
            lnrTaskList.addView(row);
            lnrTaskList.addView(view1);
        }

        lnrMain.addView(view);


    }

    /**
     * Time section, built the same way as the area section but fed by getTimeList, with six rows
     * and no add-new row.
     */
    private void initTime() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.row_tamplate_task, null);
        RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        final TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        final LinearLayout lnrTaskList = (LinearLayout) view.findViewById(R.id.lnrTaskList);
        txtDesc.setVisibility(View.GONE);
        txtTitle.setText("Time");
        // The summary is a fixed string set here and is not read from getTimeList.
        txtDesc.setText("08:30 am - 09:30 am");
        imageView.setImageResource(R.mipmap.shift_icon);
        relTemplateTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (lnrTaskList.getVisibility() == View.VISIBLE) {
                    lnrTaskList.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.VISIBLE);
                } else {
                    lnrTaskList.setVisibility(View.VISIBLE);
                    txtDesc.setVisibility(View.GONE);
                }
            }
        });

        List<DailyTaskModel> list = getTimeList();
        for (int i = 0; i < list.size(); i++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.row_add_new, null);
            TextView txtTitle1 = (TextView) row.findViewById(R.id.txtTitle);
            final ImageView imageView1 = (ImageView) row.findViewById(R.id.imageView);
            txtTitle1.setText(list.get(i).getTaskname());
            imageView1.setImageResource(R.mipmap.select_icon);

            View view1 = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view1.setLayoutParams(layoutParams);
            if (i + 1 < list.size()) {
                view1.setBackgroundColor(0x66728C93);
            } else {
                view1.setVisibility(View.GONE);
            }
            lnrTaskList.addView(row);
            lnrTaskList.addView(view1);
        }

        lnrMain.addView(view);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_template_task, container, false);
        lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
        btnSwipe = (Button) view.findViewById(R.id.btnSwipe);
        // The listener is built with the hosting activity. Only onSwipeRight does anything; the
        // other three directions are left empty.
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

        // Call order sets the on-screen order. Each init appends to the end of lnrMain, so the
        // sections appear as Template Task, Area, Time, Recurring, Team.
        initTamplateTask();
        initArea();
        initTime();
        initRecurring();
        initTeam();

        return view;
    }

    /**
     * Returns a new list on each call, with four entries in the order Daily, Weekly, Monthly,
     * Yearly. That order drives the row order and decides which divider is hidden.
     */
    public List<DailyTaskModel> getRecrurringList() {
        List<DailyTaskModel> recurring = new ArrayList<>();
        DailyTaskModel dailyTaskModel = new DailyTaskModel();
        // Ids are plain strings. The same ids repeat across getAreaList, getTamplateTaskList and
        // getTimeList, so they identify an entry only within one list.
        dailyTaskModel.setTaskId("0125");
        dailyTaskModel.setTaskname("Daily");
        recurring.add(dailyTaskModel);

        // A new object is created before each add. Reusing one instance would add the same object
        // several times, and the later setters would overwrite every entry.
        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("5545");
        dailyTaskModel.setTaskname("Weekly");
        recurring.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("34343");
        dailyTaskModel.setTaskname("Monthly");
        recurring.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("324465");
        dailyTaskModel.setTaskname("Yearly");
        recurring.add(dailyTaskModel);

        return recurring;
    }

    /**
     * Returns six area entries. Only their names are displayed, and their order is the row order
     * in the Area section.
     */
    public List<DailyTaskModel> getAreaList() {
        List<DailyTaskModel> area = new ArrayList<>();
        DailyTaskModel dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("0125");
        dailyTaskModel.setTaskname("Entrance");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("5545");
        dailyTaskModel.setTaskname("Lobby (offices & corridor)");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("34343");
        dailyTaskModel.setTaskname("Plaza area");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("324465");
        dailyTaskModel.setTaskname("Lavel 1 - common area");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("44646");
        dailyTaskModel.setTaskname("Lavel 1 - classrooms");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("54656");
        dailyTaskModel.setTaskname("Lavel 1 - VIP office");
        area.add(dailyTaskModel);

        return area;
    }

    /**
     * Returns seven entries. This is the only list whose ids are shown on screen, as the second
     * line of each row.
     */
    public List<DailyTaskModel> getTamplateTaskList() {
        List<DailyTaskModel> area = new ArrayList<>();
        DailyTaskModel dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("0125");
        dailyTaskModel.setTaskname("Throw rubbish & wipe signage");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("5545");
        dailyTaskModel.setTaskname("Wipe railing");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("34343");
        dailyTaskModel.setTaskname("Throw rubbish & clean panty");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("324465");
        dailyTaskModel.setTaskname("Wipe furniture & windows glass");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("44646");
        dailyTaskModel.setTaskname("Swipe & mop the floor");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("54656");
        dailyTaskModel.setTaskname("Vacuum & rack the carpats");
        area.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("76745");
        dailyTaskModel.setTaskname("Wash toilets");
        area.add(dailyTaskModel);

        return area;
    }

    /**
     * Returns six back-to-back half-hour ranges stored as display names. Nothing parses them; they
     * are shown as text.
     */
    public List<DailyTaskModel> getTimeList() {
        List<DailyTaskModel> time = new ArrayList<>();
        DailyTaskModel dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("0125");
        dailyTaskModel.setTaskname("08:00 am - 08:30 am");
        time.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("5545");
        dailyTaskModel.setTaskname("08:30 am - 09:00 am");
        time.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("34343");
        dailyTaskModel.setTaskname("09:00 am - 09:30 am");
        time.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("324465");
        dailyTaskModel.setTaskname("09:30 am - 10:00 am");
        time.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("44646");
        dailyTaskModel.setTaskname("10:00 am - 10:30 am");
        time.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("54656");
        dailyTaskModel.setTaskname("10:30 am - 11:00 am");
        time.add(dailyTaskModel);

        return time;
    }

    /**
     * Returns two teams, the first with two members and the second with seven. Teams and members
     * get names only and no taskId; each member is itself a DailyTaskModel whose name initTeam
     * shows.
     */
    public List<DailyTaskModel> getTeamList() {
        List<DailyTaskModel> team = new ArrayList<>();
        DailyTaskModel dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskname("Team Alpha");
        // Member list for the first team, attached with setMemberList before the team is added.
        ArrayList<DailyTaskModel> member1 = new ArrayList<>();
        DailyTaskModel dailyTaskModel1 = new DailyTaskModel();
        dailyTaskModel1.setTaskname("Ann Roe");
        member1.add(dailyTaskModel1);

        dailyTaskModel1 = new DailyTaskModel();
        dailyTaskModel1.setTaskname("Ben Fox");
        member1.add(dailyTaskModel1);
        dailyTaskModel.setMemberList(member1);
        team.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskname("Team Beta");
        // A fresh list here keeps the second team's members separate. Adding them to the first
        // list would attach all nine members to the first team too.
        member1 = new ArrayList<>();

        dailyTaskModel1 = new DailyTaskModel();
        dailyTaskModel1.setTaskname("Cara Holt");
        member1.add(dailyTaskModel1);

        dailyTaskModel1 = new DailyTaskModel();
        dailyTaskModel1.setTaskname("Dev Marsh");
        member1.add(dailyTaskModel1);

        dailyTaskModel1 = new DailyTaskModel();
        dailyTaskModel1.setTaskname("Eli Stone");
        member1.add(dailyTaskModel1);

        dailyTaskModel1 = new DailyTaskModel();
        dailyTaskModel1.setTaskname("Fay Brook");
        member1.add(dailyTaskModel1);

        dailyTaskModel1 = new DailyTaskModel();
        dailyTaskModel1.setTaskname("Test A");
        member1.add(dailyTaskModel1);

        dailyTaskModel1 = new DailyTaskModel();
        dailyTaskModel1.setTaskname("Test B");
        member1.add(dailyTaskModel1);

        dailyTaskModel1 = new DailyTaskModel();
        dailyTaskModel1.setTaskname("Test C");
        member1.add(dailyTaskModel1);

        // Attaching the member list before adding the team means initTeam finds a filled list for
        // both entries.
        dailyTaskModel.setMemberList(member1);
        team.add(dailyTaskModel);

        return team;
    }
}
