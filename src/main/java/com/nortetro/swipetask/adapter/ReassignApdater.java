/*
 * Feeds a RecyclerView with one row per ReassignResponce, showing the reassigning person's full
 * name and profile picture. There is no loading row or paging: every position uses the single
 * row_team_beta layout and one ViewHolder type. Row taps go to the OnItemClickListener with the
 * bound position and model.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ossclib.CircleImageView;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.Responce.ReassignResponce;

import java.util.ArrayList;
import java.util.List;

public class ReassignApdater extends RecyclerView.Adapter<ReassignApdater.ViewHolder> {
    Context context;
    private List<ReassignResponce> dataSet;
    OnItemClickListener itemClickListener;


    /**
     * Keeps the caller's list by reference; it must be non-null because getItemCount reads its
     * size directly.
     */
    public ReassignApdater(Context context, ArrayList<ReassignResponce> dataSet, OnItemClickListener itemClickListener) {
        this.context = context;
        this.dataSet = dataSet;
        this.itemClickListener=itemClickListener;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout lnrMain;
        private TextView txtTitle;
        private CircleImageView imageView;
        public ViewHolder(View view) {
            super(view);
            lnrMain = (RelativeLayout) view.findViewById(R.id.relMain);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            imageView = (CircleImageView) view.findViewById(R.id.imageView);


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_team_beta, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ReassignResponce model = dataSet.get(position);
        String imageUrl = model.getReassigned_by_sv_url();
        String imagePath = model.getReassigned_by_sv_image();
        // The picture address is the url and image fields joined with no separator.
        String MainImageUrl =imageUrl + imagePath;
        // The name is first and last name joined by one space; a null part appears as the text
        // "null".
        holder.txtTitle.setText(model.getReassigned_by_sv_first_name()+" "+ model.getReassigned_by_sv_last_name());

        // Loads at 100x100 straight into the view, so a recycled holder drops its earlier load.
        Glide.with(context).load(MainImageUrl).asBitmap().override(100,100).placeholder(R.drawable.profile_male).into(holder.imageView);
        holder.lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time; itemClickListener must be non-null
                // when a row is tapped.
                itemClickListener.onItemClick(view,position,model);
            }

        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos, ReassignResponce reassignResponce);
    }
}
