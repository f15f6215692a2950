/*
 * Shows a list of image URLs as tiles, loading each through the app's ImageLoader with no
 * placeholder. Every tap opens BigPicActivity with the tapped index and the full URL list, then
 * applies a zoom-in enter transition.
 */
package com.milevik.qixinginfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.BigPicActivity;
import com.milevik.qixinginfo.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MarkerShopImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<String> images;

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Precondition: list must be an ArrayList, because openBigPic casts it, and context must be an
     * Activity, because openBigPic casts it to apply the transition.
     */
    public MarkerShopImgAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.images = list;
    }

    public ImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_shop_img, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // Loading with no placeholder means a recycled tile keeps its old image until the new one
        // arrives.
        ImageLoader.loadImageNoPlaceholder(mContext, images.get(position), viewHolder.imageView);
        // The lambda captures the bind-time position, which is sent to BigPicActivity as "post".
        viewHolder.imageView.setOnClickListener(v -> openBigPic(position, v));

    }


    /**
     * The index goes under "post" and the URL list under "list". For example, tapping the first
     * tile sends 0 with every URL.
     */
    private void openBigPic(int position, View v) {
        Intent intent = new Intent();
        intent.putExtra("post", position);
        intent.putStringArrayListExtra("list", (ArrayList<String>) images);
        intent.setClass(mContext, BigPicActivity.class);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.zoom_enter, 0);
    }

    /**
     * Looks up iv_zizhi and ll_city_bg once per inflated tile.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private LinearLayout cityBgView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_zizhi);
            cityBgView = itemView.findViewById(R.id.ll_city_bg);
        }

    }

}
