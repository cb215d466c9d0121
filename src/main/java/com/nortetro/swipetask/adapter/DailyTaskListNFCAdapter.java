/*
 * Feeds a RecyclerView with task rows built from a list of TaskListModel items. Items whose type
 * is "data" become task rows, and any other type becomes a loading row. Binding the last row asks
 * the OnLoadMoreListener for more data once, and the loadingMore flag blocks further requests
 * until the owner appends items and calls notifyDataChanged; setMoreDataAvailable(false) stops the
 * requests. MyViewHolder.bind fills each task row with its number, status icon, text colour, title
 * and start time, and sends taps on the row to the OnItemClickListener given to the constructor.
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

import java.text.SimpleDateFormat;
import java.util.List;

public class DailyTaskListNFCAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each instance keeps its own list, context and click listener.
     */
    private List<TaskListModel> mlist;
    private Context mContext;
    private DailyTaskListNFCAdapter.OnItemClickListener mListener;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; for any
     * other value onCreateViewHolder returns null.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;

    OnLoadMoreListener loadMoreListener;
    /**
     * Set when a load-more request is made and cleared only by notifyDataChanged, so at most one
     * request is pending at a time.
     */
    boolean loadingMore=false;
    boolean moreDataAvailable=true;

    /**
     * Sets the list, context and listener for this instance.
     */
    public DailyTaskListNFCAdapter(Context Context, List<TaskListModel> taskListTypeList, DailyTaskListNFCAdapter.OnItemClickListener listener) {
        this.mContext = Context;
        mlist = taskListTypeList;
        this.mListener = listener;
    }

    public TaskListModel getItem(int position) {
        return mlist.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TaskListModel taskListModel);
    }


    @Override
    public int getItemCount() {

        int size =0;
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (mlist != null)
        {
            size = mlist.size();
        }else {
            size =0;
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {

        // Calls equals on the item's type, so an item whose type is null throws
        // NullPointerException; a type such as "load" maps to TYPE_LOAD.
        if (mlist.get(position).getType().equals("data")) {
            return TYPE_DATA;
        } else {
            return TYPE_LOAD;
        }
    }

    public void notifyDataChanged() {
        // Refreshes every row first and then clears loadingMore, so the next bind of the last row
        // may ask for another page.
        notifyDataSetChanged();
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Fires when the last row is bound. With 20 items, binding position 19 gives 19 >= 19 and
        // calls onLoadMore once; binding it again does nothing until notifyDataChanged resets the
        // flag.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }


        // Loading rows stay as inflated; only task rows get data bound.
        if (getItemViewType(position) == TYPE_DATA) {
            MyViewHolder userViewHolder = (MyViewHolder) holder;

            TaskListModel detail = mlist.get(position);

            userViewHolder.bind(detail,position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder layoutView = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_DATA:
                // Inflates with attachToRoot false so the row gets the parent's layout params
                // while the RecyclerView, not the inflater, adds it to the parent.
                layoutView = new DailyTaskListNFCAdapter.MyViewHolder(inflater.inflate(R.layout.row_daily_task_list, parent, false));
                break;
            case TYPE_LOAD:
                layoutView = new DailyTaskListNFCAdapter.LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
                break;
        }

        return layoutView;
    }


    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View view) {
            super(view);
        }
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain,relTemplateTask;

        private LinearLayout lnrSuperTask;

        private TextView txtTaskName;
        private TextView txtTitleSub;
        private TextView txtNumber;

        private ImageView imgView;


        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = (RelativeLayout) itemView.findViewById(R.id.relMain);
            relTemplateTask = (RelativeLayout) itemView.findViewById(R.id.relTemplateTask);

            lnrSuperTask = (LinearLayout) itemView.findViewById(R.id.lnrSuperTask);
            txtTaskName = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitleSub = (TextView) itemView.findViewById(R.id.txtTitleSub);

            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);

            imgView = (ImageView) itemView.findViewById(R.id.imgView);

        }


        void bind(final TaskListModel taskModel, final int position){

            // Shows a one-based row number, so position 0 displays 1.
            txtNumber.setText(String.valueOf(position + 1));


            // Only type_id 2 shows the super-task strip; every branch sets the same white
            // background, so a recycled row loses any earlier background.
            if (taskModel.getType_id() == 1){
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.white, null));
                lnrSuperTask.setVisibility(View.GONE);
            }else if (taskModel.getType_id() == 2){
                lnrSuperTask.setVisibility(View.VISIBLE);
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.white, null));
            }else {
                lnrSuperTask.setVisibility(View.GONE);
                relTemplateTask.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.white, null));
            }

            // Chooses the status icon in this order: complete and synced, complete but not synced,
            // started with no end date, then enabled or disabled. A task whose enableTask is
            // neither 0 nor 1 and that matches no earlier case keeps the icon and colour of the
            // task the recycled view showed before.
            if (taskModel.is_task_complete() && taskModel.is_sync()) {//complete
                imgView.setImageResource(R.mipmap.selected_icon);

                txtTaskName.setTextColor(Color.BLACK);

            } else if (taskModel.is_task_complete() && !taskModel.is_sync()) {
                imgView.setImageResource(R.mipmap.server_issue);
                txtTaskName.setTextColor(Color.BLACK);
            } else if (taskModel.getStart_date_user() != null && taskModel.getEnd_date_user() == null) {// Start Task
                imgView.setImageResource(R.mipmap.select_icon_arw);
                txtTaskName.setTextColor(Color.BLACK);

            }
            else if (taskModel.getEnableTask() == 1) {

                txtTaskName.setTextColor(Color.BLACK);
                imgView.setImageResource(R.mipmap.select_icon);
            } else if (taskModel.getEnableTask() == 0) {

                imgView.setImageResource(R.mipmap.select_icon);

                //disable task
                txtTaskName.setTextColor(Color.GRAY);
            }


            // Type 1 rows are always drawn in black, even when the status chain above chose gray
            // for a disabled task.
            if (taskModel.getType_id() == 1){

                txtTaskName.setTextColor(Color.BLACK);

            }else {
                txtTaskName.setTextColor(txtTaskName.getCurrentTextColor());
            }

            if (taskModel.getChildTaskCount() > 0 && taskModel.getChildTaskCount() > 0) {
                txtTaskName.setText(taskModel.getTask_name() + "  (" + taskModel.getCompletedtaskcount() + "/" + taskModel.getChildTaskCount() + ") ");
            } else {


                String completeTask = "0";
                if (taskModel.is_task_complete()) {
                    completeTask = "1";
                }
                txtTaskName.setText(taskModel.getTask_name() + "  (" + completeTask + "/" + "1)");
            }
            txtTaskName.setText(taskModel.getTask_name());

            txtTitleSub.setVisibility(View.VISIBLE);

            // Any formatting failure, such as a null start date, clears the text.
            try {
                // Formats the start time on a 12-hour clock with an AM/PM marker; for example
                // 14:05 becomes 02:05 PM in an English locale.
                SimpleDateFormat mdformat = new SimpleDateFormat("hh:mm a");
                String strCurrentDate = mdformat.format(taskModel.getStart_date_system());
                txtTitleSub.setText(strCurrentDate);
            }catch (Exception exception)
            {
                txtTitleSub.setText("");
            }

            // The listener gets the position captured at bind time plus the model; a null listener
            // makes taps do nothing.
            relMain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onItemClick(v, position, taskModel);
                    }
                }
            });

        }
    }
}
