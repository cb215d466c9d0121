/*
 * Lists documents in a RecyclerView. Each DocumentModel becomes a row_document row showing the
 * document's name and a one-based number, and taps on a row go to the OnItemClickListener given to
 * the constructor.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.Responce.DocumentModel;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {

    private List<DocumentModel> dataSet;
    Context context;
    OnItemClickListener itemClickListener;


    public DocumentAdapter(Context context, List<DocumentModel> dataSet,
                           OnItemClickListener itemClickListener) {
        this.context = context;
        this.dataSet = dataSet;
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        // The list must be non-null; a null list throws here when the RecyclerView asks for its
        // size.
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final DocumentModel taskModel = dataSet.get(position);


        holder.txtTaskName.setText(taskModel.getDocument_name());

        holder.txtNumber.setText(String.valueOf(position + 1));

        // Calls the listener with no null check, so a listener must be supplied or a tap throws
        // NullPointerException; the position passed is the one captured at bind time.
        holder.lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position,taskModel);
            }
        });
    }

    //Return the view you want to use for each position in the list
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false so the row gets the parent's
        // layout params without being added twice.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_document, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, DocumentModel taskModel);
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    //Just a class to represent the row layout
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout lnrMain;

        private TextView txtTaskName;
        private TextView txtNumber;

        public ViewHolder(View view) {
            super(view);
            // The row's clickable container is the view with id relTemplateTask, stored here as
            // lnrMain and cast to RelativeLayout.
            lnrMain = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);

            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
        }

    }
}
