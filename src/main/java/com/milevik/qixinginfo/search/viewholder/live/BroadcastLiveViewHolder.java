/*
 * Fills a search-result row for a live video stream from a VideoVo: name, address, description,
 * avatar and cover image. It then switches the row between a live look and a paused look according
 * to the item's status. bind delegates to bindVideo, which runs the base binding first and then
 * sets each view itself.
 */
package com.milevik.qixinginfo.search.viewholder.live;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;

/**
 * 视频直播
 */
public class BroadcastLiveViewHolder extends BaseSearchResultViewHolder<VideoVo> {

    public BroadcastLiveViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public static final int getLayoutId() {
        return R.layout.item_search_broadcast_live;
    }

    @Override
    public void bind(int position, VideoVo item) {
        bindVideo(position, item);
    }

    public void bindVideo(int position, VideoVo item) {
        super.bind(position, item);

        setHtmlText(R.id.tv_name, item.getName());
        setHtmlText(R.id.tv_address, item.getAddress());
        setHtmlText(R.id.tv_desc, item.getDesc());
        loadRoundedImage(R.id.iv_head_img, item.getHead_img(), R.mipmap.defaulthead);
        loadImage(R.id.iv_top_img, item.getTop_img());
        // Only the exact string "1" counts as live; null or any other value takes the paused
        // branch. Calling equals on the literal keeps a null status from throwing.
        if ("1".equals(item.getStatus())) {
            //人数
            setText(R.id.tv_num, item.getNum() + "人正在观看");
            show(R.id.tv_num);

            setText(R.id.tv_status, "直播中");

            //动画
            show(R.id.iv_live);

            // The animation drawable must be set before it is read back below, and the cast to
            // AnimationDrawable needs anim_video_live to inflate as an animation list.
            setImageRes(R.id.iv_live, R.drawable.anim_video_live);
            setImageRes(R.id.iv_pause, R.mipmap.ic_video_pause);
            setBackgroundRes(R.id.ll_live, R.drawable.bg_video_status_on);
            AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) getView(R.id.iv_live)).getDrawable();
            animationDrawable.start();
        } else {
            hide(R.id.tv_num);
            //关闭动画
            hide(R.id.iv_live);

            setBackgroundRes(R.id.ll_live, R.drawable.bg_video_status_off);
            setText(R.id.tv_status, "暂停直播");
            setImageRes(R.id.iv_pause, R.mipmap.ic_video_stop);
        }
    }
}
