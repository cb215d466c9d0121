/*
 * Shows a user's tasks as numbered rows whose title carries the subject plus actual and allocated
 * time as hours and minutes, with the row background colored by status. Each entry whose type is
 * not "data" becomes a loading row. Binding the last position asks the load-more listener for
 * more, once until notifyDataChanged resets the pending flag, and setMoreDataAvailable(false)
 * stops paging. Tapping a row passes its position and model to the click listener.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.UserTaskModel;
import com.nortetro.swipetask.utility.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class UserTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, used directly; a null list shows nothing.
     */
    private ArrayList<UserTaskModel> mlist;

    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    Context context;

    OnItemClickListener itemClickListener;
    /**
     * Guards against firing onLoadMore again before the previous page has been delivered through
     * notifyDataChanged.
     */
    boolean loadingMore = false;
    boolean moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    public UserTaskAdapter(Context context, ArrayList<UserTaskModel> _list, OnItemClickListener listener) {
        this.context = context;
        mlist = _list;
        itemClickListener = listener;
    }

    public UserTaskModel getItem(int position) {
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
        // Only "data" entries become task rows; other types render the loading layout.
        if (mlist.get(position).getType().equals(("data"))) {
            return TYPE_DATA;
        } else {
            return TYPE_LOAD;
        }


    }

    /**
     * Clearing loadingMore after the refresh lets the last row trigger the next page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loadingMore = false;
        Logger.e("@@@ notifyDataChanged");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Triggers at the final position only, and only if more data is expected, no request is
        // pending and a listener is set.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows need no binding.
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
            return new MyViewHolder(inflater.inflate(R.layout.row_user_progress, parent, false));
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

        private TextView txtTitle, txtNumber;
        private RelativeLayout relMain;

        public MyViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            relMain = (RelativeLayout) itemLayoutView.findViewById(R.id.relMain);
            txtTitle = (TextView) itemLayoutView.findViewById(R.id.txtTitle);
            txtNumber = (TextView) itemLayoutView.findViewById(R.id.txtNumber);

        }

        void bind(final UserTaskModel model, final int position) {

            // Minutes are converted to milliseconds so TimeUnit can split each value into whole
            // hours and remaining minutes.
            long taskallocate = TimeUnit.MINUTES.toMillis(model.getTotal_duration_mins());
            long totalTaskTime = TimeUnit.MINUTES.toMillis(model.getActual_total_duration_mins());
            // Example: 135 minutes gives 2 hours and 135 − 120 = 15 minutes, shown as "02:15";
            // totals of 100 hours or more just print more hour digits.
            String demotaskallocate = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toHours(taskallocate), TimeUnit.MILLISECONDS.toMinutes(taskallocate) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(taskallocate)));
            String demoTotalTaskTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toHours(totalTaskTime), TimeUnit.MILLISECONDS.toMinutes(totalTaskTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalTaskTime)));
            // The title reads subject (actual/allocated), for example "Mop floor (00:45/01:00)".
            txtTitle.setText(model.getSubject() + " (" + demoTotalTaskTime + "/" + demotaskallocate + ")");

            // Status is compared ignoring case; a status other than these three leaves the
            // background as it was last set on this view.
            if (model.getStatus().equalsIgnoreCase("New")) {
                relMain.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            } else if (model.getStatus().equalsIgnoreCase("In Progress")) {
                relMain.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.colorBlueRow, null));

            } else if (model.getStatus().equalsIgnoreCase("Closed")) {
                // A closed task is green when finished within its allocation (equal counts as
                // within) and red when it ran over.
                if (taskallocate >= totalTaskTime)
                    relMain.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.colorGreenRow, null));
                else
                    relMain.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.colorRedRow, null));
            }

            // Row numbers are 1-based, so position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));
            // The listener gets the position captured at bind time with its model.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClickListener.onItemClick(v, position, model);
                }
            });

        }
    }

    /**
     * Implemented by the host to load the next page of tasks.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives the tapped view, its position and the task model.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, UserTaskModel model);
    }

}
