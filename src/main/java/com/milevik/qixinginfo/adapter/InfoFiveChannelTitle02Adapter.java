/*
 * Lists market-quote channels. Each ChannelCityTitleVo becomes a card with the product name, offer
 * dates, a follow state and a nested RecyclerView of that channel's content entries. Two flags set
 * the item count and view types: emptyState replaces everything with one placeholder row, and
 * moreEnabled, when false, adds a no-more footer after the titles. updateData and setEmpty move
 * between the placeholder and data states with matching notifications. A tap on the follow text
 * goes to the ChannelClickListener.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoFiveChannelTitle02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ChannelCityTitleVo> titleList;
    private Context mContext;

    /**
     * Both fields are overwritten on every bind, so they only hold the content adapter and list of
     * the card bound most recently.
     */
    private ChannelContent02Adapter contentAdapter;
    private ChannelClickListener channelClickListener;
    private List<ChannelCityContentVo> mList;

    /**
     * True while more pages may load; false adds the footer row. It starts as true.
     */
    private boolean moreEnabled;

    private final int emptyViewType = 1;

    private int emptyState=0;

    private final int footerViewType = 2;


    public InfoFiveChannelTitle02Adapter(Context context, List<ChannelCityTitleVo> titleList) {
        this.mContext = context;
        this.titleList = titleList;
        moreEnabled = true;
    }

    public void setChannelClickListener(ChannelClickListener channelClickListener) {
        this.channelClickListener = channelClickListener;
    }

    /**
     * Sends no notification itself, even though it changes the item count by one.
     */
    public void setMoreEnabled(boolean moreEnabled) {
        this.moreEnabled = moreEnabled;
    }

    public List<ChannelCityTitleVo> getTitleList() {
        return titleList;
    }

    @Override
    public int getItemViewType(int position) {
        if (emptyState == 1) {
            return emptyViewType;
        }

        // The footer is the last position, and only when moreEnabled is false. For example, 5
        // titles give 6 rows, and position 5 is the footer. The empty check runs first, so the
        // footer never shows alongside the placeholder.
        if (!moreEnabled && position == getItemCount() - 1) {
            return footerViewType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (emptyState == 1) {
            // The placeholder state always shows exactly one row, ignoring the titles and the
            // footer.
            return 1;
        }
        int count = titleList != null ? titleList.size() : 0;
        return count + (moreEnabled ? 0 : 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        if (viewType == footerViewType) {
            View view = layoutInflater.inflate(R.layout.item_footer_no_more, viewGroup, false);
            return new FooterViewHolder(view);
        } else if (emptyViewType == viewType) {
            return new EmptyViewHolder(layoutInflater.inflate(R.layout.item_empty, viewGroup, false));
        } else {
            ChannelTitleViewHolder titleViewHolder = new ChannelTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_info_channel__title_02_layout, viewGroup, false));
            return titleViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);

        // Footer and placeholder rows need no data binding; their layouts show as inflated.
        if (type == footerViewType) {
            return;
        }else if (emptyViewType==type){
            return;
        }

        ChannelTitleViewHolder channelTitleViewHolder = (ChannelTitleViewHolder) viewHolder;
        ChannelCityTitleVo titleVo = titleList.get(position);

        // A new content list and ChannelContent02Adapter are built on every bind, so each card's
        // nested list holds only its own entries.
        mList = new ArrayList<>();
        contentAdapter = new ChannelContent02Adapter(mContext, mList);
        channelTitleViewHolder.mTvTitle.setText(titleVo.getProduct_name() + "行情");
        // The offer time is scaled by 1000 using long arithmetic before formatting. The same value
        // is formatted twice: as a date here and as a slash date below.
        channelTitleViewHolder.dateView.setText(DateUtils.formatDate(titleVo.getOfferTime() * 1000L));
        //我的关注 0:未关注 1:关注
        if ("1".equals(titleVo.getMy_subscribe())) {
            // Only the string "1" reaches this branch. Null or any other value shows the
            // unfollowed icon and text, because equals is called on the literal.
            channelTitleViewHolder.followIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.yiguanzhu01));
            channelTitleViewHolder.followText.setText("已关注");
        } else {
            channelTitleViewHolder.followIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.weiguanzhu01));
            channelTitleViewHolder.followText.setText("关注");
        }
        channelTitleViewHolder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channelClickListener != null) {
                    // Passes the bound title and the position captured at bind time.
                    channelClickListener.onChannelClick(v, titleVo, position);
                }
            }
        });
        // Marking the card not recyclable stops its nested adapter from being reused for another
        // title.
        channelTitleViewHolder.setIsRecyclable(false);
        channelTitleViewHolder.timeView.setText(DateUtils.formatSlashDate(titleVo.getOfferTime() * 1000L));
        // Entries are copied into mList after the adapter was built on it, and
        // notifyDataSetChanged below makes the nested list draw them. getmList must not return
        // null, because addAll throws on null.
        mList.addAll(titleVo.getmList());
        channelTitleViewHolder.furtherRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer one.
        channelTitleViewHolder.furtherRecycler.setNestedScrollingEnabled(false);
        channelTitleViewHolder.furtherRecycler.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();

    }

    private class ChannelTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private TextView timeView;
        private TextView proView;
        private TextView dateView;
        private LinearLayout contentLayout;
        private RecyclerView furtherRecycler;
        private ImageView followIcon;
        private TextView followText;

        public ChannelTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_content);
            mTvTitle = itemView.findViewById(R.id.tv_content);
            dateView = itemView.findViewById(R.id.tv_date);
            proView = itemView.findViewById(R.id.tv_title_pro);
            timeView = itemView.findViewById(R.id.tv_title_time);
            furtherRecycler = itemView.findViewById(R.id.rv_furthers_title);
            followIcon = itemView.findViewById(R.id.img_guanzhu);
            followText = itemView.findViewById(R.id.tv_guanzhu);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder  {

        TextView noMoreView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            noMoreView = itemView.findViewById(R.id.tv_no_more);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        public EmptyViewHolder(View view) {
            super(view);

            emptyText = (TextView) view.findViewById(R.id.tv_empty_text);
        }
    }

    /**
     * 更新数据
     *
     * @param dataList
     */
    public void updateData(List<ChannelCityTitleVo> dataList) {
        // Only the size of dataList is used, and the titles shown come from the list passed to the
        // constructor. A null or empty list switches to the placeholder once.
        if (dataList == null || dataList.isEmpty()) {
            if (emptyState != 1) {
                emptyState = 1;
                notifyItemInserted(0);
            }
            return;
        }

        if (emptyState == 1) {
            emptyState = 0;
            notifyItemRemoved(0);
        }

        // For example, leaving the placeholder with 3 titles removes row 0 and then reports 3 rows
        // inserted at position 0. The footer row is not reported.
        notifyItemRangeInserted(0, dataList.size());
    }

    /**
     * 设置空数据
     *
     */
    public void setEmpty() {
        // Clears the shared title list and reports every old row removed. It then shows the
        // placeholder if it is not already shown.
        if (!titleList.isEmpty()) {
            int itemCount = titleList.size();
            titleList.clear();
            notifyItemRangeRemoved(0, itemCount);
        }

        if (emptyState != 1) {
            emptyState = 1;
            notifyItemInserted(0);
        }
    }

    public interface ChannelClickListener {
        void onChannelClick(View view, ChannelCityTitleVo title, int position);
    }

}
