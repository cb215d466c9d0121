/*
 * Feeds a RecyclerView with NFCTaskData items, using the same row_daily_task_list layout as the
 * daily task list, with each row showing a one-based number and the task name. Binding the last
 * row asks the OnLoadMoreListener for more data once. The loadingMore flag stays set until the
 * owner adds items and calls notifyDataChanged, and setMoreDataAvailable(false) ends the requests.
 * Taps on a row go to the OnItemClickListener with the bound position and item.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.nfc.NFCTaskData;

import java.text.SimpleDateFormat;
import java.util.List;

public class NFCTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each instance keeps its own list, context and listener.
     */
    private List<NFCTaskData> mlist;
    private Context mContext;
    private OnItemClickListener mListener;

    /**
     * View-type codes used by onCreateViewHolder. getItemViewType is inherited from
     * RecyclerView.Adapter, whose default returns 0, so rows here are created as TYPE_DATA.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;

    OnLoadMoreListener loadMoreListener;
    /**
     * True from a load-more request until notifyDataChanged, so only one request is pending at a
     * time.
     */
    boolean loadingMore = false;
    boolean moreDataAvailable = true;

    public NFCTaskListAdapter(Context Context, List<NFCTaskData> taskListTypeList, NFCTaskListAdapter.OnItemClickListener listener) {
        this.mContext = Context;
        mlist = taskListTypeList;
        this.mListener = listener;
    }

    public NFCTaskData getItem(int position) {
        return mlist.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, NFCTaskData taskListModel);
    }


    @Override
    public int getItemCount() {

        int size = 0;
        // A null list is treated as empty.
        if (mlist != null) {
            size = mlist.size();
        } else {
            size = 0;
        }

        return size;
    }

    public void notifyDataChanged() {
        // Rebinds every row before clearing loadingMore, so the next bind of the last row can
        // request another page.
        notifyDataSetChanged();
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With 10 items, binding position 9 gives 9 >= 9 and calls onLoadMore once, provided more
        // data is available and no request is pending.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }


        if (getItemViewType(position) == TYPE_DATA) {
            MyViewHolder userViewHolder = (MyViewHolder) holder;

            NFCTaskData detail = mlist.get(position);

            userViewHolder.bind(detail, position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself; an unknown
        // view type returns null.
        RecyclerView.ViewHolder layoutView = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_DATA:
                layoutView = new NFCTaskListAdapter.MyViewHolder(inflater.inflate(R.layout.row_daily_task_list, parent, false));
                break;
            case TYPE_LOAD:
                layoutView = new NFCTaskListAdapter.LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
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

        private RelativeLayout relMain, relTemplateTask;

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


        void bind(final NFCTaskData task, final int position) {

            txtNumber.setText(String.valueOf(position + 1));

            txtTaskName.setText(task.getName());
            // Hides the status icon and the super-task strip, since these rows show only the
            // number and name.
            imgView.setVisibility(View.GONE);

            lnrSuperTask.setVisibility(View.GONE);

            txtTitleSub.setVisibility(View.VISIBLE);

            try {
                SimpleDateFormat mdformat = new SimpleDateFormat("hh:mm a");
            } catch (Exception exception) {

            }


            // A null listener makes taps do nothing; otherwise the listener gets the bind-time
            // position and the task.
            relMain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mListener != null) {
                        mListener.onItemClick(v, position, task);
                    }
                }
            });

        }
    }
}
