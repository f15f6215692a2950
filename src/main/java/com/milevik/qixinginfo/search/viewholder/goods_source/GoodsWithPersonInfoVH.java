/*
 * Renders a goods post together with its poster: a rounded avatar, name, time, text and a
 * three-column grid of product images. The nested RecyclerView gets its layout manager, spacing
 * and adapter the first time the holder binds a row that has images. Later binds on that holder
 * only swap the adapter's data. A tap on any image is reported to the row's item click listener
 * with the row position, so the outer list treats it as a tap on the row.
 */
package com.milevik.qixinginfo.search.viewholder.goods_source;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.search.adapter.GoodsSourceImagesAdapter;
import com.milevik.qixinginfo.search.bean.GoodsWithPersonBean;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.youth.banner.util.BannerUtils;

import java.util.List;

/**
 * 商品类信息
 */
public class GoodsWithPersonInfoVH extends BaseSearchResultViewHolder<GoodsWithPersonBean> {
    public GoodsWithPersonInfoVH(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bind(int modePos, GoodsWithPersonBean mode) {
        super.bind(modePos, mode);
        loadRoundedImage(R.id.iv_head_img, mode.getUserHeader(), R.mipmap.defaulthead)
                .setText(R.id.tv_name, mode.getUserName())
                .setText(R.id.tv_time, mode.getAdd_time())
                .setText(R.id.tv_content, mode.getContent());
        RecyclerView rvImages = getView(R.id.rv_images);
        List<String> goodsImages = mode.getGoodsImages();
        // When there are no images, the grid is hidden and nothing else is set up.
        if (goodsImages == null || goodsImages.isEmpty()) {
            rvImages.setVisibility(View.GONE);
            return;
        }
        rvImages.setVisibility(View.VISIBLE);

        RecyclerView.Adapter adapter = rvImages.getAdapter();
        // A recycled holder already has its adapter, decoration and layout manager. Replacing only
        // the data avoids adding a second SpaceItemDecoration, since each addItemDecoration call
        // stacks more spacing.
        if (adapter instanceof GoodsSourceImagesAdapter) {
            GoodsSourceImagesAdapter imagesAdapter = (GoodsSourceImagesAdapter) adapter;
            imagesAdapter.setData(goodsImages);
            imagesAdapter.notifyDataSetChanged();
            return;
        }

        Context context = itemView.getContext();
        if (context == null) return;
        int spanCount = 3;
        rvImages.setLayoutManager(new GridLayoutManager(context, spanCount));
        // Puts 5 dp gaps, converted to pixels, between the 3 columns.
        rvImages.addItemDecoration(new SpaceItemDecoration(spanCount, BannerUtils.dp2px(5), 0));
        GoodsSourceImagesAdapter imagesAdapter = new GoodsSourceImagesAdapter(context, goodsImages);
        imagesAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The image index is dropped: the row position from getItemPosition replaces it,
                // while parent, view and id pass through unchanged.
                AdapterView.OnItemClickListener clickListener = getItemClickListener();
                if (clickListener != null) {
                    clickListener.onItemClick(parent, view, getItemPosition(), id);
                }
            }
        });
        rvImages.setAdapter(imagesAdapter);
    }
}
