/*
 * Renders one waste treatment company: its name, a keyword-highlighted address and business scope,
 * and a phone line that opens a call dialog. bind measures the scope text at the width given by
 * setTextWidth, and shows the expand toggle only when the text needs more lines than the layout's
 * limit. The expanded flag lives on the bean, so a recycled row restores the same state. The
 * toggle flips the scope between a two-line cap and no limit.
 */
package com.milevik.qixinginfo.search.viewholder.goods_source;

import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.search.bean.WasteTreatmentBean;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.AppUtils;

public class WasteTreatmentViewHolder extends BaseSearchResultViewHolder<WasteTreatmentBean> {
    private int textWidth = 0;
    private TextView categoryView;
    /**
     * The line limit from the layout XML, read once in the constructor and used only for the
     * overflow test.
     */
    private int maxLines = 0;

    public WasteTreatmentViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        categoryView = getView(R.id.tvCategory);
        maxLines = categoryView.getMaxLines();
    }

    public static int getLayoutId() {
        return R.layout.item_waste_treatment;
    }

    /**
     * Must be set before bind, because isTextOverflowing lays out the text at this width.
     */
    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    @Override
    public void bind(int modePos, WasteTreatmentBean mode) {
        super.bind(modePos, mode);
        String address = "经营地址：" + highlightKeyword(mode.getCompany_ads());
        setHtmlText(R.id.tvCompanyName, mode.getCompany_name())
                .setText(R.id.tvAddress, Html.fromHtml(address))
                .setText(R.id.tvTel, "联系方式：" + mode.getCompany_tel());

        categoryView = getView(R.id.tvCategory);
        String categoryInfo = "经营范围：" + highlightKeyword(mode.getManage_scope());
        categoryView.setText(Html.fromHtml(categoryInfo));

        View expandView = getView(R.id.tvExpand);
        getView(R.id.tvTel).setOnClickListener(v -> callCompany(mode, v));

        // For example, with a limit of 2, scope text that lays out in 3 lines shows the toggle.
        if (isTextOverflowing(categoryInfo)) {
            show(R.id.llExpand);
        } else {
            hide(R.id.llExpand);
        }

        if (mode.isExpanded()) {
            collapseText(categoryView, (TextView) expandView);
        } else {
            expandText(categoryView, (TextView) expandView);
        }
        // The click updates both the view and the bean's flag, so the state survives scrolling
        // away and back.
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.isExpanded()) {
                    expandText(categoryView, (TextView) expandView);
                    mode.setExpanded(false);
                } else {
                    collapseText(categoryView, (TextView) expandView);
                    mode.setExpanded(true);
                }
            }
        });
    }

    private void callCompany(WasteTreatmentBean mode, View v) {
        // An empty or null number shows a 未设置号码 toast instead of the call dialog.
        if (TextUtils.isEmpty(mode.getCompany_tel())) {
            ToastUtil.show(itemView.getContext(), "未设置号码");
            return;
        }

        AppUtils.showCallPhoneDialog(itemView.getContext(), "", "", mode.getCompany_tel());
    }

    private boolean isTextOverflowing(String categoryInfo) {
        TextPaint tp = categoryView.getPaint();
        // Lays out the same HTML with the TextView's own paint, a line-spacing multiplier of 1 and
        // no extra spacing, so the count matches what the view would draw at textWidth.
        int lineCount = new StaticLayout(Html.fromHtml(categoryInfo),
                tp, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false).getLineCount();
        return lineCount > maxLines;
    }

    /**
     * Removes the line limit and labels the toggle 收起 (collapse).
     */
    private void collapseText(TextView categoryView, TextView expandView) {
        expandView.setText("收起");
        categoryView.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * Caps the text at two lines and labels the toggle 查看全部 (view all).
     */
    private void expandText(TextView categoryView, TextView expandView) {
        expandView.setText("查看全部");
        categoryView.setMaxLines(2);
    }
}
