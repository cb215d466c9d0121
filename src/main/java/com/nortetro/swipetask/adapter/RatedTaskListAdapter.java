/*
 * Feeds a RecyclerView with numbered rows of rated tasks, mixing data rows and loading rows chosen
 * by each RatedModel's type string. Each data row shows the task name and, when present, its
 * rating, coloured green, yellow or red by threshold. Binding the final position calls onLoadMore
 * once until notifyDataChanged clears loadingMore, and setMoreDataAvailable(false) disables those
 * calls. Row taps go to the OnItemClickListener with the bound position and model.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.RatedModel;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;

import java.util.ArrayList;

public class RatedTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inflates row layouts and resolves the rating colours.
     */
    Context context;
    /**
     * Each instance keeps its own list.
     */
    private ArrayList<RatedModel> mlist;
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
     * Keeps the list by reference; the listener must be non-null by the time a row is tapped.
     */
    public RatedTaskListAdapter(Context context, ArrayList<RatedModel> mlist, OnItemClickListener itemClickListener) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;

    }

    public RatedModel getItem(int position) {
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
        // Example: with 20 items, binding position 19 fires onLoadMore once. The flag is set
        // before the callback, so a listener that calls notifyDataChanged at once leaves it
        // cleared.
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
            View view = inflater.inflate(R.layout.row_rated, parent, false);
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
        private TextView txtTitle, txtMinute, txtNumber;
        private RelativeLayout relMain;

        public MyViewHolder(View view) {
            super(view);
            // The clickable container is the view with the relTemplateTask id in row_rated.
            relMain = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtMinute = (TextView) view.findViewById(R.id.txtMinute);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
        }

        void bind(final RatedModel ratedModel, final int position) {
            // Rows are numbered from one: position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));
            txtTitle.setText(ratedModel.getTask_name());

            // With no rating, the rating text is cleared, so a recycled holder does not
            // show the previous row's value.
            if (ratedModel.getRating() != null && !TextUtils.isEmpty(ratedModel.getRating())) {

                // The rating must parse as a float, such as "3.5"; other text makes parseFloat
                // throw NumberFormatException.
                float ratingValue = Float.parseFloat(ratedModel.getRating());

                // Thresholds are 4 and above for green, 3 up to below 4 for yellow, and below 3
                // for red; for example "4" is green, "3.5" yellow and "2.9" red.
                if (ratingValue >= 4) {

                    // Context.getColor exists from API 23; older devices use the Resources form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        txtMinute.setTextColor(context.getColor(R.color.rating_green));
                    } else {
                        txtMinute.setTextColor(context.getResources().getColor(R.color.rating_green));
                    }
                } else if (ratingValue >= 3) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        txtMinute.setTextColor(context.getColor(R.color.rating_yellow));
                    } else {
                        txtMinute.setTextColor(context.getResources().getColor(R.color.rating_yellow));
                    }

                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        txtMinute.setTextColor(context.getColor(R.color.rating_red));
                    } else {
                        txtMinute.setTextColor(context.getResources().getColor(R.color.rating_red));
                    }
                }

                // Shows the parsed float as returned by MyUtils.roundTwoDecimalsString rather than
                // the raw rating string.
                txtMinute.setText(MyUtils.roundTwoDecimalsString(ratingValue));

            } else {
                txtMinute.setText("");
            }

            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when this row was bound.
                    itemClickListener.onItemClick(view, position, ratedModel);
                }
            });

        }

    }


    public interface OnItemClickListener {
        void onItemClick(View view, int pos, RatedModel ratedModel);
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
