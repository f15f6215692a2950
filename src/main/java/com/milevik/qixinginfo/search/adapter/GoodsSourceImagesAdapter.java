/*
 * Shows image URLs of a goods source in a fixed item layout, with at most three rows whatever the
 * list size. Each row is an anonymous holder that loads its URL as an image on bind.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;

import java.util.List;

/**
 * 货源图片列表适配器
 */

public class GoodsSourceImagesAdapter extends BaseRecyclerAdapter<String> {
    public GoodsSourceImagesAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_goods_source_image);
    }

    @Override
    public int getItemCount() {
        // Example: five URLs show only the first three; two URLs show two rows.
        return Math.min(super.getItemCount(), 3);
    }

    @Override
    public SmartViewHolder<String> newViewHolder(View itemView, int layoutId) {
        // bind is routed through bindImage, which runs the base bind and then hands the URL to
        // loadImage.
        return new SmartViewHolder(itemView, this) {
            @Override
            public void bind(int position, Object data) {
                bindImage(position, (String) data);
            }

            public void bindImage(int position, String url) {
                super.bind(position, url);
                loadImage(0, url);
            }
        };
    }
}
