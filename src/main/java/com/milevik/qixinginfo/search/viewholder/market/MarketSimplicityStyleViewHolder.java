/*
 * Simplicity-style market row that reuses all of MarketTableStyleViewHolder's binding and click
 * handling. It differs only in its layout and in building a MarketSimplicityContentAdapter for the
 * nested list through the createAdapter hook. The layout must still hold the views that bindTable
 * looks up.
 */
package com.milevik.qixinginfo.search.viewholder.market;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.MarketSimplicityContentAdapter;

import java.util.List;

/**
 * 简洁
 */
public class MarketSimplicityStyleViewHolder extends MarketTableStyleViewHolder {

    public MarketSimplicityStyleViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public static int getLayoutId() {
        return R.layout.item_list_info_channel__title_layout;
    }

    @Override
    protected BaseSearchResultAdapter<ChannelCityContentVo> createAdapter(Context context, List<ChannelCityContentVo> data) {
        return new MarketSimplicityContentAdapter(context, data);
    }
}
