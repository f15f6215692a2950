/*
 * Binds a quotation analysis entry: a background that alternates by position, the time, and
 * content whose "**" or "***" markers are turned into a colored link word before HTML
 * highlighting. Tapping the content acts only when the converted content contains "**". A
 * logged-out user is then sent to login; otherwise payment info is fetched with the item's fpt, if
 * it has one.
 */
package com.milevik.qixinginfo.search.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.search.bean.QuotationsAnalysisBean;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.StringUtils;

/**
 * 搜索结果--专用viewholder
 * 行情解析
 */
public class QuotationAnalysisViewHolder extends BaseSearchResultViewHolder {

    public static int getLayoutId() {
        return R.layout.item_quotation_analysis;
    }

    public QuotationAnalysisViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public void bindData(int position, QuotationsAnalysisBean item) {
        super.bind(position, item);
        // Even positions get the blue background and odd positions the yellow one, so rows 0, 2
        // and 4 are blue.
        if (position % 2 == 0)
            setBackgroundRes(R.id.ll_msg_bg, R.drawable.shape_conner_blue_bg);
        else
            setBackgroundRes(R.id.ll_msg_bg, R.drawable.shape_conner_yellow_bg);
        setText(R.id.tv_time, item.getTime());
        // "***" is replaced before "**"; in the other order a triple marker would leave a stray
        // "*" after the link word, for example "a***b" would become the link word followed by
        // "*b".
        String content = StringUtils.toHalfWidth(item.getContent())
                .replace("***", "<font color='#000CFF'>查看</font>").replace("**", "<font color='#000CFF'>查看</font>");
        setHtmlText(R.id.tv_content, content);
        setClickListener(R.id.tv_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (context == null) {
                    return;
                }
                // The check runs on the raw content rather than the rendered text, because the
                // markers are already replaced in what is displayed.
                boolean isContain = StringUtils.toHalfWidth(item.getContent())
                        .contains("**");
                if (!isContain) {
                    return;
                }
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(context);
                    return;
                }
                if (item != null) {
                    if (!TextUtils.isEmpty(item.getFpt())) {
                        ProductApi.getPayInfo(item.getFpt(), new FollowPayCallback(context));
                    }
                }
            }
        });
    }

    /**
     * This is the adapter's entry point, and the cast expects a QuotationsAnalysisBean.
     */
    @Override
    public void bind(int position, Object object) {
        bindData(position, (QuotationsAnalysisBean) object);
    }

}
