/*
 * Shows a list of image URLs as tiles, loading each through the app's ImageLoader with no
 * placeholder. When isBigClickable is true, tapping a tile opens BigPicActivity with the tapped
 * index and the full URL list, using a zoom-in transition. When it is false, taps are ignored.
 */
package com.milevik.qixinginfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.BigPicActivity;
import com.milevik.qixinginfo.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MarkerShopImg2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<String> images;

    /**
     * Set once at construction. When false, openBigPic returns before building any Intent.
     */
    private boolean isBigClickable;

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MarkerShopImg2Adapter(Context context, List<String> list, boolean isBigClickable) {
        this.mContext = context;
        this.images = list;
        this.isBigClickable = isBigClickable;
    }

    public ImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_shop_img2, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // Images load with no placeholder, so a recycled tile keeps whatever it showed until the
        // new image is ready.
        ImageLoader.loadImageNoPlaceholder(mContext, images.get(position), viewHolder.imageView);
        // The lambda captures the bind-time position, which becomes the "post" extra.
        viewHolder.imageView.setOnClickListener(v -> openBigPic(position, v));

    }


    /**
     * Precondition: the constructor's list must really be an ArrayList, because it is cast for
     * putStringArrayListExtra, and mContext must be an Activity, because it is cast for
     * overridePendingTransition.
     */
    private void openBigPic(int position, View v) {
        if (!isBigClickable) {
            return;
        }
        Intent intent = new Intent();
        // "post" carries the tapped index. For example, tapping the third tile sends 2 along with
        // the full list under "list".
        intent.putExtra("post", position);
        intent.putStringArrayListExtra("list", (ArrayList<String>) images);
        intent.setClass(mContext, BigPicActivity.class);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.zoom_enter, 0);
    }

    /**
     * Looks up the iv_zizhi image view once per inflated tile.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_zizhi);
        }

    }

}
