/*
 * Fills a RecyclerView with crew members, each row showing a full name and a profile picture
 * loaded through Glide. Each entry whose type is not "data" becomes a loading row instead. When
 * the last position is bound, the load-more listener is asked for more entries, once per
 * notifyDataChanged cycle, while setMoreDataAvailable allows it. Each holder keeps its own Glide
 * target so that rebinding a recycled row cancels the previous picture load before starting the
 * next.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.CrewModel;

import java.util.ArrayList;

public class TeamUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list by reference; a null list gives zero rows.
     */
    private static ArrayList<CrewModel> mlist;

    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    Context context;

    OnItemClickListener itemClickListener;
    boolean loadingMore = false;
    boolean moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;

    public TeamUserListAdapter(Context context, ArrayList<CrewModel> _list, OnItemClickListener listener) {
        this.context = context;
        mlist = _list;
        itemClickListener = listener;
    }

    public CrewModel getItem(int position) {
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
        // Only an exact "data" type gets a crew row; every other entry uses the loading layout.
        if (mlist.get(position).getType().equals(("data"))) {
            return TYPE_DATA;
        } else {
            return TYPE_LOAD;
        }


    }

    /**
     * Clearing loadingMore here lets the next bind of the last row request another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Requests more only at the last position, when more data is expected, nothing is pending
        // and a listener exists.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_DATA) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.bind(mlist.get(position), position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA)
            return new MyViewHolder(inflater.inflate(R.layout.row_user, parent, false));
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

        private TextView txtTitle;
        /**
         * Remembers this holder's pending image request so a recycled row can cancel it before
         * starting a new one.
         */
        private SimpleTarget<Bitmap> imageTarget;
        private RelativeLayout relMain;

        private ImageView imageView;

        public MyViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            relMain = (RelativeLayout) itemLayoutView.findViewById(R.id.relMain);
            txtTitle = (TextView) itemLayoutView.findViewById(R.id.txtTitle);
            imageView = (ImageView) itemLayoutView.findViewById(R.id.imageView);
        }

        void bind(final CrewModel model, final int position) {

            txtTitle.setText(model.getCrewFirstName() + " " + model.getCrewLastName());
            // Without this, a picture still loading for the previous crew member could arrive
            // after rebinding and show on the wrong row; the view is also blanked until the new
            // picture is ready.
            if (imageTarget != null) {
                Glide.clear(imageTarget);
                imageView.setImageDrawable(null);
            }
            // Asks Glide to decode at 100 by 100 pixels rather than at the view's measured size.
            imageTarget = new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap bmp, GlideAnimation glideAnimation) {
                    // A null bitmap, such as the one passed from onLoadFailed, shows the default
                    // profile drawable instead.
                    if (bmp != null)

                    {
                        imageView.setImageBitmap(bmp);
                    } else {
                        // ContextCompat is used from API 21; older versions call the Resources
                        // method directly.
                        if (Build.VERSION.SDK_INT >= 21) {
                            imageView.setImageDrawable(ContextCompat.getDrawable(context,
                                    R.drawable.profile_male));
                        } else {
                            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_male));
                        }

                    }

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failure reuses the null branch above, so missing or broken images fall
                    // back to the placeholder.
                    onResourceReady(null, null);
                }

            };
            // The address is the base path joined directly to the file name, with no separator
            // inserted.
            Glide.with(context).load(model.getCrew_image_url() + model.getCrew_image_name()).asBitmap().into(imageTarget);
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reports the position captured when the row was bound.
                    itemClickListener.onItemClick(v, position, model);
                }
            });

        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, CrewModel model);
    }

}
