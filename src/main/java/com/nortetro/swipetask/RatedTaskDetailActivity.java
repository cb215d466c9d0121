/*
 * Shows one rated task handed over as a serializable extra: its name, type, rater's name, rating
 * date, a read-only rating, the supervisor notes and a horizontal gallery of attachment images
 * loaded with Glide. onCreate must read mTask before initView, because initView fills every view
 * from it and then builds the gallery through getImageArray.
 */
package com.nortetro.swipetask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetro.swipetask.model.RatedModel;
import com.nortetro.swipetask.model.Responce.RatedImageModel;
import com.nortetro.swipetask.utility.BaseActivity;

import java.util.List;

public class RatedTaskDetailActivity extends BaseActivity {

    private TextView txtTaskName, txtLocation, txtAreaName, txtAllocatedTime, txtProof, edtNotes;
    private LinearLayout lnrgallery;
    private HorizontalScrollView hsGallery;
    private RatingBar ratingbar;
    public static String TAG_DATA = "DataClass";
    private RatedModel mTask;

    private void initView() {
        txtProof = (TextView) findViewById(R.id.txtProof);
        hsGallery = (HorizontalScrollView) findViewById(R.id.hsGallery);
        lnrgallery = (LinearLayout) findViewById(R.id.lnrgallery);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        txtTaskName = (TextView) findViewById(R.id.txtTaskName);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtAreaName = (TextView) findViewById(R.id.txtAreaName);
        txtAllocatedTime = (TextView) findViewById(R.id.txtAllocatedTime);
        edtNotes = (TextView) findViewById(R.id.edtNotes);

        txtTaskName.setText(mTask.getTask_name());
        txtLocation.setText(mTask.getTask_type());
        txtAreaName.setText(mTask.getRated_by_first_name() + " " + mTask.getRated_by_last_name());
        txtAllocatedTime.setText(mTask.getRated_on());
        Float.parseFloat(mTask.getRating());
        // The rating arrives as text and is parsed to a float; a value that is not a number makes
        // Float.parseFloat throw, and the screen does not open.
        ratingbar.setRating(Float.parseFloat(mTask.getRating()));
        ratingbar.setFocusable(false);
        // Returning true consumes every touch, so the bar only displays the rating and cannot be
        // changed.
        ratingbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        getImageArray();
        // Each pass replaces the text, so the view ends up showing only the last note; an empty
        // note list keeps the layout's own text.
        for (int j = 0; j < mTask.getSVnote().size(); j++) {
            edtNotes.setText(mTask.getSVnote().get(j).getNotes());
        }

    }

    /**
     * Builds one gallery cell per attachment; an empty list hides both the gallery and the proof
     * label.
     */
    private void setGallery(List<RatedImageModel> pImage) {
        if (pImage.size() > 0) {
            hsGallery.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            for (int i = 0; i < pImage.size(); i++) {
                // Inflated with the gallery as parent to get layout parameters but not attached,
                // because addView below attaches it.
                View view = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
                final ImageView galleryImage = (ImageView) view.findViewById(R.id.galleryItem);

                // Each image address is the attachment's url followed by its file name; the
                // placeholder shows until loading ends, and a half-size thumbnail is drawn first.
                Glide.with(this)
                        .load(pImage.get(i).getUrl() + pImage.get(i).getFile())
                        .centerCrop()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(galleryImage);
                // The tag stores the same combined address that the image was loaded from.
                galleryImage.setTag(pImage.get(i).getUrl() + pImage.get(i).getFile());
                galleryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                lnrgallery.addView(view);
            }
        } else {
            hsGallery.setVisibility(View.GONE);
            txtProof.setVisibility(View.GONE);
        }
    }

    public void getImageArray() {
        setGallery(mTask.getAttachments());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rated_task_detail);
        actionBar();
        mTask = (RatedModel) getIntent().getExtras().getSerializable(TAG_DATA);
        initView();
    }
}
