/*
 * Renders one factory quotation search result with the company name, time, a follow toggle,
 * keyword-highlighted HTML content and a logo shown as either colored text or an image. bind
 * refills every view each time the row is reused. The only per-holder state is the logo switcher
 * built in the constructor and the follow listener. A tap on the follow label goes through onClick
 * to the FollowClickListener. A tap on the content starts login, requests pay info, or opens the
 * factory detail page in a web view.
 */
package com.milevik.qixinginfo.search.viewholder.factory;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.search.bean.FactoryQuotationBean;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.StringUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.view.CircleColorView;
import com.milevik.qixinginfo.view.ImageTextSwitcher;

import java.util.HashMap;

public class FactoryQuotationViewHolder extends BaseSearchResultViewHolder<FactoryQuotationBean> {
    private FollowClickListener listener;
    /**
     * Groups the header image, header text and circle background, so that one call picks text or
     * image for the logo. It is created once per holder and reused on every bind.
     */
    private ImageTextSwitcher logoView;

    public FactoryQuotationViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        ImageView ivHeader = getView(R.id.ivHeader);
        TextView tvHeader = getView(R.id.tvHeader);
        CircleColorView vCircleBg = getView(R.id.vCircleBg);
        logoView = new ImageTextSwitcher(ivHeader, tvHeader, vCircleBg);
    }

    public static int getLayoutId() {
        return R.layout.item_search_factory_quotation;
    }

    public void setListener(FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(int modePos, FactoryQuotationBean mode) {
        super.bind(modePos, mode);
        // The base bind has already run. Returning here leaves the other views as the previous row
        // left them.
        if (mode == null) {
            LogUtil.debug("FactoryQuotationViewHolder", "why mode is null?");
            return;
        }
        String content = highlightKeyword(StringUtils.nullToEmpty(mode.getContent()));
        // Html.fromHtml styles <font color> but not a <text style=color> tag, so those tags are
        // rewritten. For example, <text style="color:#f00">abc</text> becomes <font
        // color="#f00">abc</font>.
        CharSequence htmlContent = TextUtils.isEmpty(content) ? "" : Html.fromHtml(content.replace("<text style=\"color:", "<font color=\"")
                .replace("</text>", "</font>"));

        boolean is_follow = mode.getIs_follow();
        String followText = is_follow ? "已关注" : "关注";

        // Only the first row hides the vLine divider.
        if (modePos == 0) {
            hide(R.id.vLine);
        } else {
            show(R.id.vLine);
        }

        setText(R.id.tvCompanyName, mode.getName())
                .setText(R.id.tvDateTime, mode.getAdd_time())
                .setText(R.id.tvAttention, followText)
                .setSelectedById(R.id.tvAttention, is_follow)
                .setClickListenerById(R.id.tvAttention)
                .setText(R.id.tvContent, htmlContent)
                .setClickListener(R.id.tvContent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For paid content, a logged-out user is sent to login first. A logged-in
                        // user gets the pay info for fpt, which FollowPayCallback handles.
                        if (mode.getNeed_pay()) { // 需付费
                            if (!CommonUtil.isUserLogin()) {
                                CommonUtil.startLoginByType(itemView.getContext());
                                return;
                            }
                            // 已登录可查看
                            ProductApi.getPayInfo(mode.getFpt(), new FollowPayCallback(itemView.getContext()));
                        } else {
                            // For free content, the row id and the factory id become the detailId
                            // and fid parameters of the factory_detail page.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("detailId", mode.getId());
                            params.put("fid", mode.getFactory_id());
                            String url = RequestSigner.buildLoginUrl("factory_detail", params);
                            // 加载详情数据
                            WebH5Activity.openUrlDefault(itemView.getContext(), url);
                        }
                    }
                });

        // Logo type "0" always shows the keyword text. Any other type also shows the text when a
        // keyword exists, and falls back to the image, with defaulthead as placeholder, only when
        // the keyword is empty.
        if ("0".equals(mode.getLogo_type())) {
            logoView.showTextWithColors(mode.getLogo_keyword(), mode.getLogo_keyword_backgroup(), mode.getLogo_keyword_color());
        } else {
            if (!TextUtils.isEmpty(mode.getLogo_keyword())) {
                logoView.showTextWithColors(mode.getLogo_keyword(), mode.getLogo_keyword_backgroup(), mode.getLogo_keyword_color());
            } else {
                logoView.showImage(mode.getLogo_img_url(), R.mipmap.defaulthead);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        int viewId = v.getId();
        // The adapter position is passed so the listener can find the bean.
        if (viewId != R.id.tvAttention) {
            super.onClick(v);
        } else {
            if (listener != null) {
                listener.onFollowClick(v, getItemPosition());
            }
        }
    }
}
