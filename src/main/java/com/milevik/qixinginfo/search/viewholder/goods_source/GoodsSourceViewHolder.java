/*
 * Renders one goods-source search result: a merchant tier badge, a buy/sell marker, the HTML
 * title, content and business circle, the time, a thumbnail and the broadcast reach. bind
 * registers the share area for clicks. onClick sends those clicks to the GoodsSourceListener set
 * by setListener, and other views keep the base behavior.
 */
package com.milevik.qixinginfo.search.viewholder.goods_source;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.search.listener.GoodsSourceListener;
import com.milevik.qixinginfo.search.bean.GoodsSourceBean;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;

public class GoodsSourceViewHolder extends BaseSearchResultViewHolder<GoodsSourceBean> {
    private GoodsSourceListener listener;

    public GoodsSourceViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public static int getLayoutId() {
        return R.layout.item_search_goods_source;
    }

    public void setListener(GoodsSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(int modePos, GoodsSourceBean mode) {
        super.bind(modePos, mode);
        String userGroup = mode.getGold_vip();
        // A switch on a null String throws NullPointerException, so a missing value is treated as
        // no tier.
        if (userGroup == null) {
            userGroup = "";
        }
        // "1" selects the row background and shows the five-star merchant badge. "2" shows the VIP
        // customer badge without the selected background. Any other value hides the badge.
        switch (userGroup) {
            case "1":
                setSelectedById(R.id.llBackground, true)
                        .show(R.id.tvVipType)
                        .setText(R.id.tvVipType, "五星商家");
                break;
            case "2":
                setSelectedById(R.id.llBackground, false)
                        .show(R.id.tvVipType)
                        .setText(R.id.tvVipType, "VIP客户");
                break;
            default:
                setSelectedById(R.id.llBackground, false).hide(R.id.tvVipType);
                break;
        }

        // Only "1" shows the selected sell marker. Any other value, null included, shows buy.
        if ("1".equals(mode.getIs_sd())) {
            setSelectedById(R.id.tvBugOrSell, true).setText(R.id.tvBugOrSell, "卖");
        } else {
            setSelectedById(R.id.tvBugOrSell, false).setText(R.id.tvBugOrSell, "买");
        }
        String circleName = mode.getCricle_home_name();
        // An empty or null circle name shows 未知商圈 (unknown business circle) instead of a blank.
        circleName = TextUtils.isEmpty(circleName) ? "未知商圈" : circleName;
        String imgUrls = mode.getMini_imgs();
        // The broadcast text embeds pushusercount. For example, 12 gives 广播至12个同行.
        setHtmlText(R.id.tvTitle, mode.getTitle())
                .setHtmlText(R.id.tvContent, mode.getConts())
                .setHtmlText(R.id.tvCircle, circleName)
                .setText(R.id.tvDateTime, mode.getAdd_time())
                .loadImage(R.id.ivMiniImage, mode.getMini_imgs())
                .setText(R.id.tvBroad, "广播至" + mode.getPushusercount() + "个同行")
                .setClickListenerById(R.id.llShare);
    }

    @Override
    public void onClick(View v) {
        // A null view maps to id 0, which does not match the share id, so it goes to the base
        // handler.
        int viewId = v == null ? 0 : v.getId();
        if (viewId != R.id.llShare) {
            super.onClick(v);
        } else {
            if (listener != null) {
                listener.openItem(getItemPosition());
            }
        }
    }
}
