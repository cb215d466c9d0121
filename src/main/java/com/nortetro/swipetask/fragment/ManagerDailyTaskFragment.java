/*
 * Shows a fixed list of five daily cleaning tasks, built in code, in a RecyclerView with dividers.
 * onCreateView binds the RecyclerView and then calls getDailyTaskData, which creates the items,
 * the click listener and the adapter together. Tapping a row opens SubTaskFragment with that
 * task's id, name and number as arguments. alertDialog separately builds a non-cancelable
 * accept/reject popup whose buttons each show a toast and close it.
 */
package com.nortetro.swipetask.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.DailyTaskAdapter;
import com.nortetro.swipetask.model.DailyTaskModel;
import com.nortetro.swipetask.utility.BaseFragment;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ManagerDailyTaskFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private DailyTaskAdapter mAdapter;
    /**
     * Holds the five items; replaced with a new list on every getDailyTaskData call.
     */
    private List<DailyTaskModel> data;

    // Click Events for item Click of Recycler View
    private DailyTaskAdapter.OnItemClickListener onItemClickListener = null;


    public ManagerDailyTaskFragment() {
        // Required empty public constructor
    }

    /**
     * With setCancelable(false), back presses and outside taps do not close the popup, so the two
     * images are the way out. Accept dismisses before its toast; reject shows its toast first.
     */
    public void alertDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.popup_dailoge, null);
        ImageView imgReject = (ImageView) mView.findViewById(R.id.imgReject);
        ImageView imgAccept = (ImageView) mView.findViewById(R.id.imgAccept);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setView(mView);
        mBuilder.setCancelable(false);
        final AlertDialog alert = mBuilder.create();


        imgAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                Toast.makeText(getContext(), "Accept", Toast.LENGTH_LONG).show();
            }
        });

        imgReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Reject", Toast.LENGTH_LONG).show();
                alert.dismiss();
            }
        });

        alert.show();

    }


    /**
     * Requires mRecyclerView to be bound first. The ids and numbers are the strings 1 to 5, each
     * equal to the item's list position plus one.
     */
    public void getDailyTaskData(){
        data = new ArrayList<>();

        DailyTaskModel item1 = new DailyTaskModel();
        item1.setTaskId("1");
        item1.setTaskname("Throw rubbish & wipe signage");
        item1.setNumber("1");
        data.add(item1);

        DailyTaskModel item2 = new DailyTaskModel();
        item2.setTaskId("2");
        item2.setTaskname("Sweep & mop floor");
        item2.setNumber("2");
        data.add(item2);

        DailyTaskModel item3 = new DailyTaskModel();
        item3.setTaskId("3");
        item3.setTaskname("Wipe railing");
        item3.setNumber("3");
        data.add(item3);

        DailyTaskModel item4 = new DailyTaskModel();
        item4.setTaskId("4");
        item4.setTaskname("Wipe glass door");
        item4.setNumber("4");
        data.add(item4);

        DailyTaskModel item5 = new DailyTaskModel();
        item5.setTaskId("5");
        item5.setTaskname("Wipe signage & dusting");
        item5.setNumber("5");
        data.add(item5);

        // Each tap builds a new SubTaskFragment whose arguments carry the task id under "data",
        // the name under "name" and the number under "num", all as strings. Any change to these
        // keys must be matched where the arguments are read.
        onItemClickListener =new DailyTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position,final DailyTaskModel model) {

                Fragment fragment = new SubTaskFragment();
                Bundle bundle = new Bundle();
                bundle.putString("data", model.getTaskId());
                bundle.putString("name", model.getTaskname());
                bundle.putString("num", model.getNumber());
                fragment.setArguments(bundle);

                addMyFragmentDoNotRef(fragment, true, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }

        };

        // Decorations accumulate on the RecyclerView, so this setup belongs to a single call per
        // view.
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        // Fixed size tells RecyclerView that adapter changes never alter its own dimensions,
        // letting it skip a relayout on item updates.
        mRecyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //call set data adapter

        mAdapter = new DailyTaskAdapter(getContext(), data, onItemClickListener);
        // onItemClickListener is assigned above first because the adapter gets the reference
        // current at construction; reassigning the field later would not reach the adapter.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideCounter();
        View mView = inflater.inflate(R.layout.fragment_daily_task, container, false);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.my_recycler_view);


        getDailyTaskData();
        return mView;
    }

}
