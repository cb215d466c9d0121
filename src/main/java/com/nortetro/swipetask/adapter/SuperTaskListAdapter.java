/*
 * Lists super tasks in a RecyclerView as numbered rows with name, status text and a status image,
 * plus loading rows for items whose type is not "data". Binding the last row calls the load-more
 * listener once. loading stays true until notifyDataChanged, and setMoreDataAvailable(false) stops
 * further calls. A tap on a row's main layout gives the view, position and task to the click
 * listener from the constructor.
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

public class SuperTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * loading guards against repeat load-more calls; moreDataAvailable starts true and changes
     * only through setMoreDataAvailable.
     */
    boolean loading = false, moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    /**
     * Per-instance state, so each adapter keeps its own list and listener.
     */
    private ArrayList<SuperTaskModel> mlist;
    Context context;
    OnItemClickListener itemClickListener;

    public SuperTaskListAdapter(Context context, ArrayList<SuperTaskModel> list, OnItemClickListener itemClickListener) {
        this.context = context;
        mlist = list;
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position,SuperTaskModel item);
    }
    /**
     * The position must be within the list, or ArrayList.get throws.
     */
    public SuperTaskModel getItem(int position) {
        return mlist.get(position);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact, case-sensitive "data" gives a data row; anything else gives a loading
        // row.
        return mlist.get(position).getType().equals("data") ? TYPE_DATA : TYPE_LOAD;
    }

    /**
     * Call after adding fetched tasks. It redraws every row and resets loading, so the next bind
     * of the last row can ask again.
     */
    public void notifyDataChanged(){
        notifyDataSetChanged();
        loading = false;
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 15 tasks, binding position 14 calls onLoadMore if more data is expected, no request
        // is pending and a listener exists. Later binds skip it while loading is true.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        // Loading rows are left unbound. Data rows are cast safely because TYPE_DATA always
        // creates a MyViewHolder.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int position) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        // The position parameter is the view type from getItemViewType. TYPE_DATA inflates the
        // task row, and any other value inflates the loading row.
        switch (position) {
            case TYPE_DATA: {
                View v1 = inflater.inflate(R.layout.row_crew_supertask_list, viewgroup, false);
                holder = new MyViewHolder(v1);
            }
            break;

            default: {
                View v = inflater.inflate(R.layout.row_load, viewgroup, false);
                holder = new SuperTaskListAdapter.LoadHolder(v);
                break;
            }
        }
        return holder;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;
        private TextView txtTitle,txtStatus,txtCount;
        private ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = (RelativeLayout)itemView.findViewById(R.id.relMain);
            txtTitle = (TextView)itemView.findViewById(R.id.txtTitle);
            txtStatus = (TextView)itemView.findViewById(R.id.txtStatus);
            txtCount = (TextView)itemView.findViewById(R.id.txtCount);
            imageView = (ImageView)itemView.findViewById(R.id.imageView);
        }
        /**
         * Every status branch sets both the text and the image, so a recycled holder never keeps
         * the previous task's look. The count is one-based.
         */
        void bind(final SuperTaskModel item, final int position) {
            txtTitle.setText(item.getTask_name());
            txtCount.setText(String.valueOf(position+1));
            // Status match ignores case and the server value "New" is shown as "Open". Any other
            // status shows its own text with no image, and a null status throws.
            if(item.getTask_status().equalsIgnoreCase("New")){
                txtStatus.setText("Open");
                imageView.setBackgroundResource(R.mipmap.open_taskcircle);
            }else if(item.getTask_status().equalsIgnoreCase("Closed")){
                txtStatus.setText("Closed");
                imageView.setBackgroundResource(R.mipmap.completed_taskcircle);
            }else if(item.getTask_status().equalsIgnoreCase("Accepted")){
                txtStatus.setText("Accepted");
                imageView.setBackgroundResource(R.mipmap.selected_icon);
            }else if(item.getTask_status().equalsIgnoreCase("Rejected")){
                txtStatus.setText("Rejected");
                imageView.setBackgroundResource(R.mipmap.reject_task_icon);
            }else{
                txtStatus.setText(item.getTask_status());
                // Resource id 0 removes any background left from a previous bind.
                imageView.setBackgroundResource(0);
            }
            // The listener is replaced on each bind so clicks report this row's current position
            // and task.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position,item);
                }
            });

        }
    }
    //Load indicator holder
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Invoked once per reach of the last row, and not again until notifyDataChanged resets
     * loading.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
