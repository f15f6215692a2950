/*
 * Shows a list of channel title rows, each with a product title, an offer date, a follow state and
 * a nested vertical list of content items, or a single placeholder row while emptyFlag is 1. The
 * caller owns dataList and changes it directly: addData only sends change notifications for items
 * already placed in that list, while setEmpty clears the same list and switches to the
 * placeholder. Each bind builds a fresh ChannelContentAdapter for the row's inner RecyclerView.
 * Taps on either the follow text or the follow icon go to the one FiveChannelTitleClickListener.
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

public class InfoFiveChannelTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference: it is the same list that getDataList returns and that setEmpty clears, so
     * caller edits show up once a notify call reports them.
     */
    private List<ChannelCityTitleVo> dataList;
    private FiveChannelTitleClickListener itemClickListener;
    /**
     * View type 1 marks the placeholder row; title rows use the default type from
     * super.getItemViewType, which is 0 in RecyclerView.Adapter.
     */
    private final int emptyViewType = 1;
    private LayoutInflater mInflater;
    /**
     * Holds 0 or 1 and is added to getItemCount, so the placeholder takes one extra slot; while it
     * is 1, every position reports the placeholder type.
     */
    private int emptyFlag = 0;
    /**
     * This field and contentAdapter are replaced on every bind, so they only ever refer to the row
     * that was bound last.
     */
    private List<ChannelCityContentVo> mList;
    private ChannelContentAdapter contentAdapter;

    public InfoFiveChannelTitleAdapter(Context mContext, List<ChannelCityTitleVo> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.mInflater = LayoutInflater.from(mContext);

    }

    public void setItemClickListener(FiveChannelTitleClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<ChannelCityTitleVo> getDataList() {
        return dataList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes are set only when the attached layout manager is a FullyGridLayoutManager;
        // any other manager gets no lookup from here.
        if (layoutManager instanceof FullyGridLayoutManager) {
            final FullyGridLayoutManager gridLayoutManager = (FullyGridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewTyp = getItemViewType(position);

                    // The placeholder takes one column and a title row takes the whole span count,
                    // e.g. with 3 spans a title row gets 3 and fills its line.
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
        // Example: 4 titles with flag 0 give 4 rows, 0 titles with flag 1 give 1 row, and a null
        // list leaves only the flag as the count.
        return dataList != null ? dataList.size() + emptyFlag : emptyFlag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The type from getItemViewType chooses the layout: any type other than 1 gets the title
        // layout.
        if (emptyViewType != viewType) {
            holder = new FiveChannelTitleViewHolder(mInflater.inflate(R.layout.item_list_info_channel__title_layout, parent, false));
        } else {
            holder = new EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
        }


        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (emptyViewType != getItemViewType(position)) {
            FiveChannelTitleViewHolder titleHolder = (FiveChannelTitleViewHolder) holder;
            final ChannelCityTitleVo titleVo = dataList.get(position);
            // A new list and adapter are built for each bind, so two rows never share nested
            // content.
            mList = new ArrayList<>();
            contentAdapter = new ChannelContentAdapter(mContext, mList);
            titleHolder.mTvTitle.setText(titleVo.getProduct_name() + "行情");
            // The 1000L factor makes the product a long, e.g. 1700000000 becomes 1700000000000
            // with no int overflow, and that millisecond value is what DateUtils formats.
            titleHolder.dateText.setText(DateUtils.formatDate(titleVo.getOfferTime() * 1000L));
            // Comparing from the literal means a null subscribe value falls to the not-followed
            // branch and does not throw.
            if ("1".equals(titleVo.getMy_subscribe())) {
                titleHolder.followImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.yiguanzhu01));
                titleHolder.followText.setText("已关注");
            } else {
                titleHolder.followImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.weiguanzhu01));
                titleHolder.followText.setText("关注");
            }
            // The final position is the one captured at bind time, and the icon listener below
            // reports that same value.
            titleHolder.followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onFollowClick(v, titleVo, position);

                    }
                }
            });
            titleHolder.followImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onFollowClick(v, titleVo, position);

                    }
                }
            });
            // Marks the holder as not recyclable, so RecyclerView keeps it out of its reuse pool
            // and does not rebind it at another position.
            titleHolder.setIsRecyclable(false);
            titleHolder.timeText.setText(DateUtils.formatSlashDate(titleVo.getOfferTime() * 1000L));
            List<ChannelCityContentVo> voList = titleVo.getmList();
            // Copies the row's content items into the new list; a null result from getmList would
            // make addAll throw a NullPointerException.
            mList.addAll(voList);
            titleHolder.furtherRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            // The inner list does not scroll on its own, so scroll gestures are left to the outer
            // list.
            titleHolder.furtherRecycler.setNestedScrollingEnabled(false);
            titleHolder.furtherRecycler.setAdapter(contentAdapter);
            contentAdapter.notifyDataSetChanged();
        } else {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            // Setting the listener makes the placeholder text clickable, but a tap runs an empty
            // body and does nothing.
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
        // Null or empty input shows the placeholder; checking the flag first keeps a second call
        // from announcing the same row twice.
        if (dataList == null || dataList.isEmpty()) {
            if (emptyFlag != 1) {
                emptyFlag = 1;
                notifyItemInserted(0);
            }
            return;
        }

        // 类型修改
        if (emptyFlag == 1) {
            // The placeholder is removed before the range insert so that the new rows are counted
            // from position 0.
            emptyFlag = 0;
            notifyItemRemoved(0);
        }
        // dataList is not touched here (the parameter hides the field): this announces size() new
        // rows at the front, so the caller must already have put them at the start of the
        // adapter's list, e.g. 5 prepended titles become rows 0 to 4.
        notifyItemRangeInserted(0, dataList.size());
    }

    /**
     * 数据来源修改
     */
    public void setEmpty() {
        // The old size is read before clear so the removal covers every former row, e.g. 6 items
        // means rows 0 to 5 are removed before the placeholder goes in at 0.
        if (!dataList.isEmpty()) {
            int itemCount = dataList.size();
            dataList.clear();
            notifyItemRangeRemoved(0, itemCount);
        }

        // The flag check means repeated calls insert only one placeholder.
        if (emptyFlag != 1) {
            emptyFlag = 1;
            notifyItemInserted(0);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        public EmptyViewHolder(View view) {
            super(view);
            emptyText = view.findViewById(R.id.tv_empty_text);
        }

    }

    /**
     * Caches the views of the title layout once per holder; because holders are not recyclable,
     * each one is bound for a single row.
     */
    private class FiveChannelTitleViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout titleLayout;
        private LinearLayout contentLayout;
        private TextView mTvTitle;
        private TextView proText;
        private TextView timeText;
        private TextView dateText;
        private RecyclerView furtherRecycler;
        private ImageView followImage;
        private TextView followText;

        public FiveChannelTitleViewHolder(View rootView) {
            super(rootView);
            titleLayout = rootView.findViewById(R.id.rl_title);
            contentLayout = rootView.findViewById(R.id.ll_content);
            mTvTitle = rootView.findViewById(R.id.tv_content);
            dateText = rootView.findViewById(R.id.tv_date);
            proText = rootView.findViewById(R.id.tv_title_pro);
            timeText = rootView.findViewById(R.id.tv_title_time);
            furtherRecycler = rootView.findViewById(R.id.rv_furthers_title);
            followImage = rootView.findViewById(R.id.img_guanzhu);
            followText = rootView.findViewById(R.id.tv_guanzhu);
        }

    }

    /**
     * Receives follow taps with the tapped view, the bound title object and its position from bind
     * time.
     */
    public interface FiveChannelTitleClickListener {

        void onFollowClick(View view, ChannelCityTitleVo vo, int position);

    }
}
