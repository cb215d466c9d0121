/*
 * Shows sub-tasks in a RecyclerView, one row per list entry with the sub-task name. Tapping a
 * row's main layout reports the view, position and sub-task to the listener passed to the
 * constructor.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.SubTaskModel;

import java.util.List;

public class SubTaskAdapter extends RecyclerView.Adapter<SubTaskAdapter.ViewHolder> {
    private List<SubTaskModel> dataSet;
    OnItemClickListener itemClickListener;
    Context context;

    public SubTaskAdapter(Context context, List<SubTaskModel> data, OnItemClickListener itemClickListener) {
        this.context = context;
        this.dataSet = data;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Static, so it cannot reach the adapter's listener; click handling is set in onBindViewHolder
     * instead.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout lnrMain;
        private TextView txtTaskName;

        public ViewHolder(View v) {
            super(v);
            // The root view gets a listener with an empty body, so tapping the row outside lnrMain
            // does nothing.
            v.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {}

            });

            lnrMain = (LinearLayout) v.findViewById(R.id.lnrMain);
            txtTaskName = (TextView) v.findViewById(R.id.txtTaskName);
        }
    }


    @Override
    public int getItemCount() {
        // Counts entries directly, so the list passed to the constructor must not be null.
        return dataSet.size();
    }

    @Override
    public SubTaskAdapter.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int position) {
        View v = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.row_subtask_details, viewgroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SubTaskAdapter.ViewHolder holder, final int position) {
        // The item and position are final so the click callback reports the values from this bind,
        // not those of a later reuse of the holder.
        final SubTaskModel item = dataSet.get(position);
        holder.txtTaskName.setText(item.getSubtaskname());

        holder.lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view,position,item);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, SubTaskModel item);
    }
}
