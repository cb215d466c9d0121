/*
 * Shows the image attachments of a completed QI task in a two-column grid, with a full-screen
 * preview for any image. The data comes only from the QICompletedTaskModel passed in the intent,
 * with no network request: onCreate builds the views through initView and then copies the model's
 * attachments into mList once. Tapping an image calls showFullScreen, which loads the image with
 * Glide into a full-screen dialog. Only one preview dialog is tracked, through nagDialog.
 */
package com.nortetro.swipetask.manageractivity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.adapter.QIImageAdapter;
import com.nortetro.swipetask.model.ImageDataModel;
import com.nortetro.swipetask.model.QICompletedTaskModel;
import com.nortetro.swipetask.utility.BaseManagerActivity;
import com.nortetro.swipetask.utility.Logger;

import java.util.ArrayList;

public class QICompletedTaskImageListActivity extends BaseManagerActivity {

    /**
     * Extra key that the calling screen uses to store the QICompletedTaskModel.
     */
    public static String TAG_DATA = "DataClass";

    private ArrayList<ImageDataModel> mList = new ArrayList<>();
    private QIImageAdapter mAdapter;
    private RecyclerView recyclerview;
    private TextView emptryView;
    private TextView txtTitle;
    private Dialog nagDialog;
    private QICompletedTaskModel model;
    private long qi_id = 0;

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        emptryView = (TextView) findViewById(R.id.emptryView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        txtTitle.setText("List of Task Images");

        mAdapter = new QIImageAdapter(getApplicationContext(), mList, onItemClickListener);

        mAdapter.setLoadMoreListener(new QIImageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                recyclerview.post(new Runnable() {
                    @Override
                    public void run() {


                    }
                });

            }
        });

        // Logs the adapter count and then shows the empty view when there are no images, and the
        // grid otherwise.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Logger.e("CHECK EMPTRY" + mAdapter.getItemCount());
                if (mAdapter.getItemCount() == 0) {
                    emptryView.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    emptryView.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
        // Lets the RecyclerView skip measuring itself again when the adapter contents change,
        // because its size does not depend on them.
        recyclerview.setHasFixedSize(true);
        // Two columns, so for example five images fill three rows, and the last row has one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(
                getApplicationContext(), 2);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(mAdapter);
    }

    private QIImageAdapter.OnItemClickListener onItemClickListener = new QIImageAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View v, int postion, ImageDataModel mModel) {

            showFullScreen(mModel);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_status);
        actionBar();

        // Read before the list is filled; the cast needs the extra to have been stored as a
        // Serializable QICompletedTaskModel.
        model = (QICompletedTaskModel) getIntent().getExtras().getSerializable(TAG_DATA);

        initView();

        // The attachments are copied only once, in onCreate, so later changes to the task do not
        // show here until the screen is opened again.
        if (model != null) {
            mList.addAll(model.getAttachments());
            mAdapter.notifyDataChanged();
        }

    }

    private void showFullScreen(ImageDataModel mModel) {

        // Any open preview is dismissed before the reference is replaced, so a second tap never
        // leaves an earlier dialog showing with no way to reach it.
        if (nagDialog != null) {
            nagDialog.dismiss();
        }
        nagDialog = new Dialog(QICompletedTaskImageListActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.preview_image);

        ImageButton btnClose = (ImageButton) nagDialog
                .findViewById(R.id.btnIvClose);
        ImageView ivPreview = (ImageView) nagDialog
                .findViewById(R.id.iv_preview_image);

        // The path is a plain concatenation, for example url "base/" and file "a.jpg" give
        // "base/a.jpg", so the url part must carry its own trailing separator.
        String imgPath = mModel.getUrl() + mModel.getFile();
        // Glide shows the placeholder, then a half-size thumbnail, then the full image scaled to
        // fit, and stores the image in its disk cache (DiskCacheStrategy.ALL).
        Glide.with(getApplicationContext()).load(imgPath)
                .fitCenter()
                .placeholder(R.drawable.profile_male).crossFade()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivPreview);

        // The close button dismisses the dialog; because it is cancelable, the back button also
        // closes it.
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nagDialog != null) {
                    nagDialog.dismiss();
                }

            }
        });
        nagDialog.show();

    }

    @Override
    protected void onDestroy() {
        if (nagDialog != null) {
            nagDialog.dismiss();
            nagDialog = null;
        }
        super.onDestroy();
    }
}
