/*
 * Recycler adapter that shows one quotation row per item: a name with unit, prices and a change,
 * in four auto-scrolling text views. Type 1 rows show low/high price, average price and a signed
 * change. Other rows show the high price, put the average price in the change column and the
 * signed change in the date column. A need_login value of "1" replaces price text with a login
 * prompt.
 */
package com.milevik.qixinginfo.view.quotation;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.view.AutoScrollTextView;

public class RiverNonferrousContentAdapter extends BaseRecyclerAdapter<FurthersContentVo> {

    public RiverNonferrousContentAdapter(Context context) {
        super(context, null, R.layout.item_river_quotation);
    }

    @Override
    public SmartViewHolder<FurthersContentVo> newViewHolder(View view, int viewType) {
        // The adapter itself is passed as the item click listener.
        return new RiverNonferrousContentAdapter.ContentViewHolder(view, this);
    }

    // 行情内容ViewHolder
    private static class ContentViewHolder extends SmartViewHolder {
        /**
         * Field initializers run after the super constructor returns, so these lookups see the
         * holder as it set it up.
         */
        private AutoScrollTextView titleView = (AutoScrollTextView) getView(R.id.tv_title); // 标题
        private AutoScrollTextView priceView = (AutoScrollTextView) getView(R.id.tv_price); // 价格
        private AutoScrollTextView changeView = (AutoScrollTextView) getView(R.id.tv_zhangdie); // 涨跌额
        private AutoScrollTextView dateView = (AutoScrollTextView) getView(R.id.tv_date); // 日期


        public ContentViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        /**
         * 绑定视图
         */
        public void bindContent(int pos, FurthersContentVo vo) {
            // Calls the base class's bind, not the override below, so there is no recursion.
            super.bind(pos, vo);
            titleView.setText(vo.getName() + "/" + vo.getUnit()); // 名称+计量单位

            if (vo.getType() == 1) { // 第一个是最低价格/最高价格，中间是平均价格，第三个是涨跌幅度
                // Only the exact string "1" hides prices, and null or any other value shows them.
                if ("1".equals(vo.getNeed_login())){
                    priceView.setText(Html.fromHtml("<font color='#000CFF'>登录查看</font>"));
                    dateView.setText(Html.fromHtml("<font color='#000CFF'>登录查看</font>"));
                } else {
                    priceView.setText(vo.getLow_price() + "/" + vo.getHigh_price());

                    dateView.setText(vo.getAverage_price());
                    setTextColor(R.id.tv_date, R.color.gray_333);// 中间字给灰色
                }

                // 设置末尾box
                double extentValue = CommonUtil.parseDoubleOrDefault(vo.getExtent(), 0.0);
                // For example, extent "-1.5" shows "－1.5" in the down color and "2" shows "＋2" in
                // the up color. The replace call drops every hyphen, not just the sign.
                if (extentValue < 0) { // 显示跌
                    setTextColor(R.id.tv_zhangdie, R.color.new_main_down);
                    String replace = vo.getExtent().replace("-", "");
                    changeView.setText("－" + replace); // 设置波动值
                } else if (extentValue > 0) { // 显示涨
                    setTextColor(R.id.tv_zhangdie, R.color.new_main_up);
                    changeView.setText("＋" + vo.getExtent()); // 设置波动值
                } else { // 不显示涨跌，显示平
                    setTextColor(R.id.tv_zhangdie, R.color.gray_333);
                    changeView.setText("平"); // 设置波动值
                }
            } else { // 第一个最高价格，第二个是平均价格，第三个是波动值
                // Here only the price is hidden when login is needed, and the average and change
                // stay visible.
                if ("1".equals(vo.getNeed_login())){
                    priceView.setText(Html.fromHtml("<font color='#000CFF'>登录查看</font>"));
                } else {
                    priceView.setText(vo.getHigh_price());
                }
                // In this layout the change column holds the average price, always in the up
                // color.
                changeView.setText(vo.getAverage_price());
                setTextColor(R.id.tv_zhangdie, R.color.new_main_up);

                // 设置末尾box
                double extentValue = CommonUtil.parseDoubleOrDefault(vo.getExtent(), 0.0);
                // An extent that cannot be parsed counts as 0 and shows 平, as for type 1.
                if (extentValue < 0){ // 显示跌
                    // Same sign handling as type 1, but written to the date view with a dash
                    // instead of a full-width minus, so "-0.8" shows "—0.8".
                    setTextColor(R.id.tv_date, R.color.new_main_down);
                    String replace = vo.getExtent().replace("-", "");
                    dateView.setText("—" + replace); // 设置波动值

                } else if (extentValue > 0){ // 显示涨
                    setTextColor(R.id.tv_date, R.color.new_main_up);
                    dateView.setText("＋" + vo.getExtent());
                } else { // 显示平
                    setTextColor(R.id.tv_date, R.color.gray_333);
                    dateView.setText("平"); // 设置波动值
                }
            }

        }

        /**
         * 绑定数据
         */
        @Override
        public void bind(int pos, Object model) {
            // A model that is not a FurthersContentVo throws ClassCastException here.
            bindContent(pos, (FurthersContentVo) model);
        }
    }
}
