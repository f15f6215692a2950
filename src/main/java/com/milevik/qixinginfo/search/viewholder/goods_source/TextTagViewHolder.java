/*
 * Shows a single colored text tag. The text and background colors come as color resource ids on
 * the bean and are resolved against the view's context at bind time.
 */
package com.milevik.qixinginfo.search.viewholder.goods_source;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milevik.qixinginfo.search.bean.TextTagBean;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;

public class TextTagViewHolder extends BaseSearchResultViewHolder<TextTagBean> {
    public TextTagViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        // 作用只是为了让此项不能有点击事件，因系统实现会根据ClickListener来过滤Touch事件
        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(int modePos, TextTagBean mode) {
        super.bind(modePos, mode);
        // 赋值操作
        TextView tvText = (TextView) getView(0);
        tvText.setText(mode.getText());
        // getTextColor and getBgColor must return color resource ids, not ARGB values.
        tvText.setTextColor(ContextCompat.getColor(tvText.getContext(), mode.getTextColor()));
        tvText.setBackgroundColor(ContextCompat.getColor(tvText.getContext(), mode.getBgColor()));
    }
}
