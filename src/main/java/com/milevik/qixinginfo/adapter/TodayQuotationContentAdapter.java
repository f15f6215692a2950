/*
 * Shows the price rows of one quotation, collapsing to the first maxVisibleCount rows until
 * expanded. getRawItemCount gives the full count from the base adapter, while the overridden
 * getItemCount trims it. bindViewHolder copies the adapter's colorInverted flag into each
 * PriceViewHolder before the base bind, which formats the price, a colored change label and the
 * time.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.api.FactoryApi;
import com.milevik.qixinginfo.bean.TodayQuotationBean;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.util.CommonUtil;

import java.util.List;

public class TodayQuotationContentAdapter extends BaseRecyclerAdapter {

    private boolean colorInverted = false;

    /**
     * With 5 prices, 3 rows show while collapsed and 5 when expanded; with 2 prices isOverLimit is
     * false and both always show.
     */
    private int maxVisibleCount = 3;

    private boolean expanded = false;

    public TodayQuotationContentAdapter(Context context, List<TodayQuotationBean.Price> datas) {
        super(context, datas, R.layout.item_today_quotation_content);
        getRawItemCount();
    }

    @Override
    public SmartViewHolder<TodayQuotationBean.Price> newViewHolder(View itemView, int viewType) {
        return new PriceViewHolder(itemView, this);
    }

    public void setColorInverted(boolean colorInverted) {
        this.colorInverted = colorInverted;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Only stores the flag; the shown count changes when the list is next refreshed.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getRawItemCount() {
        // Calls the base count directly, so the limit in getItemCount is not applied to itself.
        return super.getItemCount();
    }

    @Override
    public void bindViewHolder(SmartViewHolder holder, int position) {
        if (holder instanceof PriceViewHolder) {
            ((PriceViewHolder) holder).colorInverted = colorInverted;
        }
        super.bindViewHolder(holder, position);
    }

    // collapsed lists show at most maxVisibleCount rows
    @Override
    public int getItemCount() {
        int count = getRawItemCount();
        return (isOverLimit() && !expanded) ? Math.min(count, maxVisibleCount) : count;
    }

    public boolean isOverLimit() {
        return getRawItemCount() > maxVisibleCount;
    }

    private static class PriceViewHolder extends BaseSearchResultViewHolder {

        private boolean colorInverted = false;

        /**
         * The adapter passes itself in as the item click listener.
         */
        public PriceViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void bind(int position, Object item) {
            bindPrice(position, (TodayQuotationBean.Price) item);
        }

        public void bindPrice(int position, TodayQuotationBean.Price price) {
            super.bind(position, price);

            // The flag also goes to formatContent, so price text styling follows the same mode as
            // the change label.
            CharSequence priceText = FactoryApi.formatContent(price.getPrice() + price.getUnit(), colorInverted);
            String change = price.getUp_down();
            // 0 is the fallback given to the parser, so a change that does not parse is shown as
            // flat.
            double changeValue = CommonUtil.parseDoubleOrDefault(change, 0d);
            int colorRes;
            // Inverted mode shows the signed number, adding a plus to positives that lack one, so
            // 1.5 becomes +1.5 and -2 stays -2. Normal mode shows only a rise, fall or flat word.
            // Both modes use the up color for positive, the down color for negative and gray for
            // zero.
            if (colorInverted) {
                if (changeValue > 0) {
                    colorRes = R.color.new_main_up;
                    if (!change.startsWith("+")) change = "+" + change;
                } else if (changeValue < 0) {
                    colorRes = R.color.new_main_down;
                } else {
                    colorRes = R.color.gray_333;
                    change = "平";
                }
            } else {
                if (changeValue > 0) {
                    colorRes = R.color.new_main_up;
                    change = "涨";
                } else if (changeValue < 0) {
                    colorRes = R.color.new_main_down;
                    change = "跌";
                } else {
                    colorRes = R.color.gray_333;
                    change = "平";
                }
            }

            this.setHtmlText(R.id.tvKind, price.getName())
                    .setText(R.id.tvPrice, priceText)
                    .setText(R.id.tvChange, change)
                    .setTextColor(R.id.tvChange, colorRes)
                    .setText(R.id.tvTime, price.getAdd_time_str());
        }
    }
}
