/*
 * Lists teams in a RecyclerView as numbered rows with the team name, plus loading rows for items
 * whose type is not "data". Binding the last row asks the load-more listener for more items once.
 * The loading flag then blocks further requests until notifyDataChanged clears it, and
 * setMoreDataAvailable(false) turns requests off. Tapping a row's main layout passes the view,
 * position and team item to the click listener from the constructor.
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
import com.nortetro.swipetask.model.TeamStatusModel;

import java.util.List;

public class SVTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * loading blocks repeat load-more calls until notifyDataChanged runs. moreDataAvailable
     * changes only through setMoreDataAvailable.
     */
    boolean loading = false, moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    /**
     * Each instance keeps its own list, context and click listener from its constructor call.
     */
    private List<TeamStatusModel> mlist;
    Context context;
    OnItemClickListener itemClickListener;

    public SVTeamAdapter(Context context, List<TeamStatusModel> list, OnItemClickListener itemClickListener) {
        this.context = context;
        mlist = list;
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position,TeamStatusModel item);
    }
    public TeamStatusModel getItem(int position) {
        return mlist.get(position);
    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Case-sensitive: only "data" gives TYPE_DATA, and every other string gives TYPE_LOAD.
        return mlist.get(position).getType().equals("data") ? TYPE_DATA : TYPE_LOAD;
    }

    /**
     * Redraws all rows, then allows the next load-more request.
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
        // Fires when binding reaches the final index, for example position 9 of 10 items. loading
        // is set before the call, so rebinding that row does not repeat the request.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        // The cast holds because TYPE_DATA rows are always created as MyViewHolder.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int position) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        // The position argument holds the view type. Any value other than TYPE_DATA gets the
        // loading layout.
        switch (position) {
            case TYPE_DATA: {
                View v1 = inflater.inflate(R.layout.row_crew_list, viewgroup, false);
                holder = new MyViewHolder(v1);
            }
            break;

            default: {
                View v = inflater.inflate(R.layout.row_load, viewgroup, false);
                holder = new LoadHolder(v);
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
        private TextView txtTitle,txtCount;

        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = (RelativeLayout)itemView.findViewById(R.id.relMain);
            txtTitle = (TextView)itemView.findViewById(R.id.txtTitle);
            txtCount = (TextView)itemView.findViewById(R.id.txtCount);
        }
        /**
         * The count shows the one-based position, so the first row reads 1. The click listener is
         * replaced on each bind, so a recycled holder reports its current item.
         */
        void bind(final TeamStatusModel item, final int position) {
            txtTitle.setText(item.getTeam_name());
            txtCount.setText(String.valueOf(position+1));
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

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
