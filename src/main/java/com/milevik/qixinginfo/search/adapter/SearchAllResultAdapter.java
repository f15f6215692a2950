/*
 * Builds the mixed "all" search result list, where each content row's type comes from its item's
 * price_from. getItemViewType turns base type 1 into 1000000 + price_from, and getContentLayoutId
 * and createContentViewHolder both subtract that offset to pick a market, company, goods, factory
 * or analysis layout and holder. Market rows read the display style from MmkvCache in both places,
 * so layout and holder match only if the style does not change between the two calls. The listener
 * setters must run before holders are created, because each holder receives a field's value once,
 * at creation.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.DataStyle;
import com.milevik.qixinginfo.search.bean.BaseSearchResultBean;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.search.listener.GoodsSourceListener;
import com.milevik.qixinginfo.search.listener.ItemClickListener;
import com.milevik.qixinginfo.search.viewholder.QuotationAnalysisViewHolder;
import com.milevik.qixinginfo.search.viewholder.company.CompanyQuotationViewHolder;
import com.milevik.qixinginfo.search.viewholder.factory.FactoryQuotationViewHolder;
import com.milevik.qixinginfo.search.viewholder.goods_source.GoodsWithPersonInfoVH;
import com.milevik.qixinginfo.search.viewholder.market.MarketSimplicityStyleViewHolder;
import com.milevik.qixinginfo.search.viewholder.market.MarketTableStyleViewHolder;
import com.milevik.qixinginfo.util.MmkvCache;

/**
 * 全部 搜索结果
 */
public class SearchAllResultAdapter extends BaseSearchResultAdapter<BaseSearchResultBean> {

    private static final String TAG = "SearchAllResultAdapter";

    public SearchAllResultAdapter(Context context) {
        super(context);
    }

    /**
     * Used as the follow callback for market holders, the attention listener for company holders
     * and the listener for factory holders.
     */
    private FollowClickListener marketListener;
    /**
     * Only market holders receive this, through setCallback.
     */
    private ItemClickListener companyListener;
    private GoodsSourceListener factoryListener;

    public void setMarketListener(FollowClickListener marketListener) {
        this.marketListener = marketListener;
    }

    public void setCompanyListener(ItemClickListener companyListener) {
        this.companyListener = companyListener;
    }

    public void setFactoryListener(GoodsSourceListener factoryListener) {
        this.factoryListener = factoryListener;
    }

    @Override
    public SmartViewHolder<BaseSearchResultBean> createContentViewHolder(View itemView, int viewType) {
        // Removes the offset added in getItemViewType. For example, price_from 13 gives view type
        // 1000013, which maps back to 13 and gets a factory holder. Unlisted values return null
        // here and layout id 0 in getContentLayoutId.
        switch (viewType - 1000000) {
            case 1: //市场报价
                // The raw cast turns the wildcard-typed holder into
                // SmartViewHolder<BaseSearchResultBean> as an unchecked conversion.
                return (SmartViewHolder) createMarketViewHolder(itemView, viewType);
            case 2: //公司报价
                return (SmartViewHolder) createCompanyViewHolder(itemView, viewType);
            case 11: //求购供应
                return (SmartViewHolder) createGoodsViewHolder(itemView, viewType);
            case 12:
            case 13:  //工厂报价
                return (SmartViewHolder) createFactoryViewHolder(itemView, viewType);
            case 14:  //报价分析
                return (SmartViewHolder) createAnalysisViewHolder(itemView, viewType);
        }
        return null;
    }

    public SmartViewHolder<? extends BaseSearchResultBean> createMarketViewHolder(View itemView, int viewType) {
        // A MarketSimplicityStyleViewHolder is assigned to this variable, so that class must be a
        // subclass of MarketTableStyleViewHolder.
        MarketTableStyleViewHolder holder;
        DataStyle style = MmkvCache.getInstance().getStyle();
        // Any style other than Simplicity_4 uses the table style. getMarketLayoutId makes the same
        // choice, so the layout fits the holder.
        switch (style) {
            default:
                MarketTableStyleViewHolder viewHolder = new MarketTableStyleViewHolder(itemView, this);
                viewHolder.setFollowCallback(marketListener);
                holder = viewHolder;
                break;
            case Simplicity_4:
                MarketSimplicityStyleViewHolder simplicityViewHolder = new MarketSimplicityStyleViewHolder(itemView, this);
                simplicityViewHolder.setFollowCallback(marketListener);
                holder = simplicityViewHolder;
                break;
        }
        // Set after the switch so both market styles get the company listener.
        holder.setCallback(companyListener);
        return holder;
    }

    public SmartViewHolder<? extends BaseSearchResultBean> createCompanyViewHolder(View itemView, int viewType) {
        CompanyQuotationViewHolder holder = new CompanyQuotationViewHolder(itemView, this);
        holder.setAttentionListener(marketListener);
        return holder;
    }

    public SmartViewHolder<? extends BaseSearchResultBean> createGoodsViewHolder(View itemView, int viewType) {
        return new GoodsWithPersonInfoVH(itemView, this);
    }

    public SmartViewHolder<? extends BaseSearchResultBean> createFactoryViewHolder(View itemView, int viewType) {
        FactoryQuotationViewHolder holder = new FactoryQuotationViewHolder(itemView, this);
        holder.setListener(marketListener);
        return holder;
    }

    public SmartViewHolder<? extends BaseSearchResultBean> createAnalysisViewHolder(View itemView, int viewType) {
        return new QuotationAnalysisViewHolder(itemView, this);
    }

    @Override
    public int getContentLayoutId(int viewType) {
        // Must cover the same cases as createContentViewHolder, or a type handled there gets
        // layout id 0 here.
        switch (viewType - 1000000) {
            case 1: //市场报价
                return getMarketLayoutId();
            case 2: //公司报价
                return CompanyQuotationViewHolder.getLayoutId();
            case 11: //求购供应
                return R.layout.item_goods_person;
            case 12:
            case 13: //工厂报价
                return FactoryQuotationViewHolder.getLayoutId();
            case 14:  //报价分析
                return QuotationAnalysisViewHolder.getLayoutId();
        }
        return 0;
    }

    private int getMarketLayoutId() {
        int layoutId;
        DataStyle style = MmkvCache.getInstance().getStyle();
        switch (style) {
            default:
                layoutId = MarketTableStyleViewHolder.getLayoutId();
                break;
            case Simplicity_4:
                layoutId = MarketSimplicityStyleViewHolder.getLayoutId();
                break;
        }
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // Only base type 1 is remapped, to 1000000 + the item's price_from. For example,
        // price_from 2 gives 1000002 and a company row. Every other type passes through unchanged.
        int viewType = super.getItemViewType(position);
        switch (viewType) {
            case 1:
                return 1000000 + ((BaseSearchResultBean) getItem(position)).getPrice_from();
            default:
                return viewType;
        }
    }
}
