/*
 * Binds VideoVo entries to rows inflated from item_video_horz_list, each showing a cover image, a
 * name, a viewer count and a live or paused status block. onCreateViewHolder hands off to
 * createVideoViewHolder, which inflates the row and caches its child views in a VideoViewHolder;
 * onBindViewHolder then fills those views for each position. The list given to the constructor is
 * kept by reference, so getItemCount follows whatever the caller's list holds, with null counting
 * as zero rows. Row clicks go to an optional VideoItemClickListener registered through
 * setItemClickListener.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.util.ImageLoader;

import java.util.List;

public class VideoHorZAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private VideoItemClickListener itemClickListener;
    /**
     * Same list object the caller passed in; the adapter never copies it, so the caller must
     * notify the adapter after changing it.
     */
    private List<VideoVo> videoList;

    /**
     * The click handler reads this field when the click happens, so a listener set after rows were
     * bound still receives clicks; null makes clicks do nothing.
     */
    public void setItemClickListener(VideoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public VideoHorZAdapter(Context mContext, List<VideoVo> videoList) {
        this.mContext = mContext;
        this.videoList = videoList;
    }

    /**
     * Receives the tapped item view, the VideoVo captured when that row was bound, and the adapter
     * position at the time of the click.
     */
    public interface VideoItemClickListener {
        void onItemClick(View view, VideoVo videoVo, int position);
    }

    @Override
    public int getItemCount() {
        return videoList == null ? 0 : videoList.size();
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row gets the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_horz_list, parent, false);
        VideoViewHolder viewHolder = new VideoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        VideoVo videoVo = videoList.get(position);
        // Show the left divider only on the first item and the right one only on the last
        if (position == 0) {
            videoViewHolder.leftLineView.setVisibility(View.VISIBLE);
            videoViewHolder.lineView.setVisibility(View.GONE);
        } else if (position == videoList.size() - 1) {
            videoViewHolder.leftLineView.setVisibility(View.GONE);
            videoViewHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            videoViewHolder.leftLineView.setVisibility(View.GONE);
            videoViewHolder.lineView.setVisibility(View.GONE);
        }
        ImageLoader.loadImageNoPlaceholder(mContext, videoVo.getTop_img(), videoViewHolder.topImageBg);
        videoViewHolder.nameText.setText(videoVo.getName());
        // The count text is set whatever the status; the status branches below only decide whether
        // it is visible.
        videoViewHolder.mTvNum.setText(videoVo.getNum() + "人正在观看");
        // Only "1" takes the live branch, and every other value takes the paused one; getStatus()
        // is dereferenced, so it must not be null.
        if (videoVo.getStatus().equals("1")) {
            videoViewHolder.mTvNum.setVisibility(View.VISIBLE);
            videoViewHolder.statusText.setText("直播中");
            // A fresh drawable is loaded on each bind and then cast to AnimationDrawable, so
            // anim_video_live must inflate to an animation drawable or the cast throws.
            videoViewHolder.liveIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.anim_video_live));
            videoViewHolder.liveIcon.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) videoViewHolder.liveIcon.getDrawable();
            animationDrawable.start();
            videoViewHolder.pauseIcon.setImageResource(R.mipmap.ic_video_pause);
            videoViewHolder.liveLayout.setBackgroundColor(mContext.getResources().getColor(R.color.new_main_up));
        } else {
            // INVISIBLE keeps the count's space in the layout, while the live icon below uses GONE
            // and gives up its space.
            videoViewHolder.mTvNum.setVisibility(View.INVISIBLE);
            videoViewHolder.liveIcon.setVisibility(View.GONE);
            videoViewHolder.liveLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gray_666));
            videoViewHolder.statusText.setText("暂停直播");
            videoViewHolder.pauseIcon.setImageResource(R.mipmap.ic_video_stop);
        }
        // A new listener on every bind replaces the one left on a reused item view, so clicks
        // always report this binding's VideoVo.
        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read at click time, so it reflects moves since binding; it
                    // can be NO_POSITION (-1) while an update is pending.
                    itemClickListener.onItemClick(view, videoVo, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Looks up the child views once per inflated row, so later binds don't have to search the view
     * tree again.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView videoImage, topImageBg;
        private TextView nameText;
        private RelativeLayout videoLayout;
        private TextView mTvNum, statusText;
        private ImageView pauseIcon, liveIcon;
        private LinearLayout liveLayout;
        private View lineView, leftLineView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            videoImage = itemView.findViewById(R.id.iv_video);
            topImageBg = itemView.findViewById(R.id.iv_top_img_bg);
            nameText = itemView.findViewById(R.id.tv_video_name);
            videoLayout = itemView.findViewById(R.id.rl_video);
            mTvNum = itemView.findViewById(R.id.tv_num);
            statusText = itemView.findViewById(R.id.tv_status);
            pauseIcon = itemView.findViewById(R.id.iv_pause);
            liveIcon = itemView.findViewById(R.id.iv_live);
            liveLayout = itemView.findViewById(R.id.ll_live);
            lineView = itemView.findViewById(R.id.v_line);
            leftLineView = itemView.findViewById(R.id.v_line_left);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return createVideoViewHolder(parent, viewType);
    }
}
