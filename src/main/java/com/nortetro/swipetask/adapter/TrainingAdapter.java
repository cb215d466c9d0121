/*
 * Lists training items as numbered rows, each with an icon that marks video files apart from other
 * files. Watched items are drawn in muted gray, and any entry whose type is not "data" becomes a
 * loading row. The caller's list is shown as is. Binding the last position asks the load-more
 * listener for the next page once, and further requests wait until notifyDataChanged clears the
 * pending flag. setMoreDataAvailable(false) stops paging altogether. Tapping a row hands its
 * position and model to the item click listener.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.TrainingModel;

import java.util.ArrayList;

public class TrainingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so changes the caller makes to the list appear after notifyDataChanged;
     * null means zero rows.
     */
    private ArrayList<TrainingModel> mlist;

    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    Context context;

    OnItemClickListener itemClickListener;
    /**
     * True while a page request is outstanding, which blocks repeat requests from the last row.
     */
    boolean loadingMore = false;
    boolean moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    public TrainingAdapter(Context context, ArrayList<TrainingModel> _list, OnItemClickListener listener) {
        this.context = context;
        mlist = _list;
        itemClickListener = listener;
    }

    public TrainingModel getItem(int position) {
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
        // Any type other than exactly "data" is drawn as a loading row.
        if (mlist.get(position).getType().equals(("data"))) {
            return TYPE_DATA;
        } else {
            return TYPE_LOAD;
        }


    }

    /**
     * Resets the pending flag after the refresh so paging can continue.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Example: with 10 items, binding position 9 triggers onLoadMore if more data is expected,
        // nothing is pending and a listener is set.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows have no fields to fill.
        if (getItemViewType(position) == TYPE_DATA) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.bind(mlist.get(position), position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA)
            return new MyViewHolder(inflater.inflate(R.layout.row_required_training, parent, false));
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

        private TextView txtTaskName, txtStatus, txtNumber;
        private RelativeLayout relMain;

        private ImageView imagePlay;

        public MyViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            relMain = (RelativeLayout) itemLayoutView.findViewById(R.id.relMain);
            txtTaskName = (TextView) itemLayoutView.findViewById(R.id.txtTaskName);
            txtStatus = (TextView) itemLayoutView.findViewById(R.id.txtStatus);
            imagePlay = (ImageView) itemLayoutView.findViewById(R.id.imagePlay);
            txtNumber = (TextView) itemLayoutView.findViewById(R.id.txtNumber);
        }

        void bind(final TrainingModel model, final int position) {

            // Numbers are 1-based, so position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));
            txtTaskName.setText(model.getTraining_name());
            // Watched items get the gray number bubble and the overlay text color; unwatched items
            // get the normal bubble and black text.
            if (model.isWatched()) {
                txtNumber.setBackgroundResource(R.drawable.rounded_textview_gray);
                txtTaskName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black_overlay, null));
                // The extension is taken from the filename treated as a URL. For example
                // "intro.MP4" gives "MP4", which matches "mp4" and gets the gray play icon. Any
                // name without mp4, mov or mkv gets the image icon.
                String extension = MimeTypeMap.getFileExtensionFromUrl(model.getTraining_filename());
                if (extension.toLowerCase().equalsIgnoreCase("mp4") || extension.toLowerCase().equalsIgnoreCase("mov") || extension.toLowerCase().equalsIgnoreCase("mkv")) {
                    // The themed getDrawable overload is available only from API 21, so older
                    // versions use the unthemed call.
                    if (Build.VERSION.SDK_INT >= 21) {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play_gray, context.getTheme()));
                    } else {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play_gray));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_view, context.getTheme()));
                    } else {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_view));
                    }

                }
                // The status text is hidden in both the watched and unwatched cases.
                txtStatus.setVisibility(View.GONE);
            } else {
                // Same extension test as above, but with the full-color play icon for unwatched
                // videos.
                txtNumber.setBackgroundResource(R.drawable.rounded_textview);
                txtTaskName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
                String extension = MimeTypeMap.getFileExtensionFromUrl(model.getTraining_filename());
                if (extension.toLowerCase().equalsIgnoreCase("mp4") || extension.toLowerCase().equalsIgnoreCase("mov") || extension.toLowerCase().equalsIgnoreCase("mkv")) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play, context.getTheme()));
                    } else {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 21) {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_view, context.getTheme()));
                    } else {
                        imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.image_view));
                    }
                }

                txtStatus.setVisibility(View.GONE);
            }


            // The position and model are fixed at bind time and passed to the listener on tap.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClickListener.onItemClick(v, position, model);
                }
            });

        }
    }

    /**
     * Called once per page when the last row is bound.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives the tapped view, its position and the training model.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, TrainingModel model);
    }

}
