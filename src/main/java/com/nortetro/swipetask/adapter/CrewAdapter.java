/*
 * Binds a list of crew members to RecyclerView rows, each showing the full name and a profile
 * picture loaded by Glide. The caller passes in the list and a click callback, and tapping a row
 * hands that row's position and model back through OnItemClickListener.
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

import com.bumptech.glide.Glide;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.CrewListModel;

import java.util.ArrayList;

public class CrewAdapter extends RecyclerView.Adapter<CrewAdapter.ViewHolder> {
    /**
     * Kept by reference, so later changes to the caller's list appear here once the adapter is
     * notified. It must not be null, since getItemCount reads its size.
     */
    private ArrayList<CrewListModel> dataSet;
    OnItemClickListener itemClickListener;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout lnrMain;
        private TextView txtTitle;
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            lnrMain = (RelativeLayout) view.findViewById(R.id.relMain);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    public CrewAdapter(Context context, ArrayList<CrewListModel> data, OnItemClickListener itemClickListener) {
        this.context = context;
        this.dataSet = data;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_team_beta, parent, false);

        ViewHolder myViewHolder = new ViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CrewListModel model = dataSet.get(position);
        holder.txtTitle.setText(model.getCrew_first_name() + " " + model.getCrew_last_name());

        // The image URL is the base URL and the file name joined with no separator, and the bitmap
        // is decoded at 100 by 100 pixels. Loading straight into the view drops a recycled holder's
        // earlier load, as in ReassignApdater.
        Glide.with(context).load(model.getImage_url() + model.getCrew_image_name()).asBitmap().override(100, 100).placeholder(R.drawable.profile_male).into(holder.imageView);

        // A new listener is set on each bind and captures that bind's position and model, so a
        // recycled row always reports the item it was last bound to.
        holder.lnrMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                itemClickListener.onItemClick(v, position, model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public interface OnItemClickListener {

        /**
         * Called with the tapped view, its adapter position at bind time and the bound model.
         */
        void onItemClick(View v, int position, CrewListModel crewListModel);
    }
}
