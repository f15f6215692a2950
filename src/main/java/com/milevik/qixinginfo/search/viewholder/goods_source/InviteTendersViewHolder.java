/*
 * Renders one tender notice: headline, content, view count, publish and deadline dates, and a row
 * of colored tags for each city plus the kind name. Each bind builds a fresh TextTagAdapter and
 * FlowLayoutManager for the tag list, so tags from a recycled row never carry over.
 */
package com.milevik.qixinginfo.search.viewholder.goods_source;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.manager.FlowLayoutManager;
import com.milevik.qixinginfo.search.adapter.TextTagAdapter;
import com.milevik.qixinginfo.search.bean.InviteTendersBean;
import com.milevik.qixinginfo.search.bean.TextTagBean;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;

import java.util.List;

public class InviteTendersViewHolder extends BaseSearchResultViewHolder<InviteTendersBean> {

    public InviteTendersViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public static int getLayoutId() {
        return R.layout.item_search_tenders;
    }

    @Override
    public void bind(int modePos, InviteTendersBean mode) {
        super.bind(modePos, mode);
        String auction = mode.getAuction();
        // The auction text is the headline when present; otherwise the title is used. Because the
        // title is also the content line, both show the same text in that case.
        String tvTitle = TextUtils.isEmpty(auction) ?
                mode.getTitle() : auction;
        String content = mode.getTitle();
        // For example, views of 35 gives 35次浏览.
        String tvPreviewCount = mode.getViews() + "次浏览";
        String tvPublishTime = "发布日期：" + mode.getCreateTime();
        String tvFinalTime = "截止日期：" + mode.getAuctionEndTime();
        setHtmlText(R.id.tvTitle, tvTitle)
                .setHtmlText(R.id.tvContent, content)
                .setText(R.id.tvPreviewCount, tvPreviewCount)
                .setText(R.id.tvPublishTime, tvPublishTime)
                .setText(R.id.tvFinalTime, tvFinalTime);

        TextTagAdapter tagAdapter = new TextTagAdapter(itemView.getContext());
        List<InviteTendersBean.CityNameBean> city_name = mode.getCity_name();
        // A null city list gives zero city tags. City tags come first, then one kind tag, only
        // when kind_name is non-empty.
        int cityListSize = city_name == null ? 0 : city_name.size();
        for (int index = 0; index < cityListSize; index++) {
            tagAdapter.addTag(new TextTagBean(R.color.tender_tag_bg_city,
                    R.color.tender_tag_fg_city, city_name.get(index).getName()));
        }
        String kindName = mode.getKind_name();
        if (!TextUtils.isEmpty(kindName)) {
            tagAdapter.addTag(new TextTagBean(R.color.tender_tag_bg_item,
                    R.color.tender_tag_fg_item, kindName));
        }
        RecyclerView rvTags = getView(R.id.rvTags);
        rvTags.setLayoutManager(new FlowLayoutManager());
        // Turns off nested scrolling for the tag list, so it does not dispatch nested scrolls to
        // its parent.
        rvTags.setNestedScrollingEnabled(false);
        rvTags.setAdapter(tagAdapter);
    }
}
