/*
 * Search result list for live broadcast videos, using the shared placeholder and footer rows and
 * binding each data row with a BroadcastLiveViewHolder in that holder's layout.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.search.viewholder.live.BroadcastLiveViewHolder;

/**
 * 直播列表适配器
 */

public class BroadcastLiveAdapter extends BaseSearchResultAdapter<VideoVo> {
    public BroadcastLiveAdapter(Context context) {
        super(context, null, BroadcastLiveViewHolder.getLayoutId());
    }

    @Override
    public SmartViewHolder<VideoVo> createContentViewHolder(View itemView, int layoutId) {
        return new BroadcastLiveViewHolder(itemView, this);
    }

}
