/*
 * Feeds a RecyclerView with one row per team member showing task progress, plus a loading row for
 * each entry whose type is not "data". The list passed in is kept by reference, so the caller adds
 * items to it and then calls notifyDataChanged. Binding the last position asks the load-more
 * listener for the next page. It asks only once until notifyDataChanged clears the pending flag,
 * and setMoreDataAvailable(false) stops further requests. Each data row shows actual and allocated
 * time as positions on two read-only 0–100 seek bars scaled by shift length, turning red when
 * actual exceeds allocated.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.TeamTaskModel;
import com.nortetro.swipetask.utility.Logger;

import java.util.ArrayList;

public class TeamTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference rather than copied; a null list gives zero rows instead of failing.
     */
    private ArrayList<TeamTaskModel> mlist;

    /**
     * Codes returned by getItemViewType and matched again in onCreateViewHolder to pick the
     * layout.
     */
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    Context context;

    OnItemClickListener itemClickListener;
    /**
     * Set when onLoadMore is requested and cleared only by notifyDataChanged, so binding the last
     * row again does not fire duplicate requests.
     */
    boolean loadingMore = false;
    boolean moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    public TeamTaskAdapter(Context context, ArrayList<TeamTaskModel> _list, OnItemClickListener listener) {
        this.context = context;
        mlist = _list;
        itemClickListener = listener;
    }

    public TeamTaskModel getItem(int position) {
        return mlist.get(position);
    }


    @Override
    public int getItemCount() {
        if (mlist != null) {
            return mlist.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact "data" type gets a task row; any other value, such as an entry appended
        // while a page loads, gets the loading layout.
        if (mlist.get(position).getType().equals(("data"))) {
            return TYPE_DATA;
        } else {
            return TYPE_LOAD;
        }


    }

    /**
     * Use this rather than notifyDataSetChanged alone, because resetting loadingMore is what
     * re-arms the load-more trigger.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loadingMore = false;
        Logger.e("@@@ notifyDataChanged");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Fires when the last row is bound, for example position 19 of 20 items, and only if more
        // data is expected, no request is pending and a listener is set.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows carry no data, so only task rows are bound.
        if (getItemViewType(position) == TYPE_DATA) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.bind(mlist.get(position), position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.e("@@@@ onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA)
            return new MyViewHolder(inflater.inflate(R.layout.row_team_progress, parent, false));
        else return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
    }

    public void setLoadMoreListener(
            OnLoadMoreListener onLoadMoreListener) {
        loadMoreListener = onLoadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }


    // holder for the loading row
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle,txtCount;
        private SeekBar seekbarColor,seekbarDot;
        private TextView txtPercentage;

        private RelativeLayout relMain;

        public MyViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            relMain = (RelativeLayout) itemLayoutView.findViewById(R.id.relMain);
            txtTitle = (TextView) itemLayoutView.findViewById(R.id.txtTitle);
            seekbarColor = (SeekBar) itemLayoutView.findViewById(R.id.seekbarColor);
            seekbarDot = (SeekBar) itemLayoutView.findViewById(R.id.seekbarDot);
            txtPercentage = (TextView) itemLayoutView.findViewById(R.id.txtPercentage);
            txtCount = (TextView) itemLayoutView.findViewById(R.id.txtCount);
        }

        void bind(final TeamTaskModel model, final int position) {

            txtTitle.setText(model.getFirst_name() + " " + model.getLast_name());

            // Shift length is the scale for both bars and the percentage; allocated and actual
            // values are placed against it.
            int shiftHr = model.getShift_duration_mins();
            int taskallocateHr = model.getTotal_duration_mins();
            int taskHr = model.getActual_total_duration();

            // Actual time over the allocation turns the bar and the percentage red; equal to the
            // allocation stays green.
            if(taskHr>taskallocateHr)
            {
                seekbarColor.setProgressDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.progress_drawable_red, null));
                txtPercentage.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorRedProgress, null));
            }
            else
            {
                seekbarColor.setProgressDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.progress_drawable_green, null));
                txtPercentage.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorGreenProgress, null));
            }
            // Integer division truncates before the result widens to long: 90 over a 480 shift
            // gives 9000 / 480 = 18, not 18.75. A zero shift leaves 0%, and actual time beyond the
            // shift shows more than 100%.
            long percentage = 0;
            if (shiftHr != 0) {
                try {
                    percentage = (taskHr * 100) / shiftHr;
                } catch (Exception e) {

                }
            }
            // When a value or the shift is zero, the raw value is used unscaled.
            int taskPosition = taskHr;
            int taskDotPosition = taskallocateHr;
            // Example: a shift of 480, an allocation of 240 and an actual of 90 put the dot at 50
            // and fill the colored bar to 18.
            if (taskHr != 0 && shiftHr != 0)
                taskPosition = (taskHr * 100) / shiftHr;
            if (taskallocateHr != 0 && shiftHr != 0)
                taskDotPosition = (taskallocateHr * 100) / shiftHr;

            seekbarColor.setProgress(taskPosition);
            seekbarDot.setProgress(taskDotPosition);

            seekbarColor.setMax(100);
            seekbarDot.setMax(100);
            // Consuming every touch makes both bars display-only, so the user cannot drag the
            // progress.
            seekbarDot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            seekbarColor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // The percentage label uses the same truncated value computed above.
            txtPercentage.setText(String.valueOf(percentage) + "%");
            txtCount.setText(model.getClosed_tasks() + "/" + model.getTotal_tasks());
            // The click reports the position captured at bind time together with its model.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClickListener.onItemClick(v, position, model);
                }
            });

        }
    }

    /**
     * Implemented by the host to fetch the next page when the last row is bound.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives the tapped row's view, position and model.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, TeamTaskModel model);
    }

}
