/*
 * Shows a fixed daily task schedule, and a right swipe on the button opens the end-of-shift
 * screen. onCreateView fills data from the hard-coded entries in getDailyTaskData. It then
 * inflates one row per entry into the main LinearLayout, picks each row's icon by position and
 * adds a one-pixel divider after every row. The dialog methods chain: alertDialog offers accept or
 * reject, reject opens alertRejectDialog, and its Submit button pushes a SubTaskFragment.
 */
package com.nortetro.swipetask.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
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
import com.nortetro.swipetask.adapter.DailyTaskAdapter;
import com.nortetro.swipetask.model.DailyTaskModel;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskCompleteFragment extends BaseFragment {

    private LinearLayout lnrMain;

    /**
     * Null until getDailyTaskData runs; onCreateView calls it before the row loop reads
     * data.size().
     */
    private List<DailyTaskModel> data;
    private RecyclerView mRecyclerView;
    private DailyTaskAdapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private DailyTaskAdapter.OnItemClickListener onItemClickListener = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_task, container, false);
        ((MainActivity) getActivity()).setActionBarTitle("Daily Task Schedule");
        hideCounter();

        Button btnSwipe = (Button) view.findViewById(R.id.btnSwipe);
        LinearLayout lnrMainLayout = (LinearLayout) view.findViewById(R.id.lnrMain);
        // Must run before the loop, which reads data.
        getDailyTaskData();
        for (int i = 0; i < data.size(); i++) {
            // Inflated without a parent; the row is attached to lnrMainLayout by addView below.
            final View mView = LayoutInflater.from(getContext()).inflate(R.layout.row_daily_task_complete, null);

            LinearLayout lnrSuperTask = (LinearLayout) mView.findViewById(R.id.lnrSuperTask);
            lnrSuperTask.setVisibility(View.GONE);

            TextView txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
            TextView txtNumber = (TextView) mView.findViewById(R.id.txtNumber);
            ImageView imgView = (ImageView) mView.findViewById(R.id.imgView);
            txtTitle.setText(data.get(i).getTaskname());
            txtNumber.setText(data.get(i).getNumber());

            // Only the seventh row (index 6) shows the super task section. Every other row keeps
            // it hidden.
            if (i == 6) {
                lnrSuperTask.setVisibility(View.VISIBLE);
                imgView.setImageResource(R.mipmap.reject_task_icon);

            } else {
                lnrSuperTask.setVisibility(View.GONE);

            }

            // Icon chosen by position: indexes 0 to 4 get selected_icon, 5 gets the arrow, 6 gets
            // the reject icon and later rows get select_icon. For the eight entries, index 7 is
            // the only plain one.
            if (i <= 4) {
                imgView.setImageResource(R.mipmap.selected_icon);
            } else if (i == 5) {
                imgView.setImageResource(R.mipmap.select_icon_arw);
            } else if (i == 6) {
                imgView.setImageResource(R.mipmap.reject_task_icon);
            } else {
                imgView.setImageResource(R.mipmap.select_icon);
            }
            lnrMainLayout.addView(mView);

            // divider between rows, hidden after the last one
            View view1 = new View(getContext());

            // A full-width view one pixel high acts as the divider.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view1.setLayoutParams(params);
            // With eight rows, the dividers after indexes 0 to 6 are coloured. The one after index
            // 7 is still added but set to GONE, so it takes no space.
            if ((i + 1) < data.size()) {
                view1.setBackgroundColor(0x66728c93);
            } else {
                view1.setVisibility(View.GONE);
            }
            lnrMainLayout.addView(view1);
        }

        // Only a right swipe does anything. The left, up and down handlers are empty.
        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                EndOfShiftFragment endOfShiftFragment = new EndOfShiftFragment();
                addMyFragmentDoNotRef(endOfShiftFragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }

        });

        return view;
    }

    /**
     * Replaces data with a new list on each call, so repeated calls do not add duplicates. Each of
     * the eight entries uses the same string for its task id and its number.
     */
    public void getDailyTaskData() {
        data = new ArrayList<>();

        DailyTaskModel dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("1");
        dailyTaskModel.setTaskname("Throw rubbish & wipe signage");
        dailyTaskModel.setNumber("1");
        data.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("2");
        dailyTaskModel.setTaskname("Sweep & mop floor");
        dailyTaskModel.setNumber("2");
        data.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("3");
        dailyTaskModel.setTaskname("Wipe railing");
        dailyTaskModel.setNumber("3");
        data.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("4");
        dailyTaskModel.setTaskname("Wipe glass door");
        dailyTaskModel.setNumber("4");
        data.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("5");
        dailyTaskModel.setTaskname("Wipe signage & dusting");
        dailyTaskModel.setNumber("5");
        data.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("6");
        dailyTaskModel.setTaskname("Sweep & mop floor");
        dailyTaskModel.setNumber("6");
        data.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("7");
        dailyTaskModel.setTaskname("Throw rubbish & clean pantry");
        dailyTaskModel.setNumber("7");
        data.add(dailyTaskModel);

        dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.setTaskId("8");
        dailyTaskModel.setTaskname("Spot cleaning & wipe glass door");
        dailyTaskModel.setNumber("8");
        data.add(dailyTaskModel);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Not cancelable, so the dialog closes only through Submit.
     */
    public void alertRejectDialog() {
        View view;
        /** Creating LayoutInflater instance */
        LayoutInflater inflater = LayoutInflater.from(getContext());
        /** Inflating the view instead of creating new one */
        view = inflater.inflate(R.layout.pop_up_reject_reason, null);
        TextView txtSubmit = (TextView) view.findViewById(R.id.txtSubmit);


        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getContext());

        /** Setting the inflated view to alert dialog */
        alt_bld.setView(view);

        /** Consider not cancelable */
        alt_bld.setCancelable(false);
        // Declared final so the click listener below can dismiss this dialog.
        final AlertDialog alert = alt_bld.create();

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before SubTaskFragment is added, so it does not stay
                // over the new screen.
                alert.dismiss();
                Toast.makeText(getContext(), "Submit", Toast.LENGTH_LONG).show();
                SubTaskFragment subTaskFragment = new SubTaskFragment();
                addMyFragmentDoNotRef(subTaskFragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }
        });

        alert.show();
    }

    /**
     * Also not cancelable. Accept only closes the dialog and shows a toast. Reject closes it and
     * opens alertRejectDialog.
     */
    public void alertDialog() {
        View view;
        /** Creating LayoutInflater instance */
        LayoutInflater inflater = LayoutInflater.from(getContext());
        /** Inflating the view instead of creating new one */
        view = inflater.inflate(R.layout.popup_dailoge, null);
        ImageView imgAccept = (ImageView) view.findViewById(R.id.imgAccept);
        ImageView imgReject = (ImageView) view.findViewById(R.id.imgReject);

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getContext());

        /** Setting the inflated view to alert dialog */
        alt_bld.setView(view);

        /** Consider not cancelable */
        alt_bld.setCancelable(false);
        final AlertDialog alert = alt_bld.create();

        imgAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                Toast.makeText(getContext(), "Accept", Toast.LENGTH_LONG).show();
            }
        });

        imgReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Reject", Toast.LENGTH_LONG).show();
                alert.dismiss();
                // Called after dismiss, so only the reject dialog is on screen.
                alertRejectDialog();
            }
        });


        alert.show();
    }


}
