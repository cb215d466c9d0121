/*
 * Feeds a paged RecyclerView of crew performance metrics, where each list item becomes a metric
 * row or a loading row depending on its type string. When the last position is bound, the adapter
 * asks the load-more listener for the next page once. It then waits until notifyDataChanged clears
 * the loading flag before it asks again, and setMoreDataAvailable(false) stops further requests.
 * Metric rows show the crew name, four rounded ratings and a Glide-loaded photo. A tap reports the
 * row's position and model to the item click listener.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.CrewMatricsModel;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;

import java.util.ArrayList;

public class CrewMatricsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is static, so every instance shares it and the newest constructor call replaces it
     * for all instances.
     */
    private static ArrayList<CrewMatricsModel> mlist;
    /**
     * View type for items whose type is exactly "data". Every other item uses TYPE_LOAD and gets
     * the loading row.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    /**
     * True from the moment onLoadMore fires until notifyDataChanged runs, so repeated binds of the
     * last row cannot start a second page request.
     */
    boolean loadingMore = false;
    /**
     * Starts true. Once a caller sets it false, reaching the end never calls onLoadMore again
     * until it is set back to true.
     */
    boolean moreDataAvailable = true;
    OnLoadMoreListener loadMoreListener;
    OnItemClickListener itemClickListener;
    Context context;

    public CrewMatricsAdapter(Context context, ArrayList<CrewMatricsModel> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Logger.e("@@@@ onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_DATA) {
            return new MyViewHolder(inflater.inflate(R.layout.row_crew_matrics, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }

    }

    public CrewMatricsModel getItem(int pos) {
        return mlist.get(pos);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mlist != null ? mlist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison is case-sensitive, so "Data" or a value with a trailing space falls to
        // the loading row. getType must not return null.
        if (mlist.get(position).getType().equals("data"))
            return TYPE_DATA;
        else
            return TYPE_LOAD;
    }

    /**
     * Use this rather than notifyDataSetChanged after a page arrives, because only this clears
     * loadingMore and lets the next load-more request fire.
     */
    public void notifyDataChanged() {

        notifyDataSetChanged();
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 20 items, binding position 19 satisfies 19 >= 20 - 1, sets loadingMore and calls
        // onLoadMore once. Binding 19 again before notifyDataChanged does nothing.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore
                && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }

        // Loading rows have a fixed layout and nothing to bind.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyViewHolder) holder).bind(mlist.get(position), position);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position, CrewMatricsModel model);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle,txtProductivityRating,txtMonthlyPerformaceRating,txtMonthlyCompletionRating,txtMonthlyCompletionTime;
        private RelativeLayout relMain;
        private ImageView imageView;


        public MyViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            relMain = (RelativeLayout) v.findViewById(R.id.relMain);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtProductivityRating = (TextView) v.findViewById(R.id.txtProductivityRating);
            txtMonthlyPerformaceRating = (TextView) v.findViewById(R.id.txtMonthlyPerformaceRating);
            txtMonthlyCompletionRating = (TextView) v.findViewById(R.id.txtMonthlyCompletionRating);
            txtMonthlyCompletionTime = (TextView) v.findViewById(R.id.txtMonthlyCompletionTime);

        }

        void bind(final CrewMatricsModel model, final int position) {

            String firstName = "";
            // A null or empty name part becomes an empty string, so a missing first name still
            // leaves the single space before the last name.
            if (model.getCrewFirstName() != null && !TextUtils.isEmpty(model.getCrewFirstName().toString())) {
                firstName = model.getCrewFirstName().toString();
            }
            String lastName = "";
            if (model.getCrew_last_name() != null && !TextUtils.isEmpty(model.getCrew_last_name().toString())) {
                lastName = model.getCrew_last_name().toString();
            }
            txtTitle.setText(firstName + " " + lastName);

            txtProductivityRating.setText("Productivity Rating : " + MyUtils.roundTwoDecimalsString(model.getProductivity_rating()));
            txtMonthlyPerformaceRating.setText("Monthly Performance Rating : " + MyUtils.roundTwoDecimalsString(model.getMonthly_performance_rating()));
            txtMonthlyCompletionRating.setText("Monthly Completion Rate Value : " + MyUtils.roundTwoDecimalsString(model.getMonthly_task_completion_value_percent()));
            txtMonthlyCompletionTime.setText("Monthly Completion Time : " + MyUtils.roundTwoDecimalsString(model.getMonthly_task_completion_time_percent()));

            String imageUrl = "";
            if (model.getCrew_image_url() != null && !TextUtils.isEmpty(model.getCrew_image_url().toString())) {
                imageUrl = model.getCrew_image_url().toString();
            }
            String image = "";
            if (model.getCrew_image() != null && !TextUtils.isEmpty(model.getCrew_image().toString())) {
                image = model.getCrew_image().toString();
            }

            // Base URL and file name are joined with no separator. A missing part is an empty
            // string, so the load uses whatever text remains.
            String imageName = imageUrl + image;
            // Glide shows the placeholder until the image arrives, loads a half-size thumbnail
            // first, then cross-fades in the full image. It keeps both the source and the resized
            // copies in the disk cache.
            Glide.with(context).load(imageName).fitCenter().placeholder(R.drawable.profile_male).crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

            // The listener captures this bind's position and model, so a recycled row reports the
            // item it now shows.
            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, position, model);
                }
            });
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
