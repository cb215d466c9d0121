/*
 * Feeds a RecyclerView with image rows built from ImageDataModel items, mixing data rows and
 * loading rows chosen by each item's type string. Binding the last position asks the
 * OnLoadMoreListener for more items. loadingMore allows at most one such request until
 * notifyDataChanged redraws the list and clears the flag. Each data row loads its picture through
 * Glide and reports taps to the OnItemClickListener given at construction.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.ImageDataModel;
import com.nortetro.swipetask.utility.Logger;

import java.util.ArrayList;

public class QIImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both to inflate row layouts and as the context for each Glide request.
     */
    Context context;
    /**
     * Each instance keeps its own list, context and listener.
     */
    private ArrayList<ImageDataModel> mlist;
    OnItemClickListener itemClickListener;
    OnLoadMoreListener loadMoreListener;

    /**
     * Instance constants returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * True from the moment onLoadMore fires until notifyDataChanged runs, so rebinding the last
     * row in between does not request again.
     */
    boolean loadingMore = false;
    /**
     * Once set false through setMoreDataAvailable, binding the last row no longer calls
     * onLoadMore.
     */
    boolean moreDataAvailable = true;


    /**
     * Keeps the caller's list by reference, so later changes to it appear after a notify call.
     */
    public QIImageAdapter(Context context, ArrayList<ImageDataModel> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;

    }

    public ImageDataModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are never reached
        // for it.
        return (mlist != null) ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact, case-sensitive type "data" gives a data row and any other value gives a
        // loading row; each item's type must be non-null.
        if (mlist.get(position).getType().equals("data"))
            return TYPE_DATA;
        return TYPE_LOAD;
    }

    /**
     * Clears loadingMore after the redraw request so the next bind of the last row can fire
     * onLoadMore again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loadingMore = false;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Example: with 10 items, binding position 9 fires onLoadMore once, and rebinding 9 does
        // nothing until notifyDataChanged. The flag is set before the callback, so a listener that
        // calls notifyDataChanged at once still leaves it cleared.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_DATA) {
            // The cast holds because onCreateViewHolder builds a MyViewHolder for every TYPE_DATA
            // row; loading rows get no binding.
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.bind(mlist.get(position), position);
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.e("@@@@ onCreateViewHolder");
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA) {
            View view = inflater.inflate(R.layout.image_layout, parent, false);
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
        private ImageView img_android;

        public MyViewHolder(View view) {
            super(view);
            img_android = (ImageView) view.findViewById(R.id.img_android);

        }

        void bind(final ImageDataModel imageDataModel, final int position) {
            String imageUrl = imageDataModel.getUrl();
            String imagePath = imageDataModel.getFile();
            // The image address is the item's url and file joined with no separator.
            String MainImageUrl =imageUrl + imagePath;

                        // Shows the placeholder until loading ends, shows a thumbnail at half the
                        // target size first, requests a 240 by 120 image, and caches both original
                        // and resized data on disk.
                        Glide.with(context)
                    .load(MainImageUrl)
                    .fitCenter()
                    .placeholder(R.drawable.profile_male)
                    .crossFade()
                    .thumbnail(0.5f)
                    .override(240, 120)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_android);

            img_android.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when this row was bound; itemClickListener
                    // must be non-null by the time a row is tapped.
                    itemClickListener.onItemClick(view, position, imageDataModel);
                }
            });

        }

    }


    public interface OnItemClickListener {
        void onItemClick(View view, int pos, ImageDataModel imageDataModel);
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
