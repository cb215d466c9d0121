/*
 * Shows teams in a RecyclerView, one row per entry. Each row shows the team name upper-cased and
 * prefixed by "TEAM ", plus its number of uncompleted tasks. Tapping the row's main layout reports
 * the view, position and entry to the listener passed to the constructor.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.UnCompleteModel;

import java.util.List;

public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.ViewHolder> {
    private List<UnCompleteModel> dataSet;
    OnItemClickListener itemClickListener;
    Context context;

    public TeamListAdapter(Context context, List<UnCompleteModel> data, OnItemClickListener itemClickListener) {
        this.context = context;
        this.dataSet = data;
        this.itemClickListener = itemClickListener;
    }

    /**
     * A static holder that only caches the row's views; binding and click handling happen in
     * onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout lnrMain;
        private TextView txtTeam,txtTeamCount;

        public ViewHolder(View v) {
            super(v);


            txtTeam = (TextView)v.findViewById(R.id.txtTeam);
            txtTeamCount = (TextView)v.findViewById(R.id.txtTeamCount);
            lnrMain = (RelativeLayout)v.findViewById(R.id.lnrMain);
        }
    }


    @Override
    public int getItemCount() {
        // Counts entries directly, so the list given to the constructor must not be null.
        return dataSet.size();
    }

    @Override
    public TeamListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int position) {
        View v = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.row_team_list, viewgroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TeamListAdapter.ViewHolder holder, final int position) {
        final UnCompleteModel item = dataSet.get(position);
        // A team named "alpha" shows as "TEAM ALPHA"; toUpperCase uses the default locale, and a
        // null team name throws.
        holder.txtTeam.setText(String.valueOf("TEAM " + item.getTeam_name().toUpperCase()));
        // String.valueOf renders the uncompleted-task count as text before it is shown.
        holder.txtTeamCount.setText(String.valueOf(item.getUncompleted_task()));


        // A fresh listener on each bind captures the final position and item, so a recycled holder
        // reports the entry it currently shows.
        holder.lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view,position,item);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, UnCompleteModel item);
    }
}
