/*
 * Lists QICompletedTaskModel items in a RecyclerView. Items of type "data" become numbered
 * task-name rows, and any other type becomes a loading row. Binding the last row asks the
 * OnLoadMoreListener for another page once, with loadingMore held until the owner calls
 * notifyDataChanged; setMoreDataAvailable(false) stops the requests. Taps on a task row go to the
 * OnItemClickListener passed to the constructor.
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
import com.nortetro.swipetask.model.QICompletedTaskModel;
import com.nortetro.swipetask.utility.Logger;

import java.util.ArrayList;

public class QICompletedTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each instance keeps its own list, context and listener.
     */
    private ArrayList<QICompletedTaskModel> mlist;
    Context context;
    OnItemClickListener itemClickListener;


    /**
     * Codes returned by getItemViewType; onCreateViewHolder returns null for any other value.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;

    OnLoadMoreListener loadMoreListener;
    /**
     * Set on a load-more request and reset only in notifyDataChanged, limiting requests to one at
     * a time.
     */
    boolean loadingMore = false;
    boolean moreDataAvailable = true;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public QICompletedTaskAdapter(Context context, ArrayList<QICompletedTaskModel> taskListTypeList, OnItemClickListener listener) {
        this.context = context;
        mlist = taskListTypeList;
        this.itemClickListener = listener;
    }

    public QICompletedTaskModel getItem(int position) {
        return mlist.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, QICompletedTaskModel taskListModel);
    }


    @Override
    public int getItemCount() {

        int size =0;
        // A null list yields zero rows.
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

        // Items whose type equals "data" are task rows. Any other non-null type, such as "load",
        // becomes a loading row, and a null type throws NullPointerException.
        if (mlist.get(position).getType().equals("data")) {
            return TYPE_DATA;
        } else {
            return TYPE_LOAD;
        }
    }

    public void notifyDataChanged() {
        // Refreshes the rows, then clears loadingMore so scrolling to the end can request more
        // again.
        notifyDataSetChanged();
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With 15 items, binding position 14 meets 14 >= 14 and triggers one onLoadMore when more
        // data is available and no request is pending.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }


        // Loading rows carry no data and are not bound.
        if (getItemViewType(position) == TYPE_DATA) {
            MyViewHolder userViewHolder = (MyViewHolder) holder;

            QICompletedTaskModel detail = mlist.get(position);

            userViewHolder.bind(detail,position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder layoutView = null;
        // Logs a line through the app's Logger each time a new row holder is created.
        Logger.e("@@@@ onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_DATA:
                layoutView = new QICompletedTaskAdapter.MyViewHolder(inflater.inflate(R.layout.row_qi_list, parent, false));
                break;
            case TYPE_LOAD:
                layoutView = new QICompletedTaskAdapter.LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
                break;
        }

        return layoutView;
    }


    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }


    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View view) {
            super(view);
        }
    }



    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;

        private TextView txtTaskName;
        private TextView txtNumber;

        public MyViewHolder(View view) {
            super(view);
            relMain = (RelativeLayout) view.findViewById(R.id.relMain);
            txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);

            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
        }


        void bind(final QICompletedTaskModel taskModel, final int position){


            txtTaskName.setText(taskModel.getTask_name());

            // The number shown is one-based: position 0 displays 1.
            txtNumber.setText(String.valueOf(position + 1));

            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no null check here, so the listener passed to the constructor must
                    // be non-null or a tap throws NullPointerException.
                    itemClickListener.onItemClick(v, position,taskModel);
                }
            });


        }
    }
}
