/*
 * Supplies pages to a banner from the com.youth.banner library. Each page is a single ImageView
 * that fills its parent and crops its picture to the centre. Holder creation and binding go
 * through the public methods createImageHolder and bindImage, so a subclass can override either
 * one.
 */
package com.milevik.qixinginfo.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.model.ADInfo;
import com.youth.banner.adapter.BannerAdapter;

public class ImageAdapter  extends BannerAdapter<ADInfo,ImageAdapter.BannerImageViewHolder> {


    @Override
    public BannerImageViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent,viewType);
    }

    @Override
    public void onBindView(BannerImageViewHolder holder, ADInfo data, int position, int size) {
        bindImage(holder,data,position,size);
    }

    public BannerImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // The page fills the banner in both directions.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageViewHolder(imageView);
    }

    public void bindImage(BannerImageViewHolder holder, ADInfo data, int position, int size) {
    }

    protected ImageAdapter() {
        // Starts the banner with a null data list.
        super(null);
    }

    class BannerImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerImageViewHolder(ImageView view){
            super(view);
            imageView = view;
        }
    }
}
