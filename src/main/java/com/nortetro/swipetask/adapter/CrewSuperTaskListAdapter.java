/*
 * Shows a paged list of super tasks. Each data row carries a running number, the task name and a
 * status label with a matching icon, and other items show the shared loading row. Binding the last
 * position calls onLoadMore once, and notifyDataChanged re-enables it. A tap on a data row passes
 * its position and model to the item click listener.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.SuperTaskModel;

import java.util.ArrayList;

/**
 * Paged super task list that uses the same type and load-more rules as CrewMatricsAdapter, with
 * its own list, listener and context per instance.
 */
public class CrewSuperTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SuperTaskModel> mlist;
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    boolean loadingMore = false;
    boolean moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;
    OnItemClickListener itemClickListener;
    Context context;

    public CrewSuperTaskListAdapter(Context context, ArrayList<SuperTaskModel> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA) {
            return new MyViewHolder(inflater.inflate(R.layout.row_crew_supertask_list, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }

    }

    public SuperTaskModel getItem(int pos) {
        return mlist.get(pos);
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Items choose their row by an exact, case-sensitive match on "data", and getType must not
        // return null.
        if (mlist.get(position).getType().equals("data"))
            return TYPE_DATA;
        else
            return TYPE_LOAD;
    }

    public void notifyDataChanged() {

        notifyDataSetChanged();
        // Clearing loadingMore here is what allows the next onLoadMore call, since plain
        // notifyDataSetChanged leaves the flag set.
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires only for the last position, such as position 9 of 10 items, and only while more
        // data is available and no request is pending.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore
                && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }

        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position, SuperTaskModel superTaskModel);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle, txtStatus, txtCount;
        private RelativeLayout relMain;
        private ImageView imageView;


        public MyViewHolder(View v) {
            super(v);
            relMain = (RelativeLayout) v.findViewById(R.id.relMain);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtStatus = (TextView) v.findViewById(R.id.txtStatus);
            txtCount = (TextView) v.findViewById(R.id.txtCount);
            imageView = (ImageView) v.findViewById(R.id.imageView);
        }

        void bind(final SuperTaskModel model, final int position) {
            txtTitle.setText(model.getTask_name());

            // The shown number is the adapter position plus one, so the first item reads 1 and
            // every item before a row, of any type, adds to its number.
            txtCount.setText(String.valueOf(position + 1));


            //Set Super Task Status On List

            if (model.getTask_status().equalsIgnoreCase("New") || model.getTask_status().equalsIgnoreCase("Open")) {
                // Status is matched ignoring case, and getTask_status must not return null. Both
                // New and Open display as Open with the open circle.
                txtStatus.setText("Open");
                imageView.setBackgroundResource(R.mipmap.open_taskcircle);

            } else if (model.getTask_status().equalsIgnoreCase("Closed")) {
                txtStatus.setText("Closed");
                imageView.setBackgroundResource(R.mipmap.completed_taskcircle);

            } else if (model.getTask_status().equalsIgnoreCase("Accepted")) {
                txtStatus.setText("Accepted");
                imageView.setBackgroundResource(R.mipmap.selected_icon);

            } else if (model.getTask_status().equalsIgnoreCase("Rejected")) {
                // Any status not matched by these branches sets nothing, so a recycled holder
                // keeps the label and icon from the row it showed before.
                txtStatus.setText("Rejected");
                imageView.setBackgroundResource(R.mipmap.reject_task_icon);

            }


            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time together with its model.
                    itemClickListener.onItemClick(v, position, model);
                }
            });
        }
    }

    /**
     * Holds the row_load layout, with nothing bound to it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }


}
