/*
 * Binds a market message row from a ChannelCityTitleVo: a tinted card, a heading that falls back
 * to the offer time, and HTML content in which ** or *** markers become a blue 查看 link. Tapping
 * content that holds such a marker sends a logged-in user to a paid-info request. Tapping any
 * other content goes to the item callback inherited from MarketQuotationViewHolder.
 */
package com.milevik.qixinginfo.search.viewholder.market;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.search.listener.ItemClickListener;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;

/**
 * 消息
 */
public class MarketMessageStyleViewHolder extends MarketQuotationViewHolder<ChannelCityTitleVo> {

    public MarketMessageStyleViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public static int getLayoutId() {
        return R.layout.item_search_market_quptation_table_text;
    }

    @Override
    public void bind(int position, ChannelCityTitleVo item) {
        bindMessage(position, item);
    }

    public void bindMessage(int position, final ChannelCityTitleVo item) {
        super.bind(position, item);

        // Even positions get the blue card and odd ones the yellow, so neighbouring rows
        // alternate.
        if (position % 2 == 0) {
            setBackgroundRes(R.id.ll_msg_bg, R.drawable.shape_conner_blue_bg);
        } else {
            setBackgroundRes(R.id.ll_msg_bg, R.drawable.shape_conner_yellow_bg);
        }

        String title = item.getTitle();

        // With no title, the offer time in seconds is scaled to milliseconds and shown as a
        // date-time instead.
        title = TextUtils.isEmpty(title) ? DateUtils.formatDateTime(item.getOfferTime() * 1000L) : title;
        setText(R.id.tv_time, title);

        String content = highlightKeyword(item.getContent());
        // The three-star marker must be replaced first, because replacing ** first would turn
        // "a***b" into the link followed by a stray "*".
        content = content.replace("***", "<font color='#000CFF'>查看</font>");
        content = content.replace("**", "<font color='#000CFF'>查看</font>");
        setText(R.id.tv_content, Html.fromHtml(content));
        setClickListener(R.id.tv_content, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tests the raw content, so a *** marker also matches. Without a login only
                // the login screen opens and the pay request is skipped.
                if (item.getContent().contains("**")) {
                    if (!CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(view.getContext());
                        return;
                    }
                    Context context = view.getContext();
                    if (context != null && item != null && !TextUtils.isEmpty(item.getFpt())) {
                        ProductApi.getPayInfo(item.getFpt(), new FollowPayCallback(view.getContext()));
                    }
                } else {
                    ItemClickListener callback = getCallback();
                    if (callback != null) {
                        callback.onItemClick(getItemPosition());
                    }
                }
            }
        });
    }
}
