/*
 * Lists the quotation rows of one market channel in the table style, with no placeholder or footer
 * rows. Each row shows the kind name, a price with a small unit or a "查看" link with unit when the
 * price contains "**", the hour and minute of add_time, and a signed change coloured by direction.
 * Only the change column is coloured, not price or unit. Clicking the row follows the same login,
 * purchase, payment or trend screen choice as the simplicity style.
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
 * 市场报价-表格样式内容列表适配器
 */

public class MarketTableContentAdapter extends MayBlankAdapter<ChannelCityContentVo> {
    public MarketTableContentAdapter(Context context, List<ChannelCityContentVo> list) {
        super(context, list, R.layout.item_list_channel_content_02_layout);
    }

    @Override
    public SmartViewHolder<ChannelCityContentVo> createContentViewHolder(View itemView, int layoutId) {
        return new ContentViewHolder(itemView, this);
    }

    /**
     * Holder for one table style row; public, unlike the simplicity holder, so it can be used
     * outside this adapter.
     */
    public static class ContentViewHolder extends BaseSearchResultViewHolder {
        public ContentViewHolder(View itemView,
                                 AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void bind(int position, Object data) {
            ChannelCityContentVo content = (ChannelCityContentVo) data;
            bindContent(position, content);
        }

        /**
         * Price must be non-null and add_time numeric, or binding throws; the base bind runs
         * first.
         */
        public void bindContent(int position, final ChannelCityContentVo content) {
            super.bind(position, content);
            setHtmlText(R.id.tv_title, content.getKind_name());
            // Hidden price still shows its unit after the "查看" link; a visible price gets the unit
            // in doubly reduced size.
            if (content.getPrice().contains("**")) {
                setText(R.id.tv_price, Html.fromHtml("<font color='#000CFF'>查看</font>" + content.getUnit()));
            } else
                setText(R.id.tv_price, Html.fromHtml(content.getPrice() + "<font "  + "><small><small>" + content.getUnit() + "</small></small></font>"));
            setText(R.id.tv_time, DateUtils.formatHourMinute(Long.valueOf(content.getAdd_time())));
            String zhangdieStr = "";
            // Unlike the simplicity style, an empty change is not parsed, and tv_zhangdie is
            // cleared.
            String string = content.getChange();
            if (!TextUtils.isEmpty(string)) {
                // A trailing ".00" is cut before parsing and display: "5.00" becomes "5", while
                // "5.50" is unchanged.
                if (string.endsWith(".00")) {
                    string = string.substring(0, string.length() - 3);
                }
                // Negative change keeps its minus sign by replacing the first character with "-";
                // "-3" shows "-3" and "2" shows "+2", coloured down and up.
                if (Double.parseDouble(string) < 0) {
                    zhangdieStr = "-";
                    setTextColor(R.id.tv_zhangdie, R.color.new_main_down);
                    setText(R.id.tv_zhangdie, zhangdieStr.concat(string.substring(1)));
                } else if (Double.parseDouble(string) > 0) {
                    zhangdieStr = "+";
                    setTextColor(R.id.tv_zhangdie, R.color.new_main_up);
                    setText(R.id.tv_zhangdie, zhangdieStr.concat(string));
                } else {
                    // Zero shows "平" in gray, resetting any colour left from a recycled row.
                    zhangdieStr = "平";
                    setTextColor(R.id.tv_zhangdie, R.color.gray_333);
                    setText(R.id.tv_zhangdie, zhangdieStr);
                }
            } else {
                setText(R.id.tv_zhangdie, "");
            }
            // Set anew on each bind so the listener captures this row's content object.
            setClickListener(0, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Context comes from the holder's item view rather than the clicked view; it
                    // is needed to start login or a new screen.
                    Context context = itemView.getContext();
                    if (context == null) {
                        return;
                    }
                    // Uses the same "**" test as binding; need_login "1" forces login first, then
                    // an empty fpt posts a BuyNowEvent and a present fpt requests pay info.
                    if (content.getPrice().contains("**")) {
                        if ("1".equals(content.getNeed_login()) && !CommonUtil.isUserLogin()) {
                            CommonUtil.startLoginByType(context);
                        } else {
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
                            // id and name are passed as strings; a null value becomes the text
                            // "null".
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
