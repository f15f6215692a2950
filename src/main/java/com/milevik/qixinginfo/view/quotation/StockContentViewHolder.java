/*
 * Binds one quotation row to text views cached when the holder is built, choosing one of two
 * layouts by the row's type. The extent string decides both the colour and the text of the change
 * cell. Marker text is shown as is, negative and positive numbers get the down and up colours, and
 * zero shows a flat label. Rows needing login show a blue prompt in place of prices.
 */
package com.milevik.qixinginfo.view.quotation;

import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.view.AutoScrollTextView;

public class StockContentViewHolder extends SmartViewHolder {

    // 标题
    private AutoScrollTextView titleText = (AutoScrollTextView) getView(R.id.tv_title);

    // 最低
    private AutoScrollTextView priceText = (AutoScrollTextView) getView(R.id.tv_price);
    // 涨跌
    private AutoScrollTextView changeText = (AutoScrollTextView) getView(R.id.tv_zhangdie);
    // 均价
    private AutoScrollTextView dateText = (AutoScrollTextView) getView(R.id.tv_date);
    private AutoScrollTextView timeText = (AutoScrollTextView) getView(R.id.tv_time);


    @Override
    public void bind(int position, Object item) {
        bindContent(position, (FurthersContentVo) item);
    }

    public StockContentViewHolder(View view, AdapterView.OnItemClickListener listener) {
        super(view, listener);
    }

    public void bindContent(int position, FurthersContentVo vo) {
        super.bind(position, vo);

        titleText.setText(vo.getName());
        String extent = vo.getExtent();
        // Extent text containing either marker character is treated as a label, not a number: it
        // is shown verbatim in gray and never parsed.
        boolean noChangeFlag = extent != null && (extent.contains("升") || extent.contains("贴"));

        // Anything else is parsed with 0 as the fallback, so 0 takes the flat branch. For example,
        // "-35" takes the down branch and "20" is shown as "+20".
        double change = noChangeFlag ? 0 : CommonUtil.parseDoubleOrDefault(vo.getExtent(), 0);

        // setBreakStrategy exists only from API 23, hence the version check; balanced breaking
        // evens out line lengths when the price wraps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                priceText.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
            } else {
                priceText.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
            }
        }

        if (vo.getType() == 1) {
            // A need_login of exactly "1" swaps both cells for blue HTML prompts. Otherwise low
            // and high are joined with a slash, so 100 and 120 show as 100/120.
            if ("1".equals(vo.getNeed_login())) {
                priceText.setText(Html.fromHtml("<font color='#000CFF'>登录查看</font>"));
                dateText.setText(Html.fromHtml("<font color='#000CFF'>查看</font>"));
            } else {
                // 最低/最高价
                priceText.setText(vo.getLow_price() + "/" + vo.getHigh_price());
                // 均价
                dateText.setText(vo.getAverage_price());
                // 均价用黑色
                setTextColor(R.id.tv_date, R.color.gray_333);
            }
            if (noChangeFlag) {
                setTextColor(R.id.tv_zhangdie, R.color.gray_333);
                changeText.setText(extent);
            }
            // 跌
            else if (change < 0) {
                setTextColor(R.id.tv_zhangdie, R.color.new_main_down);
                changeText.setText(vo.getExtent());
            }
            // 涨
            else if (change > 0) {
                setTextColor(R.id.tv_zhangdie, R.color.new_main_up);
                changeText.setText("+" + vo.getExtent());
            }
            // 平
            else {
                setTextColor(R.id.tv_zhangdie, R.color.gray_333);
                changeText.setText("平");
            }
        } else {
            // 高
            if ("1".equals(vo.getNeed_login())) {
                priceText.setText(Html.fromHtml("<font color='#000CFF'>登录查看</font>"));
            } else {
                priceText.setText(vo.getHigh_price());
            }
            // 上周均价
            changeText.setText(vo.getAverage_price());
            // In this layout the change column holds average_price in fixed gray, and the coloured
            // change value moves to dateText.
            setTextColor(R.id.tv_zhangdie, R.color.gray_333);
            // 本周均价
            if (noChangeFlag) {
                setTextColor(R.id.tv_date, R.color.gray_333);
                dateText.setText(extent);
            }
            // 跌
            else if (change < 0) {
                setTextColor(R.id.tv_date, R.color.new_main_down);
                dateText.setText(vo.getExtent());
            }
            // 涨
            else if (change > 0) {
                setTextColor(R.id.tv_date, R.color.new_main_up);
                // This branch prints the parsed double rather than the raw extent, so an extent
                // parsing to 15.0 reads "+15.0".
                dateText.setText("+" + change);
            }
            // 平
            else {
                setTextColor(R.id.tv_date, R.color.gray_333);
                dateText.setText("平");
            }
        }
        // Every bind ends by filling the time cell through DateUtils.formatSmartTime on add_time.
        timeText.setText(DateUtils.formatSmartTime(vo.getAdd_time()));
    }
}
