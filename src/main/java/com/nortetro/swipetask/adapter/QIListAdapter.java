/*
 * Feeds a RecyclerView with rows for QIModel items, mixing data rows and loading rows picked by
 * each item's type string. Binding the last position calls onLoadMore once until notifyDataChanged
 * clears loadingMore, and setMoreDataAvailable(false) stops those calls. The status string given
 * at construction decides, as each holder is created, whether the date and play icon are shown.
 * Binding then fills the date only where it is visible. Taps on a row and on its play icon go to
 * separate methods of the OnItemClickListener.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.QIModel;
import com.nortetro.swipetask.utility.Logger;
import com.nortetro.swipetask.utility.MyUtils;

import java.util.ArrayList;

public class QIListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inflates row layouts and resolves the play icon drawables.
     */
    Context context;
    private ArrayList<QIModel> mlist;
    OnItemClickListener itemClickListener;
    /**
     * Status of this adapter, applied to the holders that this adapter creates.
     */
    private String qi_status;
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
     * Keeps the list by reference; qi_status must be non-null because each holder's constructor
     * calls equalsIgnoreCase on it.
     */
    public QIListAdapter(Context context, ArrayList<QIModel> mlist, OnItemClickListener itemClickListener, String qi_status) {
        this.context = context;
        this.mlist = mlist;
        this.itemClickListener = itemClickListener;
        this.qi_status = qi_status;
    }

    /**
     * Read by the inner holder's constructor through QIListAdapter.this.
     */
    String getQiStatus() {
        return qi_status;
    }

    public QIModel getItem(int position) {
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
        // Example: with 5 items, binding position 4 fires onLoadMore once. The flag is set before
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
        private TextView txtTaskName,txtTaskDate,txtNumber;
        private RelativeLayout relMain;
        private ImageView imagePlay;

        public MyViewHolder(View view) {
            super(view);
            relMain = (RelativeLayout) view.findViewById(R.id.relMain);
            txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
            txtTaskDate = (TextView) view.findViewById(R.id.txtTaskDate);
            imagePlay = (ImageView) view.findViewById(R.id.imagePlay);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);

            // Status "Completed" in any letter case makes the date and play icon visible; any
            // other status leaves the layout's own visibility. The status is fixed per adapter, so
            // every holder from one adapter agrees.
            if (QIListAdapter.this.getQiStatus().equalsIgnoreCase("Completed")) {
                txtTaskDate.setVisibility(View.VISIBLE);
                imagePlay.setVisibility(View.VISIBLE);
            }


        }

        void bind(final QIModel qiModel, final int position) {
            txtTaskName.setText(qiModel.getQi_name());
            // Rows are numbered from one: position 0 shows "1".
            txtNumber.setText(String.valueOf(position + 1));

            // Uses the visibility chosen in the constructor, so dates are formatted only for the
            // "Completed" status.
            if (txtTaskDate.getVisibility() == View.VISIBLE) {
                txtTaskDate.setText(MyUtils.getCustomDate(qiModel.getCompleted_on()));
            }


            // The normal play icon is used only when both the report URL and the report name are
            // non-empty; otherwise the gray one is used, so a recycled holder always gets one of
            // the two.
            if (qiModel.getReport_url() != null && !TextUtils.isEmpty(qiModel.getReport_url()) && qiModel.getQi_report_name() != null && !TextUtils.isEmpty(qiModel.getQi_report_name())) {
                // The getDrawable form that takes a theme exists from API 21; older devices use
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play,context.getTheme()));
                } else {
                    imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play_gray,context.getTheme()));
                } else {
                    imagePlay.setImageDrawable(context.getResources().getDrawable(R.mipmap.play_gray));
                }
            }


            relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when this row was bound.
                    itemClickListener.onItemClick(view, position, qiModel);
                }
            });



            // This listener is attached even when the gray icon is shown, so onItemImagePlayClick
            // also receives items that have no report.
            imagePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemImagePlayClick(view, position, qiModel);
                }
            });

        }

    }


    public interface OnItemClickListener {
        void onItemClick(View view, int pos, QIModel qiModel);

        void onItemImagePlayClick(View view, int pos, QIModel qiModel);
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
