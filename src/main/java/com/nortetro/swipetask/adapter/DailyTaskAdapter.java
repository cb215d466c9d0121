/*
 * Binds a fixed list of daily tasks to simple rows showing each task's name and number. A tap on a
 * row is reported through OnItemClickListener with the row's position and model.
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
import com.nortetro.swipetask.model.DailyTaskModel;

import java.util.List;

public class DailyTaskAdapter extends RecyclerView.Adapter<DailyTaskAdapter.ViewHolder> {
    /**
     * Held by reference and read directly on each bind. A null list fails in getItemCount.
     */
    private List<DailyTaskModel> dataSet;
    OnItemClickListener itemClickListener;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout lnrMain;
        private TextView txtTaskName, txtNumber;

        public ViewHolder(View view) {
            super(view);
            lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
            txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
        }
    }

    public DailyTaskAdapter(Context context, List<DailyTaskModel> data, OnItemClickListener itemClickListener) {
        this.context = context;
        this.dataSet = data;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_daily_task, parent, false);

        ViewHolder myViewHolder = new ViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final DailyTaskModel model = dataSet.get(position);
        holder.txtTaskName.setText(model.getTaskname());
        holder.txtNumber.setText(model.getNumber());

        // A fresh listener on each bind captures this bind's position and model, so a recycled row
        // reports the item it now shows.
        holder.lnrMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                itemClickListener.onItemClick(v, position, model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public interface OnItemClickListener {

        /**
         * Receives the tapped row view, its position when bound and the bound model.
         */
        void onItemClick(View v, int position, DailyTaskModel dailyTaskModel);
    }
}
