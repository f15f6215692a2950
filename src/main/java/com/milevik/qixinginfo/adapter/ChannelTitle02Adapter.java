/*
 * Shows a list of collapsible quote groups, one per ChannelCityTitleVo, or a single placeholder
 * row when emptyItemCount is 1. Each group row shows a date and product heading and holds a nested
 * RecyclerView. At every bind that list is filled from the group's getmList through a new
 * ChannelContent02Adapter. The open or closed state lives in the vo's bIsOpen flag; the heading
 * tap flips it and the next bind reads it back. The titles list is shared with the caller: setData
 * reads its argument only for emptiness and size, so rows must already be in titles, and setEmpty
 * clears that same list.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelTitle02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private List<ChannelCityTitleVo> titles;
    private LayoutInflater mInflater;
    /**
     * The value 1 differs from the default type 0 that super.getItemViewType returns, which keeps
     * the two row kinds apart.
     */
    private final int emptyViewType = 1;
    /**
     * Always 0 or 1, serving both as the placeholder flag and as the count added to the titles.
     */
    private int emptyItemCount = 0;
    private List<ChannelCityContentVo> mList;
    private ChannelContent02Adapter contentAdapter;

    public ChannelTitle02Adapter(Context context, List<ChannelCityTitleVo> list) {
        this.mContext = context;
        this.titles = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Span sizes are adjusted only when the list uses FullyGridLayoutManager; other managers
        // get no lookup.
        if (manager instanceof FullyGridLayoutManager) {
            final FullyGridLayoutManager gridLayoutManager = (FullyGridLayoutManager) manager;
            // With a span count of 3, title rows take 3 spans and the placeholder takes 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //空布局占一列，其余占满总列数
                    return getItemViewType(position) == emptyViewType ? 1 : (gridLayoutManager.getSpanCount() / 1);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While the placeholder flag is set, every position reports the placeholder type, whatever
        // titles holds.
        if (emptyItemCount==1) {
            return emptyViewType;
        } else {
            return super.getItemViewType(position);
        }
    }


    @Override
    public int getItemCount() {
        if(null != titles){
            // For example, 4 titles and no placeholder give 4, and after setEmpty, 0 titles plus 1
            // give 1.
            return titles.size()+emptyItemCount;
        }else{
            return emptyItemCount;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The placeholder type inflates item_empty, and any other type inflates the group layout.
        if (emptyViewType != viewType) {
            return new ChannelTitleViewHolder(mInflater.inflate(R.layout.item_list_channel__title_02_layout, parent, false));
        } else {
            return new EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (emptyViewType != type) {
            final ChannelTitleViewHolder viewHolder = (ChannelTitleViewHolder)holder;
            final ChannelCityTitleVo vo = titles.get(position);

            // A fresh list and content adapter are made on every bind, and the fields then point
            // at whichever row was bound last.
            mList = new ArrayList<>();
            contentAdapter = new ChannelContent02Adapter(mContext,mList);

            // The 1000L literal makes the product long, so a large offerTime cannot overflow int
            // arithmetic.
            viewHolder.mTvTitle.setText(DateUtils.formatDate(vo.getOfferTime()*1000L) + vo.getProduct_name() + "行情");

            // Open rows other than position 0 keep whatever visibility they had, while closed rows
            // always hide their content.
            if(position == 0 && vo.isbIsOpen()){
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
            }
            if(!vo.isbIsOpen()){
                viewHolder.contentLayout.setVisibility(View.GONE);
            }

            // Keeps this holder out of the recycled pool, so its nested list and listener are not
            // handed to another group.
            viewHolder.setIsRecyclable(false);
            viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.info("hxx","vo.isbIsOpen() --"+vo.isbIsOpen());
                    if(vo.isbIsOpen()){
                        viewHolder.contentLayout.setVisibility(View.GONE);
                        // Writing the flag back to vo lets the next bind of this row restore the
                        // same state.
                        vo.setbIsOpen(false);
                    }else{
                        viewHolder.contentLayout.setVisibility(View.VISIBLE);
                        vo.setbIsOpen(true);
                    }
                    contentAdapter.notifyDataSetChanged();
                }
            });

            viewHolder.timeText.setText(DateUtils.formatSlashDate(vo.getOfferTime()*1000L));
            // Items go into mList after the adapter was built on it; the adapter reads that same
            // list, so the notifyDataSetChanged below shows them. getmList must be non-null for
            // addAll.
            mList.addAll(vo.getmList());
            viewHolder.furtherRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            // Nested scrolling is off so the inner list does not scroll separately from the outer
            // one.
            viewHolder.furtherRecycler.setNestedScrollingEnabled(false);
            viewHolder.furtherRecycler.setAdapter(contentAdapter);
            contentAdapter.notifyDataSetChanged();
        }else{
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder)holder;
            emptyViewHolder.emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * With the placeholder showing and 3 new titles, the placeholder at 0 is removed and positions
     * 0 to 2 are inserted. A null or empty list shows the placeholder once, and repeated calls add
     * nothing.
     */
    public void setData(List<ChannelCityTitleVo> list) {
        if (null != list && !list.isEmpty()) {
            if (emptyItemCount == 1) {
                emptyItemCount = 0;
                notifyItemRemoved(0);
            }
            notifyItemRangeInserted(0, list.size());
        } else {
            if (emptyItemCount != 1) {
                emptyItemCount = 1;
                notifyItemInserted(0);
            }
        }
    }

    public void setEmpty(){
        // titles must be non-null here. With 4 titles, positions 0 to 3 are removed and then the
        // placeholder is inserted at 0.
        if(!titles.isEmpty()){
            int size = titles.size();
            titles.clear();
            notifyItemRangeRemoved(0,size);
        }

        if (emptyItemCount != 1) {
            emptyItemCount = 1;
            notifyItemInserted(0);
        }
    }

    /**
     * Holds the views of one group row: the heading, the collapsible content area and its nested
     * list.
     */
    private class ChannelTitleViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout titleLayout;
        private LinearLayout contentLayout;
        private TextView mTvTitle;
        private TextView proTitleText;
        private TextView timeText;
        private RecyclerView furtherRecycler;

        public ChannelTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_title);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_date);
            proTitleText = (TextView) itemView.findViewById(R.id.tv_title_pro);
            timeText = (TextView) itemView.findViewById(R.id.tv_title_time);
            furtherRecycler = (RecyclerView) itemView.findViewById(R.id.rv_furthers_title);
        }
    }

    /**
     * Holds the placeholder row's text view.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.tv_empty_text);
        }
    }
}
