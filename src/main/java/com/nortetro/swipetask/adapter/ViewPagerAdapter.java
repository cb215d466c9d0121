/*
 * Supplies a pager with one image page per ImageDataModel. instantiateItem inflates pager_item,
 * has Glide load the model's url plus file name into its ImageView, and attaches the page to the
 * container; destroyItem detaches it. The page count follows the size of the constructor's list,
 * and the returned page view is the key that isViewFromObject matches.
 */
package com.nortetro.swipetask.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortetro.swipetask.R;
import com.nortetro.swipetask.model.ImageDataModel;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    List<ImageDataModel> imageDataList;

    public ViewPagerAdapter(Context context, List<ImageDataModel> data) {
        mContext = context;
        this.imageDataList = data;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.img_pager_item);

        Glide.with(mContext)
                .load(imageDataList.get(position).getUrl() + imageDataList.get(position).getFile())
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .crossFade()
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        container.addView(itemView);

        return itemView;
    }

    @Override
    public int getCount() {
        return imageDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast expects the root of pager_item to be a LinearLayout; any other root type would
        // throw ClassCastException here and in destroyItem.
        return view == ((LinearLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
