/*
 * Lists the quotation rows of one market channel in the simplicity style, with no placeholder or
 * footer rows. Each row shows the kind name, a price or a "查看" link when the price contains "**",
 * a unit that may be blank, the hour and minute of add_time, and a change word whose colour is
 * also applied to price and unit. A click on the row either leads to login, purchase or payment
 * for a hidden price, or opens the price trend screen for a visible one, with login first when the
 * row needs it.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.activity.BaoJiaZouShiTuActivity;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.beans.BuyNowEvent;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 市场报价-简约样式列表适配器
 */

public class MarketSimplicityContentAdapter extends MayBlankAdapter<ChannelCityContentVo> {
    public MarketSimplicityContentAdapter(Context context, List<ChannelCityContentVo> list) {
        super(context, list, R.layout.item_list_channel_content_layout);
    }

    @Override
    public SmartViewHolder<ChannelCityContentVo> createContentViewHolder(View itemView, int layoutId) {
        return new SimplicityViewHolder(itemView, this);
    }

    /**
     * Holder for one simplicity style row; the adapter itself is its click listener.
     */
    private static class SimplicityViewHolder extends BaseSearchResultViewHolder {
        public SimplicityViewHolder(View itemView,
                                    AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void bind(int position, Object data) {
            ChannelCityContentVo content = (ChannelCityContentVo) data;
            bindContent(position, content);
        }

        /**
         * Price must be non-null, change must parse as a double and add_time must be numeric, or
         * binding throws; the base bind runs first.
         */
        public void bindContent(int position, final ChannelCityContentVo content) {
            super.bind(position, content);
            setHtmlText(R.id.tv_title, content.getKind_name());
            // Prices containing "**" are hidden and shown as a blue "查看" link instead of the
            // value.
            if (content.getPrice().contains("**")) {
                setText(R.id.tv_price, Html.fromHtml("<font color='#000CFF'>查看</font>"));
            } else setText(R.id.tv_price, content.getPrice());
            // The unit shows as blank when empty or the literal text "null".
            if (!TextUtils.isEmpty(content.getUnit()) && !"null".equals(content.getUnit()))
                setText(R.id.tv_unit, content.getUnit());
            else setText(R.id.tv_unit, "");
            setText(R.id.tv_time, DateUtils.formatHourMinute(Long.valueOf(content.getAdd_time())));
            String zhangdieStr = "";
            // Negative change drops its first character, assumed to be the minus sign: "-12.5"
            // shows "跌12.5" and "3" shows "涨3".
            if (Double.parseDouble(content.getChange()) < 0) {
                zhangdieStr = "跌";
                setTextColor(R.id.tv_price, R.color.new_main_down);
                setTextColor(R.id.tv_unit, R.color.new_main_down);
                setTextColor(R.id.tv_zhangdie, R.color.new_main_down);
                setText(R.id.tv_zhangdie, zhangdieStr.concat(content.getChange().substring(1)));
            } else if (Double.parseDouble(content.getChange()) > 0) {
                zhangdieStr = "涨";
                setTextColor(R.id.tv_price, R.color.new_main_up);
                setTextColor(R.id.tv_unit, R.color.new_main_up);
                setTextColor(R.id.tv_zhangdie, R.color.new_main_up);
                setText(R.id.tv_zhangdie, zhangdieStr.concat(content.getChange()));
            } else {
                // Zero change shows only "平", and all three fields go back to gray so a recycled
                // row does not keep an old colour.
                zhangdieStr = "平";
                setTextColor(R.id.tv_price, R.color.gray_333);
                setTextColor(R.id.tv_unit, R.color.gray_333);
                setTextColor(R.id.tv_zhangdie, R.color.gray_333);
                setText(R.id.tv_zhangdie, zhangdieStr);
            }
            // Set anew on each bind so the listener captures this row's content object.
            setClickListener(0, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The context comes from the clicked view and is needed to start login or a
                    // new screen.
                    Context context = v.getContext();
                    if (context == null) {
                        return;
                    }
                    // Uses the same "**" test as binding, so the click matches what the row shows.
                    if (content.getPrice().contains("**")) {
                        // A need_login value of "1" sends a user who is not logged in to login in
                        // both branches.
                        if ("1".equals(content.getNeed_login()) && !CommonUtil.isUserLogin()) {
                            CommonUtil.startLoginByType(context);
                        } else {
                            // Without an fpt value a BuyNowEvent is posted on the default
                            // EventBus; with one, pay info for that fpt is requested with a
                            // FollowPayCallback.
                            if (TextUtils.isEmpty(content.getFpt())) {
                                EventBus.getDefault().post(new BuyNowEvent());
                            } else {
                                ProductApi.getPayInfo(content.getFpt(),
                                        new FollowPayCallback(context));
                            }
                        }
                    } else {
                        if ("1".equals(content.getNeed_login()) && !CommonUtil.isUserLogin()) {
                            CommonUtil.startLoginByType(context);
                        } else {
                            Intent intent = new Intent(context, BaoJiaZouShiTuActivity.class);
                            // id and name are passed as strings; concatenation with "" turns a
                            // null value into the text "null".
                            intent.putExtra("id", content.getId() + "");
                            intent.putExtra("name", content.getKind_name() + "");
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

}
