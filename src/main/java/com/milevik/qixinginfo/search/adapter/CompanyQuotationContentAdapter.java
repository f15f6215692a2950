/*
 * Lists the individual quotations inside one company quotation; as a MayBlankAdapter it has no
 * placeholder or footer rows. Each row shows the kind name, a price with its unit or a "查看价格" link
 * when the price is hidden, a change text with colour chosen by direction, and the hour and minute
 * of add_time.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.bean.CompanyQuotationBean;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.StringUtils;

import java.util.List;

/**
 * 行情-公司报价-内容列表适配器
 */

public class CompanyQuotationContentAdapter extends MayBlankAdapter<CompanyQuotationBean.QuotationBean> {
    public CompanyQuotationContentAdapter(Context context, List<CompanyQuotationBean.QuotationBean> list) {
        super(context, list, R.layout.item_search_company_quotation_content);
    }

    @Override
    public SmartViewHolder<CompanyQuotationBean.QuotationBean> createContentViewHolder(View itemView, int layoutId) {
        return new QuotationViewHolder(itemView, this);
    }

    /**
     * Binds one quotation row; the click listener given is the adapter itself.
     */
    private static class QuotationViewHolder extends BaseSearchResultViewHolder {
        public QuotationViewHolder(View itemView,
                                   AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void bind(int position, Object data) {
            bindContent(position, (CompanyQuotationBean.QuotationBean) data);
        }

        public void bindContent(int position, CompanyQuotationBean.QuotationBean data) {
            // Base bind runs first so shared holder state is set before the row's own fields.
            super.bind(position, data);
            String priceStr = data.getPrice();
            // A price that is empty or contains "**" counts as hidden, which also switches the
            // change column to direction words only.
            boolean hasPrice;
            // 报价和单位
            if (TextUtils.isEmpty(priceStr)
                    || priceStr.contains("**")) {
                hasPrice = false;
                priceStr = "<font color='#000CFF'>查看价格</font>";
            } else {
                hasPrice = true;
                // Example: price "1200" with unit "元/吨" becomes "1200<small>元/吨</small>", rendered
                // with a smaller unit.
                priceStr = priceStr + "<small>" + data.getUnit() + "</small>";
            }

            // 涨跌幅
            int color = R.color.gray_333;
            // Gray is kept for the flat case and for any change that fails to parse.
            String colorText;
            String changeStr = StringUtils.formatNumber(data.getUp_down(), true);
            // An unparsable change falls back to 0.0 and is treated as flat rather than throwing.
            double change = CommonUtil.parseDoubleOrDefault(changeStr, 0.0);
            // With a visible price the number itself is shown: "5" becomes "+5" in the up colour,
            // "-3" stays as is in the down colour, and zero shows "平".
            if (hasPrice) {
                if (change > 0) {
                    color = R.color.new_main_up;
                    // The plus sign is added only if formatting has not already put one there, so
                    // it never appears twice.
                    if (!changeStr.startsWith("+")) {
                        changeStr = "+" + changeStr;
                    }
                    colorText = changeStr;
                } else if (change < 0) {
                    color = R.color.new_main_down;
                    colorText = changeStr;
                } else {
                    colorText = "平";
                }
            } else {
                // With a hidden price only the direction word is shown, so the amount of change is
                // not revealed.
                if (change > 0) {
                    color = R.color.new_main_up;
                    colorText = "涨";
                } else if (change < 0) {
                    color = R.color.new_main_down;
                    colorText = "跌";
                } else {
                    colorText = "平";
                }
            }

            // 时间
            String timeStr = DateUtils.formatHourMinute(Long.valueOf(data.getAdd_time()));

            // Kind name goes through setHtmlText and the price through Html.fromHtml, so markup in
            // either is rendered; the setters are chained on the holder.
            setHtmlText(R.id.tvKind, data.getKind_name())
                    .setText(R.id.tvPrice, Html.fromHtml(priceStr))
                    .setText(R.id.tvChange, colorText)
                    .setTextColor(R.id.tvChange, color)
                    .setText(R.id.tvTime, timeStr);
        }
    }
}
