/*
 * Shows the user's feedback entries, or a single placeholder row when there are none. An emptyFlag
 * of 0 or 1 is added to the row count and, when it is 1, makes every position use the placeholder
 * view type. Each feedback row shows the text, the time and a reply status with an action button
 * that is reported through OnFeedActionListener. Each row also shows up to a row of thumbnails
 * parsed from JSON arrays, and tapping one opens ImageBigActivity. updateFeeds and setEmpty keep
 * emptyFlag and the change notifications in step with the list the adapter holds.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ImageBigActivity;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.FeedModel;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<FeedModel> feeds;

    private OnFeedActionListener listener;

    /**
     * The placeholder view type. The feed rows use the default type that super.getItemViewType
     * returns.
     */
    private final int emptyViewType = 1;
    /**
     * Either 0 or 1. It doubles as the number of placeholder rows counted in getItemCount.
     */
    private int emptyFlag = 0;
    private LayoutInflater mInflater;

    public FeedListAdapter(Context context, List<FeedModel> feeds) {
        this.mContext = context;
        this.feeds = feeds;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof FullyGridLayoutManager) {
            final FullyGridLayoutManager gridManager = (FullyGridLayoutManager) layoutManager;
            // The span lookup is installed only when the list uses FullyGridLayoutManager. Other
            // layout managers are left as they are.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == emptyViewType) {
                        return 1;
                    } else {
                        // The divisor is emptyViewType, which is 1, so a feed row takes the full
                        // span count. With 3 spans a feed row is 3 wide and the placeholder is 1
                        // wide.
                        return gridManager.getSpanCount() / emptyViewType;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While the flag is set, every position reports the placeholder type, not only position 0.
        if (emptyFlag == 1) {
            return emptyViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // For 4 feeds with the flag off the count is 4. With no feeds and the flag on it is 1. A
        // null list still yields the placeholder row when the flag is set.
        return feeds != null ? feeds.size() + emptyFlag : emptyFlag;
    }

    public void setListener(OnFeedActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (emptyViewType != viewType) {
            return new FeedViewHolder(mInflater.inflate(R.layout.item_list_my_feed_layout, parent, false));
        } else {
            return new EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Non-recyclable holders are not put back in the pool for reuse, so the thumbnails added
        // to llImgContainer below are not added again to a reused row.
        holder.setIsRecyclable(false);
        if (emptyViewType != viewType) {
            FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
            final FeedModel feed = feeds.get(position);

            feedViewHolder.mTvTitle.setText(feed.getContent());
            feedViewHolder.tvTime.setText(feed.getAdd_time_format());
            feedViewHolder.tvReply.setText(feed.getE_content());

            // An is_read value of "1" selects the pending-reply state with the orange button. Any
            // other value selects the replied state with the blue button. The reply text is hidden
            // in both states.
            if (feed.getIs_read().equals("1")) {
                feedViewHolder.tvStatus.setText("未回复");
                feedViewHolder.ivStatus.setImageResource(R.mipmap.ic_report_ing);
                feedViewHolder.tvStatusQuick.setText("催促回复");
                feedViewHolder.tvStatusQuick.setBackgroundResource(R.drawable.bg_auth_orange);
                feedViewHolder.tvReply.setVisibility(View.GONE);
            } else {
                feedViewHolder.tvStatus.setText("已回复");
                feedViewHolder.ivStatus.setImageResource(R.mipmap.ic_price_yes);
                feedViewHolder.tvStatusQuick.setText("查看回复");
                feedViewHolder.tvStatusQuick.setBackgroundResource(R.drawable.bg_auth_blue);
                feedViewHolder.tvReply.setVisibility(View.GONE);
            }

            // The whole feed model is passed so the listener can act on either state, urging a
            // reply or viewing it.
            feedViewHolder.tvStatusQuick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onReplyClick(view, feed);
                    }
                }
            });

            LogUtil.info("dev", feed.getImgsArr());
            // An empty image string hides the thumbnail strip. Otherwise the strip is shown and
            // filled from the two JSON arrays.
            if (!TextUtils.isEmpty(feed.getImgsArr())) {
                feedViewHolder.llImgContainer.setVisibility(View.VISIBLE);
                try {
                    JSONArray jsonArray = new JSONArray(feed.getImgsArr());
                    // Thumbnails come from the mini array and full images from the main array,
                    // both at index i. A mini array shorter than the main one throws JSONException
                    // partway, which stops the loop and keeps the thumbnails added so far.
                    JSONArray jsonArrayMini = new JSONArray(feed.getMiniimgsArr());
                    final List<ADInfo> infos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ADInfo info = new ADInfo();
                        info.setUrl(jsonArray.getString(i));

                        ImageView imageView = new ImageView(mContext);
                        // Each thumbnail has width 0 and weight 1, so n images share the strip
                        // equally. They are 80 dp tall with a 10 dp start margin.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, CommonUtil.dp2px(mContext, 80), 1.0f);
                        params.setMarginStart(CommonUtil.dp2px(mContext, 10));
                        imageView.setLayoutParams(params);
                        ImageLoader.loadImageNoPlaceholder(mContext, jsonArrayMini.getString(i), imageView);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        feedViewHolder.llImgContainer.addView(imageView);

                        infos.add(info);
                        // The index is copied into a final local because the click listener
                        // captures it. Clicking the second of three images sends position 1.
                        final int index = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("position", index);
                                // The same list instance gets one entry per loop pass, so by the
                                // time a tap happens it holds every parsed image. It is passed as
                                // Serializable, which relies on ArrayList and ADInfo being
                                // serializable.
                                intent.putExtra("infos", (Serializable) infos);
                                intent.setClass(mContext, ImageBigActivity.class);
                                mContext.startActivity(intent);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                feedViewHolder.llImgContainer.setVisibility(View.GONE);
            }

        } else {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            // The placeholder row shows fixed no-feedback text and an image. Its text click
            // handler does nothing.
            emptyViewHolder.tvEmptyText.setText("暂无反馈");
            emptyViewHolder.ivEmptyImg.setImageResource(R.mipmap.ic_no_price);
            emptyViewHolder.tvEmptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * The argument is used only for its emptiness and size. Rows are read from the list given to
     * the constructor, which must already hold the new items. A non-empty update first removes the
     * placeholder, then reports that many rows inserted at the top.
     */
    public void updateFeeds(List<FeedModel> feeds) {
        if (feeds == null || feeds.isEmpty()) {
            if (emptyFlag != 1) {
                emptyFlag = 1;
                notifyItemInserted(0);
            }
        } else {
            if (emptyFlag == 1) {
                emptyFlag = 0;
                notifyItemRemoved(0);
            }
            // The inserted range starts at 0, so the new items are expected to sit at the start of
            // the held list.
            notifyItemRangeInserted(0, feeds.size());
        }
    }

    /**
     * Clears the held list and shows the placeholder. Removal is reported before the flag is
     * raised, so the notified counts match getItemCount at each step. The list must not be null
     * here.
     */
    public void setEmpty() {
        if (!this.feeds.isEmpty()) {
            int itemCount = this.feeds.size();
            // Clearing the held list mutates the caller's list object, because the adapter keeps
            // that same instance.
            this.feeds.clear();
            notifyItemRangeRemoved(0, itemCount);
        }
        if (emptyFlag != 1) {
            emptyFlag = 1;
            notifyItemInserted(0);
        }
    }

    private class FeedViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle, tvTime, tvStatus, tvReply, tvStatusQuick;
        private ImageView ivStatus;
        private LinearLayout llImgContainer;

        public FeedViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
            tvStatusQuick = (TextView) itemView.findViewById(R.id.tv_status_quick);
            llImgContainer = (LinearLayout) itemView.findViewById(R.id.ll_img_container);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvEmptyText;
        private ImageView ivEmptyImg;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvEmptyText = (TextView) itemView.findViewById(R.id.tv_empty_text);
            ivEmptyImg = (ImageView) itemView.findViewById(R.id.iv_empty_img);
        }
    }

    /**
     * Called when the status action button of a feedback row is tapped.
     */
    public interface OnFeedActionListener {
        void onReplyClick(View v, FeedModel model);
    }
}
