/*
 * Feeds a RecyclerView with numbered task rows for QITaskModel items, mixing data rows and loading
 * rows picked by each item's type string. Binding the final position calls onLoadMore once.
 * notifyDataChanged redraws the list and rearms that call, while setMoreDataAvailable(false) turns
 * it off. Rated tasks show a star in the row's icon slot, and row taps go to the
 * OnItemClickListener.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.QITaskModel;
import com.nortetro.swipetask.utility.Logger;

import java.util.ArrayList;

public class QISubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inflates row layouts and resolves the star and blank drawables.
     */
    Context context;
    /**
     * Static, so the newest adapter's list is the one every adapter uses.
     */
    private static ArrayList<QITaskModel> mlist;
    OnItemClickListener itemClickListener;
    OnLoadMoreListener loadMoreListener;

    /**
     * Instance constants matched by getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Set when onLoadMore fires and cleared by notifyDataChanged, so rebinding the last row in
     * between does not request again.
     */
    boolean loadingMore = false;
    boolean moreDataAvailable = true;


    /**
     * The listener is stored as given and must be non-null by the time a row is tapped.
     */
    public QISubListAdapter(Context context, ArrayList<QITaskModel> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;

    }

    public QITaskModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType is never reached for it.
        return (mlist != null) ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact, case-sensitive type "data" gives a data row; each item's type must be
        // non-null.
        if (mlist.get(position).getType().equals("data"))
            return TYPE_DATA;
        return TYPE_LOAD;
    }

    /**
     * Clears loadingMore after the redraw request so the last row can trigger onLoadMore again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loadingMore = false;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Example: with 8 items, binding position 7 fires onLoadMore once. The flag is set before
        // the callback, so a listener that calls notifyDataChanged at once leaves it cleared.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_DATA) {
            // The cast holds because every TYPE_DATA row was created as a MyViewHolder.
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.bind(mlist.get(position), position);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.e("@@@@ onCreateViewHolder");
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA) {
            // Shares row_qi_list with QIListAdapter; its date view is never looked up or changed
            // here.
            View view = inflater.inflate(R.layout.row_qi_list, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.row_load, parent, false);
            return new LoadHolder(view);
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View v) {
            super(v);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTaskName,txtNumber;
        private RelativeLayout relMain;
        private ImageView imagePlay;

        public MyViewHolder(View view) {
            super(view);
            relMain = (RelativeLayout) view.findViewById(R.id.relMain);
            txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
            imagePlay = (ImageView) view.findViewById(R.id.imagePlay);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            // The icon slot is always visible; bind swaps its drawable instead of toggling
            // visibility.
            imagePlay.setVisibility(View.VISIBLE);
        }

        void bind(final QITaskModel qiTaskModel, final int position) {
            txtTaskName.setText(qiTaskModel.getTask_name());
            // Rows are numbered from one: position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));


            // Unrated tasks get the trans drawable in place of the star, so a recycled holder
            // never keeps a star from an earlier rated row.
            if (qiTaskModel.isRating()) {
                // The getDrawable form that takes a theme exists from API 21; older devices use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imagePlay.setImageDrawable(context.getResources().getDrawable(R.drawable.star_yellow,context.getTheme()));
                } else {
                    imagePlay.setImageDrawable(context.getResources().getDrawable(R.drawable.star_yellow));
                }
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imagePlay.setImageDrawable(context.getResources().getDrawable(R.drawable.trans,context.getTheme()));
                } else {
                    imagePlay.setImageDrawable(context.getResources().getDrawable(R.drawable.trans));
                }
            }


            // Only the row is clickable here, and the icon slot has no listener; the position is
            // the one captured at bind time.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, position, qiTaskModel);
                }
            });

        }

    }


    public interface OnItemClickListener {
        void onItemClick(View view, int pos, QITaskModel qiModel);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }
}
