/*
 * Shows training items in a RecyclerView as numbered data rows or loading rows, chosen by each
 * item's type string. Binding the last row asks the load-more listener for more items once. The
 * loading flag then blocks further requests until notifyDataChanged clears it, and
 * setMoreDataAvailable(false) turns requests off. Watched items are greyed and show the status
 * text. Each row shows a play icon for mp4, mov or mkv file names and an image icon for any other
 * name. A tap on the row's main layout reports the position and item to the click listener given
 * at construction.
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

public class RequiredTrainingAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. They can
     * be case labels because each is a final field initialised with a constant.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * loading is set when a load-more request is sent and cleared only by notifyDataChanged.
     * moreDataAvailable starts true and changes only through setMoreDataAvailable.
     */
    boolean loading = false, moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    /**
     * Static, so every instance shares one list; constructing a second adapter replaces it for the
     * first too.
     */
    private static ArrayList<TrainingModel> mlist;
    Context context;
    OnItemClickListener itemClickListener;

    public RequiredTrainingAdapter(Context context, ArrayList<TrainingModel> list,OnItemClickListener itemClickListener) {
        this.context = context;
        mlist = list;
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position,TrainingModel item);
    }
    /**
     * The position must lie in 0..getItemCount()-1, or ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public TrainingModel getItem(int position) {
        return mlist.get(position);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of calling into
        // the list.
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact, case-sensitive type "data" gives a data row; any other string gives a
        // loading row.
        return mlist.get(position).getType().equals("data") ? TYPE_DATA : TYPE_LOAD;
    }

    /**
     * Redraws every row, then re-arms load-more so the next bind of the last row can request
     * another page.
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
        // Runs when the last index is bound. With 20 items, binding position 19 triggers it if
        // more data is wanted, no request is pending and a listener is set. Setting loading before
        // the call keeps later binds of that row from sending duplicate requests.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        // Loading rows need no binding. The cast holds because onCreateViewHolder builds a
        // MyViewHolder for TYPE_DATA.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int position) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        // The position parameter carries the view type from getItemViewType, not an adapter
        // position. TYPE_DATA inflates the training row, and every other value inflates the shared
        // loading row.
        switch (position) {
            case TYPE_DATA: {
                View v1 = inflater.inflate(R.layout.row_required_training, viewgroup, false);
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

    /**
     * Inner rather than static, so bind can reach the adapter's context and click listener. Views
     * are looked up once here and reused each time the holder is rebound.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relMain;
        private TextView txtTaskName,txtStatus,txtNumber;
        private ImageView imagePlay;

        public MyViewHolder(View itemView) {
            super(itemView);
            relMain = (RelativeLayout)itemView.findViewById(R.id.relMain);
            txtTaskName = (TextView)itemView.findViewById(R.id.txtTaskName);
            txtStatus = (TextView)itemView.findViewById(R.id.txtStatus);
            imagePlay = (ImageView) itemView.findViewById(R.id.imagePlay);
            txtNumber = (TextView)itemView.findViewById(R.id.txtNumber);
        }
        /**
         * Both branches set the number background, text colour, icon and status visibility,
         * because a recycled holder keeps the previous item's values. The number is one-based, so
         * position 0 reads 1.
         */
        void bind(final TrainingModel item, final int position) {
            txtNumber.setText(String.valueOf(position+1));
            txtTaskName.setText(item.getTraining_name());
            if(item.isWatched()){
                txtNumber.setBackgroundResource(R.drawable.rounded_textview_gray);
                txtTaskName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black_overlay, null));
                // For a name like "intro.MP4" the extension is "MP4", which the case-insensitive
                // check treats as video. A name with no extension gives an empty string and falls
                // to the image icon.
                String extension = MimeTypeMap.getFileExtensionFromUrl(item.getTraining_filename());
                if (extension.toLowerCase().equalsIgnoreCase("mp4") || extension.toLowerCase().equalsIgnoreCase("mov") || extension.toLowerCase().equalsIgnoreCase("mkv")) {
                    // API 21 and up use the theme-aware getDrawable overload; older versions use
                    // the one-argument form.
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
                // Status text is visible only for watched items; unwatched ones set it to GONE, so
                // it takes no space.
                txtStatus.setVisibility(View.VISIBLE);
            }else{
                txtNumber.setBackgroundResource(R.drawable.rounded_textview);
                txtTaskName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.black, null));
                String extension = MimeTypeMap.getFileExtensionFromUrl(item.getTraining_filename());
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

            // A new listener is set on every bind, so a click reports this bind's position and
            // item rather than what the holder showed before.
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
     * Called from onBindViewHolder when the last row is bound. No further call happens until
     * notifyDataChanged resets loading.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
