/*
 * Binds a table-style market row: a heading, a date, a follow toggle and a nested RecyclerView of
 * ChannelCityContentVo rows. bindTable fills the views and rebuilds the child list on every bind.
 * onClick routes heading taps to the inherited item callback and follow taps to followCallback.
 * Subclasses change the child rows by overriding createAdapter.
 */
package com.milevik.qixinginfo.search.viewholder.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.search.listener.ItemClickListener;
import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;
import com.milevik.qixinginfo.search.adapter.MarketTableContentAdapter;
import com.milevik.qixinginfo.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格
 */
public class MarketTableStyleViewHolder extends MarketQuotationViewHolder<ChannelCityTitleVo> {

    /**
     * Receives follow taps with the row position; while it is null those taps are ignored.
     */
    private FollowClickListener followCallback;

    public MarketTableStyleViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public static int getLayoutId() {
        return R.layout.item_list_info_channel__title_02_layout;
    }

    @Override
    public void bind(int position, ChannelCityTitleVo item) {
        bindTable(position, item);
    }

    public void setFollowCallback(FollowClickListener followCallback) {
        this.followCallback = followCallback;
    }

    public void bindTable(int position, ChannelCityTitleVo item) {
        super.bind(position, item);

        Context context = itemView.getContext();
        String title = item.getTitle();
        String date = DateUtils.formatDate(item.getOfferTime() * 1000L);

        // An empty title is built from the area name, the product name and 行情. A title longer than
        // eight characters loses its first eight, so "0123456789" shows as "89". A title of eight
        // characters or fewer is kept whole.
        if (TextUtils.isEmpty(title)) {
            title = item.getArea_name() + item.getProduct_name() + "行情";
        } else {
            if (title.length() > 8) {
                title = item.getTitle().substring(8, title.length());
            }
        }
        // If the offer time formats to an empty string, the add time, also in seconds, is used
        // instead.
        if (TextUtils.isEmpty(date)) {
            date = DateUtils.formatDate((Long.valueOf(item.getAdd_time())) * 1000L);
        }

        setHtmlText(R.id.tv_content, title);
        setText(R.id.tv_date, date);
        if ("1".equals(item.getMy_subscribe())) {
            setImageRes(R.id.img_guanzhu, R.mipmap.yiguanzhu01);
            setText(R.id.tv_guanzhu, "已关注");
        } else {
            setImageRes(R.id.img_guanzhu, R.mipmap.weiguanzhu01);
            setText(R.id.tv_guanzhu, "关注");
        }

        // These two ids are the ones that onClick dispatches on.
        setClickListenerById(R.id.tv_guanzhu);
        setClickListenerById(R.id.rl_title);

        List<ChannelCityContentVo> list = item.getmList();
        // A missing list becomes an empty one, so the child adapter always receives a non-null
        // list.
        if (list == null) {
            list = new ArrayList<>();
        }

        // A new adapter and layout manager are built on each bind, so a recycled holder never
        // shows the previous item's rows. The holder's keyword is passed to the child adapter.
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer one.
        BaseSearchResultAdapter<ChannelCityContentVo> childAdapter = createAdapter(context, list);
        childAdapter.setKeyword(getKeyword());

        RecyclerView recyclerView = (RecyclerView) getView(R.id.rv_furthers_title);
        LinearLayoutManager furtherslayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(furtherslayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(childAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.rl_title: {
                ItemClickListener callback = getCallback();
                if (callback != null) {
                    callback.onItemClick(getItemPosition());
                }
                break;
            }
            case R.id.tv_guanzhu: {
                if (followCallback != null) {
                    followCallback.onFollowClick(v, getItemPosition());
                }
                break;
            }
            default: {
                super.onClick(v);
            }
        }
    }

    /**
     * 创建子Adapter
     */
    protected BaseSearchResultAdapter<ChannelCityContentVo> createAdapter(Context context, List<ChannelCityContentVo> data) {
        return new MarketTableContentAdapter(context, data);
    }
}
