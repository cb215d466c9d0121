/*
 * Lists the teams stored in Preferences in a RecyclerView and opens CrewMatricsListActivity with
 * the tapped team. onCreateView reads the team list into a static field and then initView builds
 * the adapter over it, so the adapter shows what Preferences held when the view was created. An
 * adapter data observer switches between the list and an empty-state text depending on the item
 * count.
 */
package com.nortetro.swipetask.fragment.superuser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.SVTeamAdapter;
import com.nortetro.swipetask.manageractivity.CrewMatricsListActivity;
import com.nortetro.swipetask.model.TeamStatusModel;
import com.nortetro.swipetask.utility.BaseManagerFragment;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.Preferences;
import com.nortetro.swipetask.utility.SimpleDividerItemDecoration;

import java.util.List;

public class SVTeamFragment extends BaseManagerFragment {
    private SVTeamAdapter mAdapter;
    private RecyclerView recyclerview;
    private TextView txtTitle, emptryView;
    /**
     * Static, so all instances share it; each onCreateView overwrites it before the adapter is
     * built.
     */
    private static List<TeamStatusModel> mlist;
    /**
     * Passes the tapped TeamStatusModel as an extra under TAG_DATA, which requires the model to be
     * Serializable or Parcelable.
     */
    private SVTeamAdapter.OnItemClickListener onItemClickListener = new SVTeamAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, TeamStatusModel obj) {
            Intent intent = new Intent(getActivity(), CrewMatricsListActivity.class);
            intent.putExtra(CrewMatricsListActivity.TAG_DATA, obj);
            startActivity(intent);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sv_team_list, container, false);
        // Must be read before initView, because the adapter is constructed with this list.
        mlist = Preferences.getTeamList(getActivity());
        initView(view);
        return view;
    }


    private void initView(View view) {
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        emptryView = (TextView) view.findViewById(R.id.emptryView);
        txtTitle.setText("TEAM LIST");
        mAdapter = new SVTeamAdapter(getActivity(), mlist, onItemClickListener);
        mAdapter.setLoadMoreListener(new SVTeamAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        // Only onChanged is handled, so only full data-set changes switch views; range
        // notifications do not, and the observer does not fire at setup, so the initial visibility
        // comes from the layout. A count of 0 shows emptryView and hides the list.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + mAdapter.getItemCount());
                if (mAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
        // A vertical linear layout with divider decoration and the default animator; the adapter
        // is attached last.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        initSuperTask();
    }

    private void initSuperTask() {

    }

}
