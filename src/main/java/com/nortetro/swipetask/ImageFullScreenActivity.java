/*
 * Shows one image full screen, loaded by Glide from a URL passed in the launching intent's extras
 * under TAG_URL. URLs ending in gif go through a drawable target so the animation plays, and other
 * URLs load straight into the ImageView. Back navigation finishes through the transition helper so
 * any shared-element animation can run in reverse.
 */
package com.nortetro.swipetask;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nortetro.swipetask.utility.BaseManagerActivity;

public class ImageFullScreenActivity extends BaseManagerActivity {
    private Toolbar toolbar;

    public static String TAG_URL = "ImageURL";
    private CoordinatorLayout coordinatorLayout;

    private void initView() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    }

    @Override
    public void onBackPressed() {
        // Finishes after reversing any shared-element transition where the platform supports it,
        // and falls back to a plain finish otherwise.
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_screen);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        actionBar();
        String url = getIntent().getExtras().getString(TAG_URL);
        // A null or empty URL leaves the screen blank, with no load and no error shown.
        if (url != null && url.length() > 0) {
            ImageView photoView = (ImageView) findViewById(R.id.imageView);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
            if (extension.equalsIgnoreCase("gif")) {
                GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(photoView);
                Glide.with(this)
                        .load(url)
                        .into(gifImage);
            } else {
                Glide.with(ImageFullScreenActivity.this).load(url).into(photoView);
            }
        }
    }


}
