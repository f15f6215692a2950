/*
 * Binds one stock row from a StockListItem's FurthersContentVo into five text cells: title, price,
 * change, date and time. bind casts the adapter item and passes it through bindItem to
 * bindContent, which fills every cell. Type 1 content shows the low/high price, the average price
 * and the signed change. Any other type shows the high price, puts the average price in the change
 * cell and moves the signed change into the date cell. A need_login value of "1" replaces the
 * price figures with colored HTML text.
 */
package com.milevik.qixinginfo.stock.viewholder;

import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.stock.model.StockListItem;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.AutoScrollTextView;

public class StockContentLineViewHolder extends BaseSearchResultViewHolder {
    /**
     * These initializers run right after the base constructor returns, so each view is looked up
     * once per holder and reused on every bind.
     */
    private AutoScrollTextView titleView = (AutoScrollTextView) getView(R.id.tv_title);
    private AutoScrollTextView priceView = (AutoScrollTextView) getView(R.id.tv_price);
    private AutoScrollTextView changeView = (AutoScrollTextView) getView(R.id.tv_zhangdie);
    private AutoScrollTextView dateView = (AutoScrollTextView) getView(R.id.tv_date);
    private AutoScrollTextView timeView = (AutoScrollTextView) getView(R.id.tv_time);

    @Override
    public void bind(int position, Object item) {
        // Throws ClassCastException if the adapter passes anything other than a StockListItem.
        bindItem(position, (StockListItem) item);
    }

    public StockContentLineViewHolder(View view, AdapterView.OnItemClickListener onItemClickListener) {
        super(view, onItemClickListener);
    }

    public void bindItem(int position, StockListItem item) {
        bindContent(position, item.content);
    }

    public void bindContent(int position, FurthersContentVo content) {
        setHtmlText(R.id.tv_title, content.getName());

        String extent = content.getExtent();
        // An extent containing either character is treated as a text label, not a number: it is
        // shown unchanged in gray, and change stays 0.0 so no sign is added.
        boolean dayNewOrStop = extent != null && (extent.contains("升") || extent.contains("贴"));
        // Otherwise the extent is parsed. For example, "-1.25" gives -1.25 and is shown unchanged
        // in the down color, while "0.8" is shown as "+0.8" in the up color. Text that parses to
        // zero, or falls back to the 0.0 default, shows 平 in gray.
        double change = dayNewOrStop ? 0.0 : CommonUtil.parseDoubleOrDefault(content.getExtent(), 0.0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                priceView.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
            } else {
                priceView.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
            }
        }
        if (content.getType() == 1) {
            if ("1".equals(content.getNeed_login())) {
                priceView.setText(Html.fromHtml("<font color='#000CFF'>登录查看</font>"));
                dateView.setText(Html.fromHtml("<font color='#000CFF'>登录查看</font>"));
            } else {
                // Low and high price are joined with a slash, so low "10" and high "12" give
                // "10/12".
                priceView.setText(content.getLow_price() + "/" + content.getHigh_price());
                dateView.setText(content.getAverage_price());
                setTextColor(R.id.tv_date, R.color.gray_333);
            }
            if (dayNewOrStop) {
                setTextColor(R.id.tv_zhangdie, R.color.gray_333);
                changeView.setText(extent);
            } else if (change < 0) {
                setTextColor(R.id.tv_zhangdie, R.color.new_main_down);
                changeView.setText(content.getExtent());
            } else if (change > 0) {
                setTextColor(R.id.tv_zhangdie, R.color.new_main_up);
                changeView.setText("+" + content.getExtent());
            } else {
                setTextColor(R.id.tv_zhangdie, R.color.gray_333);
                changeView.setText("平");
            }
        } else {
            if ("1".equals(content.getNeed_login())) {
                priceView.setText(Html.fromHtml("<font color='#000CFF'>登录查看</font>"));
            } else {
                priceView.setText(content.getHigh_price());
            }
            // In this layout the change cell holds the average price in neutral gray, and the
            // sign-colored extent is shown in the date cell instead.
            changeView.setText(content.getAverage_price());
            setTextColor(R.id.tv_zhangdie, R.color.gray_333);

            if (dayNewOrStop) {
                setTextColor(R.id.tv_date, R.color.gray_333);
                dateView.setText(extent);
            } else if (change < 0) {
                setTextColor(R.id.tv_date, R.color.new_main_down);
                dateView.setText(extent);
            } else if (change > 0) {
                setTextColor(R.id.tv_date, R.color.new_main_up);
                dateView.setText("+" + extent);
            } else {
                setTextColor(R.id.tv_date, R.color.gray_333);
                dateView.setText("平");
            }
        }
        // DateUtils.formatSmartTime formats the add time, and the same string is both shown and
        // logged next to the raw value.
        String smartDate = DateUtils.formatSmartTime(content.getAdd_time());
        timeView.setText(smartDate);
        LogUtil.error("todayMinuteOrDate", "add_time:" + content.getAdd_time() + " dateStr:" + smartDate);
    }
}
