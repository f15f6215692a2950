/*
 * Shows a list of collapsible quote groups, each a header with a date and product name that opens
 * into a nested vertical list of content rows drawn by ChannelContentAdapter, plus one placeholder
 * row while emptyFlag is 1. getItemCount adds emptyFlag to the size of titleList, and
 * getItemViewType reports the placeholder type for every position while the flag is set. addData
 * and setEmpty change only the flag and send change notifications; addData does not copy its
 * argument into titleList, so rows come from whatever titleList holds when they are bound. Whether
 * a group is open is stored on each ChannelCityTitleVo through isbIsOpen, so a rebind restores it.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情主数据源子类
 */
public class ChannelTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used when binding to build each row's nested content adapter.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ChannelCityTitleVo> titleList;

    /**
     * Reassigned on every bind to a new list for the row being bound, together with
     * contentAdapter.
     */
    private List<ChannelCityContentVo> mList;
    private ChannelContentAdapter contentAdapter;

    /**
     * View type of the placeholder row; title rows use the default type returned by
     * super.getItemViewType.
     */
    private final int emptyViewType = 1;

    /**
     * Either 0 or 1; it is added to the item count, so it is also the number of placeholder rows.
     */
    private int emptyFlag = 0;


    public ChannelTitleAdapter(Context context, List<ChannelCityTitleVo> list) {
        this.mContext = context;
        this.titleList = list;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a FullyGridLayoutManager gets a span lookup; any other layout manager is left as it
        // is.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof FullyGridLayoutManager) {
            final FullyGridLayoutManager fullyGridManager = (FullyGridLayoutManager) manager;
            fullyGridManager.setSpanSizeLookup(
                    new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The placeholder takes one span and a title row takes all of them;
                            // with a span count of 3, the placeholder fills 1 column and a title
                            // fills 3, since dividing by 1 leaves the count unchanged.
                            if(getItemViewType(position) == emptyViewType) {
                                return 1;
                            } else {
                                return fullyGridManager.getSpanCount() / 1;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While the flag is set, every position reports the placeholder type, so onBindViewHolder
        // never casts a placeholder holder to TitleViewHolder.
        if (emptyFlag == 1) {
            return emptyViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // For example, 4 titles with the flag at 0 give 4 items, and a null list with the flag at
        // 1 gives 1.
        return titleList != null ? titleList.size() + emptyFlag : emptyFlag;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (emptyViewType != viewType) {
            View view = mInflater.inflate(R.layout.item_list_channel__title_layout, parent, false);
            return new TitleViewHolder(view);
        }else {
            View empty = mInflater.inflate(R.layout.item_empty, parent, false);
            return new EmptyViewHolder(empty);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (emptyViewType != getItemViewType(position)) {
            final TitleViewHolder viewHolder = (TitleViewHolder) holder;
            final ChannelCityTitleVo vo = titleList.get(position);

            // A fresh list and adapter are made for each bind, so rows never share content data.
            mList = new ArrayList<>();
            contentAdapter = new ChannelContentAdapter(mContext, mList);
            // offerTime is in seconds and is scaled by 1000 to milliseconds; the title is the
            // formatted date, then the product name, then "行情".
            viewHolder.mTvTitle.setText((DateUtils.formatDate(vo.getOfferTime() * 1000L)) + "" +vo.getProduct_name() + "行情");

            // Only an open group at position 0 is explicitly made visible; any closed group is
            // hidden, and an open group at another position keeps the layout's own visibility.
            if (position == 0 && vo.isbIsOpen()){
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
            }
            if (!vo.isbIsOpen()){
                viewHolder.contentLayout.setVisibility(View.GONE);
            }
            // The holder is kept out of recycling, so the visibility set here is not carried into
            // another row's binding.
            viewHolder.setIsRecyclable(false);
            viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.info("hxx","vo.isbIsOpen() --" +vo.isbIsOpen());
                    // Both the view and the vo flag are flipped, so a later rebind of this row
                    // shows the same state.
                    if(vo.isbIsOpen()) {
                        viewHolder.contentLayout.setVisibility(View.GONE);
                        vo.setbIsOpen(false);
                    } else {
                        viewHolder.contentLayout.setVisibility(View.VISIBLE);
                        vo.setbIsOpen(true);
                    }
                    contentAdapter.notifyDataSetChanged();
                }
            });
            viewHolder.timeText.setText(DateUtils.formatSlashDate(vo.getOfferTime()*1000L));
            // mList is filled after it is handed to contentAdapter, and the notifyDataSetChanged
            // below tells the adapter to redraw with the new items.
            mList.addAll(vo.getmList());
            viewHolder.furtherRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            // With nested scrolling off, the inner list does not scroll on its own inside the
            // outer list.
            viewHolder.furtherRecycler.setNestedScrollingEnabled(false);
            viewHolder.furtherRecycler.setAdapter(contentAdapter);
            contentAdapter.notifyDataSetChanged();
        } else {
            ((EmptyViewHolder) holder).emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * A non-empty list drops the placeholder if present and announces list.size() rows inserted at
     * 0; for 3 entries while the flag is 1, row 0 is removed and rows 0 to 2 are inserted. A null
     * or empty list shows the placeholder unless it is already shown.
     */
    public void addData (List<ChannelCityTitleVo> list) {
        if (list != null && !list.isEmpty()) {
            if (emptyFlag == 1) {
                emptyFlag = 0;
                notifyItemRemoved(0);
            }
            notifyItemRangeInserted(0, list.size());
        } else {
            if (emptyFlag != 1) {
                emptyFlag = 1;
                notifyItemInserted(0);
            }
        }
    }

    /**
     * Clears the shared titleList and reports its rows removed before adding the placeholder; with
     * 5 titles, rows 0 to 4 are removed and one row is inserted at 0. A second call changes
     * nothing.
     */
    public void setEmpty() {

        if (!titleList.isEmpty()) {
            int size = titleList.size();
            titleList.clear();
            notifyItemRangeRemoved(0, size);
        }
        if (emptyFlag != 1) {
            emptyFlag = 1;
            notifyItemInserted(0);
        }
    }

    /**
     * Holds the header views and the collapsible content area; contentLayout is shown or hidden as
     * a group opens or closes, and furtherRecycler is the nested list inside it.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private LinearLayout contentLayout;
        private RelativeLayout titleLayout;
        private TextView titleProText;
        private TextView timeText;

        private RecyclerView furtherRecycler;

        public TitleViewHolder(View itemView) {
            super(itemView);

            titleLayout = itemView.findViewById(R.id.rl_title);
            contentLayout = itemView.findViewById(R.id.ll_content);
            mTvTitle = itemView.findViewById(R.id.tv_date);
            titleProText = itemView.findViewById(R.id.tv_title_pro);
            timeText = itemView.findViewById(R.id.tv_title_time);
            furtherRecycler = itemView.findViewById(R.id.rv_furthers_title);
        }
    }

    /**
     * 空布局布局
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Text of the placeholder row.
         */
        private TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tv_empty_text);
        }
    }
}
