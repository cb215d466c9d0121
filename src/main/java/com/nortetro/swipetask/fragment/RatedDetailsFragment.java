/*
 * Shows a rated task as read-only details. onCreateView takes the RatedModel from the arguments
 * bundle under "mData" and calls inti. inti binds the views, fills the texts and rating, blocks
 * touches on the rating bar, builds the image gallery from the task's attachments and puts the
 * SVnote text into a disabled field. mTask must be set before inti runs, because every later step
 * reads it directly.
 */
package com.nortetro.swipetask.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.RatedModel;
import com.nortetro.swipetask.model.Responce.RatedImageModel;
import com.nortetro.swipetask.utility.BaseFragment;

import java.util.List;

public class RatedDetailsFragment extends BaseFragment {

    /**
     * Set only when arguments exist; inti, getImageArray and the notes loop all read it.
     */
    private RatedModel mTask;
    private LinearLayout lnrgallery;
    private HorizontalScrollView hsGallery;

    private TextView txtTaskName, txtLocation, txtAreaName, txtAllocatedTime, txtProof;
    private EditText edtNotes;
    private RatingBar ratingbar;

    /**
     * For a non-empty list, it shows the scroll view and inflates one gallery_item per image into
     * lnrgallery. Each image is loaded with center crop, the profile_male placeholder, a half-size
     * thumbnail and full disk caching. An empty list hides both the gallery and the proof label.
     */
    private void setGallery(List<RatedImageModel> imageModels)
    {

        if (imageModels.size() > 0) {

            hsGallery.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            for (int i = 0; i < imageModels.size(); i++) {
                // Inflated with attachToRoot false so it gets lnrgallery's layout params, then
                // added once by the explicit addView below.
                View view = inflater.inflate(R.layout.gallery_item, lnrgallery, false);
                final ImageView galleryImage = (ImageView) view.findViewById(R.id.galleryItem);

                // The image address is the model's URL prefix concatenated with its file name; the
                // same string is stored as the view's tag.
                Glide.with(this).load(imageModels.get(i).getUrl() + imageModels.get(i).getFile())
                        .centerCrop()
                        .placeholder(R.drawable.profile_male)
                        .crossFade()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(galleryImage);

                galleryImage.setTag(imageModels.get(i).getUrl() + imageModels.get(i).getFile());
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

    public void getImageArray() {setGallery(mTask.getAttachments());
    }

    public void inti(View v) {

        txtProof = (TextView) v.findViewById(R.id.txtProof);
        hsGallery = (HorizontalScrollView) v.findViewById(R.id.hsGallery);
        lnrgallery = (LinearLayout) v.findViewById(R.id.lnrgallery);

        ratingbar = (RatingBar) v.findViewById(R.id.ratingbar);
        txtTaskName = (TextView) v.findViewById(R.id.txtTaskName);
        txtLocation = (TextView) v.findViewById(R.id.txtLocation);
        txtAreaName = (TextView) v.findViewById(R.id.txtAreaName);
        txtAllocatedTime = (TextView) v.findViewById(R.id.txtAllocatedTime);
        edtNotes = (EditText) v.findViewById(R.id.edtNotes);

        txtTaskName.setText(mTask.getTask_name());
        // txtLocation receives the task type, and txtAreaName receives the rater's first and last
        // names joined by a space.
        txtLocation.setText(mTask.getTask_type());
        txtAreaName.setText(mTask.getRated_by_first_name()+" "+mTask.getRated_by_last_name());
        txtAllocatedTime.setText(mTask.getRated_on());

        // The rating arrives as a string and is parsed to a float; for example, "3.5" fills three
        // and a half stars.
        float ratinvalue = Float.parseFloat(mTask.getRating());
        ratingbar.setRating(Float.parseFloat(mTask.getRating()));
        // Removing focusability stops the bar from taking focus, and the touch listener below
        // covers the touches.
        ratingbar.setFocusable(false);
        // consume all touches so the rating stays read-only
        ratingbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        getImageArray();

        // Each note overwrites the previous one, so only the last entry's text remains. With no
        // notes the field keeps its layout text and stays enabled.
        for(int i = 0; i<mTask.getSVnote().size();i++)
        {
            edtNotes.setText(((RatedImageModel) mTask.getSVnote().get(i)).getNotes());
            edtNotes.setEnabled(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review_task_detail, container, false);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // The bundle entry is cast to RatedModel, so the sender must put a RatedModel under
            // "mData".
            mTask = (RatedModel) mBundle.getSerializable("mData");
        }
        inti(view);
        return view;
    }

}
