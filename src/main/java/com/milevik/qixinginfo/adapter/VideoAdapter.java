/*
 * Shows video rows in a RecyclerView, or a single empty placeholder row when there are none.
 * emptyState is both the flag and the count of extra rows. updateVideos and setEmpty change it
 * together with matching notify calls, so counts stay in step with insert and remove events. Rows
 * are always read from the list passed to the constructor; updateVideos uses its argument only for
 * its size and emptiness. Row clicks go to the listener with the row's position at click time.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.util.ImageLoader;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnVideoClickListener clickListener;
    private List<VideoVo> videoList;
    /**
     * Any other type is a video row; the base class returns 0 for those.
     */
    private final int emptyViewType = 1;
    /**
     * Holds 0 or 1 and is added to the list size in getItemCount.
     */
    private int emptyState = 0;


    private LayoutInflater mInflater;

    public VideoAdapter(Context context, List<VideoVo> list) {
        this.mContext = context;
        this.videoList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnVideoClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a FullyGridLayoutManager gets this span rule; other layout managers keep their own
        // sizing.
        if (manager instanceof FullyGridLayoutManager) {
            final FullyGridLayoutManager gridLayoutManager = (FullyGridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Video rows span the whole width and the placeholder takes one span; with a
                    // span count of 2, a video row gets 2 and the empty row 1.
                    int type = getItemViewType(position);
                    if (type == emptyViewType) {
                        return 1;
                    } else {
                        return gridLayoutManager.getSpanCount() / 1;
                    }

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While the placeholder is on, every position reports the empty type.
        if (emptyState == 1) {
            return emptyViewType;
        }
        return super.getItemViewType(position);
    }

    // emptyState is 1 while the empty placeholder row is shown
    @Override
    public int getItemCount() {
        return (videoList != null ? emptyState + videoList.size() : emptyState);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (emptyViewType != viewType) {
            return new VideoViewHolder(mInflater.inflate(R.layout.item_video_list, parent, false));
        } else {
            return new EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Video rows index videoList directly by position, with no offset.
        int type = getItemViewType(position);
        if (emptyViewType != type) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            final VideoVo video = videoList.get(position);
            ImageLoader.loadImage(mContext, video.getHead_img(), videoHolder.headImage, R.mipmap.defaulthead);
            ImageLoader.loadImageNoPlaceholder(mContext, video.getTop_img(), videoHolder.topImage);
            videoHolder.nameText.setText(video.getName());
            videoHolder.addressText.setText(video.getAddress());
            videoHolder.descText.setText(video.getDesc());
            videoHolder.mTvNum.setText(video.getNum() + "人正在观看");
            // Status "1" shows the viewer count, the animated icon and the on background; any
            // other status hides both and uses the stop icon and off background.
            if (video.getStatus().equals("1")) {
                videoHolder.mTvNum.setVisibility(View.VISIBLE);
                videoHolder.statusText.setText("直播中");
                // A fresh drawable is set on each bind and then started; the cast needs
                // anim_video_live to inflate to an AnimationDrawable.
                videoHolder.liveIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.anim_video_live));
                videoHolder.liveIcon.setVisibility(View.VISIBLE);
                ((AnimationDrawable) videoHolder.liveIcon.getDrawable()).start();
                videoHolder.pauseIcon.setImageResource(R.mipmap.ic_video_pause);
                videoHolder.liveLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_video_status_on));
            } else {
                videoHolder.mTvNum.setVisibility(View.GONE);
                videoHolder.liveIcon.setVisibility(View.GONE);
                videoHolder.liveLayout.setBackground(mContext.getResources().getDrawable(R.drawable.bg_video_status_off));
                videoHolder.statusText.setText("暂停直播");
                videoHolder.pauseIcon.setImageResource(R.mipmap.ic_video_stop);
            }

            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, video, holder.getAdapterPosition());
                    }
                }
            });

        } else {

            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            emptyHolder.emptyText.setText("暂无直播");
            emptyHolder.emptyImage.setImageResource(R.mipmap.ic_no_price);
            emptyHolder.emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }


    /**
     * Null or empty input shows the placeholder once. Otherwise the placeholder is removed if
     * shown, and list.size() rows are announced as inserted at the top, so those items must
     * already sit at the start of videoList.
     */
    public void updateVideos(List<VideoVo> list) {
        if (list == null || list.isEmpty()) {
            if (emptyState != 1) {
                emptyState = 1;
                notifyItemInserted(0);
            }
        } else {
            if (emptyState == 1) {
                emptyState = 0;
                notifyItemRemoved(0);
            }
            notifyItemRangeInserted(0, list.size());
        }
    }


    /**
     * Clears the list given to the constructor and announces the removal of all its rows before
     * adding the placeholder, so each notify matches the count at that moment.
     */
    public void setEmpty() {
        int size = videoList.size();
        if (!videoList.isEmpty()) {
            videoList.clear();
            notifyItemRangeRemoved(0, size);
        }
        if (emptyState != 1) {
            emptyState = 1;
            notifyItemInserted(0);
        }
    }


    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView emptyImage;
        private TextView emptyText;


        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tv_empty_text);
            emptyImage = itemView.findViewById(R.id.iv_empty_img);
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;
        private ImageView topImage;
        private TextView nameText;
        private TextView addressText;
        private TextView descText;
        private TextView statusText;
        private ImageView pauseIcon;
        private ImageView liveIcon;
        private LinearLayout liveLayout;
        private TextView mTvNum;

        public VideoViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_head_img);
            topImage = itemView.findViewById(R.id.iv_top_img);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            mTvNum = itemView.findViewById(R.id.tv_num);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            pauseIcon = itemView.findViewById(R.id.iv_pause);
            liveIcon = itemView.findViewById(R.id.iv_live);
            liveLayout = itemView.findViewById(R.id.ll_live);
        }
    }

    public interface OnVideoClickListener {
        void onItemClick(View view, VideoVo task, int position);
    }


}
