/*
 * Drives a paged list of daily tasks. Data rows show a number, the task name with a done-of-total
 * count, a status icon and a colour keyed to the task type, and other items show the loading row.
 * Binding the last position requests one more page, and notifyDataChanged must run before the next
 * request can fire. Bind styles each row in three passes: background by type, then icon and text
 * colour by completion and enable state, then the count label.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.TaskListModel;

import java.util.List;

/**
 * Paged daily task list with the same load-more and "data" type rules as the other paged adapters.
 * Its list, listener and context belong to each instance.
 */
public class DailyTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<TaskListModel> mlist;
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    boolean loadingMore = false;
    boolean moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;
    OnItemClickListener itemClickListener;
    Context context;

    public DailyTaskListAdapter(Context context, List<TaskListModel> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA) {
            return new MyViewHolder(inflater.inflate(R.layout.row_daily_task_list, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }

    }

    public TaskListModel getItem(int pos) {
        return mlist.get(pos);
    }

    @Override
    public int getItemCount() {
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact "data" type gets a task row, and getType must not return null.
        if (mlist.get(position).getType().equals("data"))
            return TYPE_DATA;
        else
            return TYPE_LOAD;
    }

    public void notifyDataChanged() {

        notifyDataSetChanged();
        // Resets the pending flag so the next bind of the last row can ask for another page.
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 15 items, only binding position 14 can fire onLoadMore, and only once per
        // notifyDataChanged.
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

        void onItemClick(View v, int position, TaskListModel model);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTaskName, txtNumber;
        private RelativeLayout relMain, relTemplateTask;
        private LinearLayout lnrSuperTask;
        private ImageView imgView;

        public MyViewHolder(View v) {
            super(v);
            relMain = (RelativeLayout) v.findViewById(R.id.relMain);
            relTemplateTask = (RelativeLayout) v.findViewById(R.id.relTemplateTask);
            lnrSuperTask = (LinearLayout) v.findViewById(R.id.lnrSuperTask);
            txtTaskName = (TextView) v.findViewById(R.id.txtTitle);
            txtNumber = (TextView) v.findViewById(R.id.txtNumber);
            imgView = (ImageView) v.findViewById(R.id.imgView);
        }

        void bind(final TaskListModel model, final int position) {
            // The number is the adapter position plus one, so the first item reads 1.
            txtNumber.setText((String.valueOf((position + 1))));

            // Row background and the super task strip depend on the task type

            if (model.getType_id() == 1) {
                // Type 1 gets the ripple colour, 2 shows the super task strip on white, 3 gets the
                // red row colour and any other type white. Each branch sets both strip and
                // background, so a recycled holder drops its previous look.
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.colorRipple, null));
                lnrSuperTask.setVisibility(View.GONE);
            }

            else if (model.getType_id() == 2) {
                lnrSuperTask.setVisibility(View.VISIBLE);
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            }
            else if (model.getType_id() == 3) {
                lnrSuperTask.setVisibility(View.GONE);
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.colorRedRow, null));
            }
            else {
                lnrSuperTask.setVisibility(View.GONE);
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            }

            // Checks run in priority order: completed beats started, which beats the enable flag.
            // So a completed but disabled task still shows the selected icon in black. An enable
            // value other than 0 or 1, with no earlier match, sets nothing and keeps the holder's
            // previous icon and colour.
            if (model.is_task_complete()) {
                imgView.setImageResource(R.mipmap.selected_icon);
                txtTaskName.setTextColor(Color.BLACK);
            }
            else if (model.getStart_date_user() != null && model.getEnd_date_user() == null) {
                // Started but unfinished means a user start date is set and the user end date is
                // still null.
                imgView.setImageResource(R.mipmap.select_icon_arw);
                txtTaskName.setTextColor(Color.BLACK);
            }
            else if (model.getEnableTask() == 1) {
                txtTaskName.setTextColor(Color.BLACK);
                imgView.setImageResource(R.mipmap.select_icon);
            }
            else if (model.getEnableTask() == 0) {
                // Disabled tasks keep the plain select icon but grey out the name.
                imgView.setImageResource(R.mipmap.select_icon);
                txtTaskName.setTextColor(Color.GRAY);
            }

            // Type 1 always ends with black text, overriding the grey of a disabled task. For
            // other types the colour chosen above stays as it is.
            if (model.getType_id() == 1) {
                txtTaskName.setTextColor(Color.BLACK);
            }
            else {
                txtTaskName.setTextColor(txtTaskName.getCurrentTextColor());
            }

            if (model.getChildTaskCount() > 0 && model.getChildTaskCount() > 0) {
                // With a child count above zero, the label shows completed children over all
                // children, so 2 done of 5 gives "Name  (2/5) ".
                txtTaskName.setText(model.getTask_name() + "  (" + model.getCompletedtaskcount() + "/" + model.getChildTaskCount() + ") ");
            }
            else {
                // Without children the task counts as one item, so the label reads (1/1) when
                // complete and (0/1) otherwise.
                String completedTaskCount = "";
                if (model.is_task_complete()) {
                    completedTaskCount = "1";
                }
                else {
                    completedTaskCount = "0";
                }
                txtTaskName.setText(model.getTask_name() + "  (" + completedTaskCount + "/1)");
            }

            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at this bind along with its model.
                    itemClickListener.onItemClick(v, position, model);
                }
            });
        }
    }

    /**
     * Wraps row_load, with nothing to bind.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
