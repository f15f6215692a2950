/*
 * Market quotation search list whose content rows take one of three display styles, read from
 * MmkvCache each time a layout or holder is chosen. getContentLayoutId and createContentViewHolder
 * switch on the same style, so the layout and the holder built for it must stay in step: a style
 * added to one switch must be added to the other. Two listeners set on the adapter are handed to
 * holders at creation.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.search.listener.ItemClickListener;
import com.milevik.qixinginfo.search.viewholder.market.MarketMessageStyleViewHolder;
import com.milevik.qixinginfo.search.viewholder.market.MarketQuotationViewHolder;
import com.milevik.qixinginfo.search.viewholder.market.MarketSimplicityStyleViewHolder;
import com.milevik.qixinginfo.search.viewholder.market.MarketTableStyleViewHolder;
import com.milevik.qixinginfo.util.MmkvCache;

/**
 * 行情-市场报价列表适配器
 */

public class MarketQuotationAdapter extends BaseSearchResultAdapter<ChannelCityTitleVo> {
    /**
     * Item click callback given to holders of every style.
     */
    private ItemClickListener simplicityListener;

    /**
     * Follow callback, given only to the simplicity and table style holders.
     */
    private FollowClickListener tableListener;

    public void setTableListener(FollowClickListener listener) {
        this.tableListener = listener;
    }

    public void setSimplicityListener(ItemClickListener listener) {
        this.simplicityListener = listener;
    }

    /**
     * Uses layout id 0 from the base class because the real content layout comes from
     * getContentLayoutId.
     */
    public MarketQuotationAdapter(Context context) {
        super(context);
    }

    @Override
    public SmartViewHolder<ChannelCityTitleVo> createContentViewHolder(View itemView, int layoutId) {
        DataStyle style = MmkvCache.getInstance().getStyle();
        MarketQuotationViewHolder viewHolder;
        // The message style gets only the item callback; simplicity and table styles also get the
        // follow callback, with table style as the fallback for any other value.
        switch (style) {
            case TableText_3:
                viewHolder = new MarketMessageStyleViewHolder(itemView, this);
                viewHolder.setCallback(simplicityListener);
                break;
            case Simplicity_4:
                MarketSimplicityStyleViewHolder marketSimplicityStyleViewHolder =
                        new MarketSimplicityStyleViewHolder(itemView, this);
                marketSimplicityStyleViewHolder.setFollowCallback(tableListener);
                viewHolder = marketSimplicityStyleViewHolder;
                break;
            default:
                MarketTableStyleViewHolder marketTableStyleViewHolder =
                        new MarketTableStyleViewHolder(itemView, this);
                marketTableStyleViewHolder.setFollowCallback(tableListener);
                viewHolder = marketTableStyleViewHolder;
                break;
        }
        // Applied after the switch so holders of every style receive the item click callback.
        viewHolder.setCallback(simplicityListener);
        return viewHolder;
    }

    @Override
    public int getContentLayoutId(int viewType) {
        int layoutId;
        // Must choose the same style as createContentViewHolder so each holder is inflated with
        // the layout it expects.
        DataStyle style = MmkvCache.getInstance().getStyle();
        switch (style) {
            case TableText_3:
                layoutId = MarketMessageStyleViewHolder.getLayoutId();
                break;
            case Simplicity_4:
                layoutId = MarketSimplicityStyleViewHolder.getLayoutId();
                break;
            default:
                layoutId = MarketTableStyleViewHolder.getLayoutId();
                break;
        }
        return layoutId;
    }
}
