/*
 * Shows search result title rows, each with a one-line heading built from date, area and product,
 * a follow icon and an inner list of content items drawn by ChannelContentAdapter, or one
 * placeholder row while emptyFlag is 1. The rows use the same title layout as the five-channel
 * adapter, but the heading goes into its tv_date view. dataList belongs to the caller, who changes
 * it and then calls addData for the notifications; setEmpty clears that list itself and shows the
 * placeholder. Each bind builds its own inner adapter, and follow icon taps are passed to the
 * SearchChannelTitleClickListener.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoSearchChannelTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Not copied: getDataList hands back this same list, and setEmpty clears it in place.
     */
    private List<ChannelCityTitleVo> dataList;
    private SearchChannelTitleClickListener itemClickListener;
    /**
     * Type 1 is reserved for the placeholder; title rows keep the adapter default of 0.
     */
    private final int emptyViewType = 1;
    private LayoutInflater mInflater;
    /**
     * Set to 1 while the placeholder is shown; it adds one row to the count and forces type 1 at
     * every position.
     */
    private int emptyFlag = 0;
    /**
     * Both this list and contentAdapter are swapped out on each bind and end up holding whichever
     * row was bound last.
     */
    private List<ChannelCityContentVo> mList;
    private ChannelContentAdapter contentAdapter;

    public InfoSearchChannelTitleAdapter(Context mContext, List<ChannelCityTitleVo> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.mInflater = LayoutInflater.from(mContext);

    }

    public void setItemClickListener(SearchChannelTitleClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<ChannelCityTitleVo> getDataList() {
        return dataList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a FullyGridLayoutManager gets the span lookup; any other layout manager keeps its
        // own sizing.
        if (layoutManager instanceof FullyGridLayoutManager) {
            final FullyGridLayoutManager gridLayoutManager = (FullyGridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewTyp = getItemViewType(position);

                    // Title rows take all spans, e.g. 4 of 4, and the placeholder takes just one.
                    if (viewTyp == emptyViewType) {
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
        if (emptyFlag == 1) {
            return emptyViewType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 7 titles with flag 0 give 7 rows, none with flag 1 give 1, and a null list
        // counts only the flag.
        return dataList != null ? dataList.size() + emptyFlag : emptyFlag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 inflates the empty layout; every other type inflates the title layout.
        if (emptyViewType != viewType) {
            holder = new SearchChannelTitleViewHolder(mInflater.inflate(R.layout.item_list_info_channel__title_layout, parent, false));
        } else {
            holder = new EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (emptyViewType != getItemViewType(position)) {
            SearchChannelTitleViewHolder titleHolder = (SearchChannelTitleViewHolder) holder;
            final ChannelCityTitleVo titleVo = dataList.get(position);
            // Creating the list and adapter per bind keeps every row's nested items apart.
            mList = new ArrayList<>();
            contentAdapter = new ChannelContentAdapter(mContext, mList);
            // Multiplying by 1000L keeps the math in long, e.g. 1650000000 gives 1650000000000 as
            // milliseconds, and the date is joined with the area and product names to form one
            // heading.
            titleHolder.mTvTitle.setText(DateUtils.formatDate(titleVo.getOfferTime() * 1000L) + titleVo.getArea_name() + titleVo.getProduct_name() + "行情");

            // The literal comes first, so a missing subscribe value shows the not-followed icon
            // and does not throw.
            if ("1".equals(titleVo.getMy_subscribe())) {
                titleHolder.followImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.yiguanzhu01));
            } else {
                titleHolder.followImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.weiguanzhu01));
            }
            // The reported position is the value captured when this row was bound.
            titleHolder.followImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onFollowClick(v, titleVo, position);

                    }
                }
            });
            // Non-recyclable holders are never reused for another position, so each one keeps its
            // own inner adapter.
            titleHolder.setIsRecyclable(false);
            titleHolder.timeText.setText(DateUtils.formatSlashDate(titleVo.getOfferTime() * 1000L));
            List<ChannelCityContentVo> voList = titleVo.getmList();
            // addAll throws a NullPointerException if getmList returns null.
            mList.addAll(voList);
            titleHolder.furtherRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            // The inner list leaves scrolling to the outer one.
            titleHolder.furtherRecycler.setNestedScrollingEnabled(false);
            titleHolder.furtherRecycler.setAdapter(contentAdapter);
            contentAdapter.notifyDataSetChanged();
        } else {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            // The empty listener makes the placeholder text react to taps without doing anything.
            emptyHolder.emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }


    /**
     * 数据来源修改
     */
    public void addData(List<ChannelCityTitleVo> dataList) {
        // A null or empty argument only turns the placeholder on, and does so once.
        if (dataList == null || dataList.isEmpty()) {
            if (emptyFlag != 1) {
                emptyFlag = 1;
                notifyItemInserted(0);
            }
            return;
        }

        // 类型修改
        if (emptyFlag == 1) {
            // Removing the placeholder first keeps the following range insert aligned at position
            // 0.
            emptyFlag = 0;
            notifyItemRemoved(0);
        }
        // The parameter hides the field, so nothing is stored here; the notice covers size() rows
        // at the front, which the caller must already have added to dataList, e.g. 2 items become
        // rows 0 and 1.
        notifyItemRangeInserted(0, dataList.size());
    }

    /**
     * 数据来源修改
     */
    public void setEmpty() {
        // The count is taken before clear() so that the removal notice covers all former rows.
        if (!dataList.isEmpty()) {
            int itemCount = dataList.size();
            dataList.clear();
            notifyItemRangeRemoved(0, itemCount);
        }

        // Guards against adding a second placeholder on repeated calls.
        if (emptyFlag != 1) {
            emptyFlag = 1;
            notifyItemInserted(0);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        public EmptyViewHolder(View v) {
            super(v);
            emptyText = v.findViewById(R.id.tv_empty_text);
        }

    }

    /**
     * Binds the title layout's views; mTvTitle comes from the tv_date view and shows the combined
     * heading.
     */
    private class SearchChannelTitleViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout titleLayout;
        private LinearLayout contentLayout;
        private TextView mTvTitle;
        private TextView proText;
        private TextView timeText;
        private RecyclerView furtherRecycler;
        private ImageView followImage;

        public SearchChannelTitleViewHolder(View rootView) {
            super(rootView);
            titleLayout = rootView.findViewById(R.id.rl_title);
            contentLayout = rootView.findViewById(R.id.ll_content);
            mTvTitle = rootView.findViewById(R.id.tv_date);
            proText = rootView.findViewById(R.id.tv_title_pro);
            timeText = rootView.findViewById(R.id.tv_title_time);
            furtherRecycler = rootView.findViewById(R.id.rv_furthers_title);
            followImage = rootView.findViewById(R.id.img_guanzhu);
        }

    }

    /**
     * Receives follow icon taps with the view, the bound title and its position from bind time.
     */
    public interface SearchChannelTitleClickListener {

        void onFollowClick(View view, ChannelCityTitleVo vo, int position);

    }
}
