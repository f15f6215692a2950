/*
 * Lists search results as title rows, each giving date, area and product in one line, a follow
 * icon and a nested list of content items drawn by ChannelContent02Adapter, or a single
 * placeholder row while emptyFlag is 1. The caller keeps the backing list: it edits dataList
 * itself and then calls addData, which only sends insert and remove notices, while setEmpty clears
 * that same list and shows the placeholder. Every bind creates a new inner adapter for the row,
 * and follow icon taps are passed to the SearchChannelTitle02ClickListener.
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

public class InfoSearchChannelTitle02Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The list passed to the constructor, held by reference and returned as-is by getDataList, so
     * the caller and setEmpty both act on it directly.
     */
    private List<ChannelCityTitleVo> dataList;
    private SearchChannelTitle02ClickListener itemClickListener;
    /**
     * Type 1 marks the placeholder; title rows fall back to type 0, which RecyclerView.Adapter
     * returns by default.
     */
    private final int emptyViewType = 1;
    private LayoutInflater mInflater;
    /**
     * 0 or 1, counted as one extra row in getItemCount; while it is 1, getItemViewType gives type
     * 1 for every position.
     */
    private int emptyFlag = 0;
    /**
     * Reassigned on every bind along with contentAdapter, so after a bind pass both refer only to
     * the row bound most recently.
     */
    private List<ChannelCityContentVo> mList;
    private ChannelContent02Adapter contentAdapter;

    public InfoSearchChannelTitle02Adapter(Context mContext, List<ChannelCityTitleVo> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.mInflater = LayoutInflater.from(mContext);

    }

    public void setItemClickListener(SearchChannelTitle02ClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<ChannelCityTitleVo> getDataList() {
        return dataList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is only installed for a FullyGridLayoutManager; a plain LinearLayoutManager
        // or another grid is left alone.
        if (layoutManager instanceof FullyGridLayoutManager) {
            final FullyGridLayoutManager gridLayoutManager = (FullyGridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewTyp = getItemViewType(position);

                    // Dividing by 1 leaves the span count as it is, so a title row spans the full
                    // width, e.g. 2 of 2 spans, while the placeholder uses a single span.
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
        // Example: 3 titles with flag 0 give 3 rows, an empty list with flag 1 gives 1 row, and a
        // null list gives just the flag value.
        return dataList != null ? dataList.size() + emptyFlag : emptyFlag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 gets the shared empty layout; any other type gets the 02 title layout.
        if (emptyViewType != viewType) {
            holder = new SearchChannelTitle02ViewHolder(mInflater.inflate(R.layout.item_list_info_channel__title_02_layout, parent, false));
        } else {
            holder = new EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (emptyViewType != getItemViewType(position)) {
            SearchChannelTitle02ViewHolder titleHolder = (SearchChannelTitle02ViewHolder) holder;
            final ChannelCityTitleVo titleVo = dataList.get(position);
            // A fresh list and ChannelContent02Adapter per bind keep each row's nested content
            // separate.
            mList = new ArrayList<>();
            contentAdapter = new ChannelContent02Adapter(mContext, mList);
            // The offer time is scaled by 1000L so the multiplication runs in long arithmetic,
            // e.g. 1600000000 gives 1600000000000, and the formatted date is joined directly with
            // the area and product names.
            titleHolder.mTvTitle.setText(DateUtils.formatDate(titleVo.getOfferTime() * 1000L) + titleVo.getArea_name() + titleVo.getProduct_name() + "行情");

            // A null subscribe value does not throw here and shows the not-followed icon.
            if ("1".equals(titleVo.getMy_subscribe())) {
                titleHolder.followImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.yiguanzhu01));
            } else {
                titleHolder.followImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.weiguanzhu01));
            }
            // Only the icon takes follow taps in this layout; the position passed on is the one
            // captured at bind time.
            titleHolder.followImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onFollowClick(v, titleVo, position);

                    }
                }
            });
            // Keeps the holder out of the recycle pool, so it is never reused for a different
            // position.
            titleHolder.setIsRecyclable(false);
            titleHolder.timeText.setText(DateUtils.formatSlashDate(titleVo.getOfferTime() * 1000L));
            List<ChannelCityContentVo> voList = titleVo.getmList();
            // A null content list from getmList would make addAll throw a NullPointerException.
            mList.addAll(voList);
            titleHolder.furtherRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            // Turning off nested scrolling leaves scroll handling to the outer list.
            titleHolder.furtherRecycler.setNestedScrollingEnabled(false);
            titleHolder.furtherRecycler.setAdapter(contentAdapter);
            contentAdapter.notifyDataSetChanged();
        } else {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
            // A listener with an empty body makes the placeholder text clickable while doing
            // nothing on tap.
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
        // An empty or null argument only switches the placeholder on, once; later empty calls are
        // ignored because the flag is already 1.
        if (dataList == null || dataList.isEmpty()) {
            if (emptyFlag != 1) {
                emptyFlag = 1;
                notifyItemInserted(0);
            }
            return;
        }

        // 类型修改
        if (emptyFlag == 1) {
            // The placeholder must go first so that row 0 is free for the range that follows.
            emptyFlag = 0;
            notifyItemRemoved(0);
        }
        // Only notifies: the parameter hides the field, and the count assumes the caller has
        // already inserted these items at the front of dataList, e.g. 4 items mean rows 0 to 3.
        notifyItemRangeInserted(0, dataList.size());
    }

    /**
     * 数据来源修改
     */
    public void setEmpty() {
        // The size is read before clearing so that every former row is reported as removed, e.g. 8
        // items mean rows 0 to 7.
        if (!dataList.isEmpty()) {
            int itemCount = dataList.size();
            dataList.clear();
            notifyItemRangeRemoved(0, itemCount);
        }

        // Only the first call adds a placeholder; later calls see the flag is already 1.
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
     * Holds the views of the 02 title layout; mTvTitle is taken from the tv_date view and receives
     * the combined title line.
     */
    private class SearchChannelTitle02ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout titleLayout;
        private LinearLayout contentLayout;
        private TextView mTvTitle;
        private TextView proText;
        private TextView timeText;
        private RecyclerView furtherRecycler;
        private ImageView followImage;

        public SearchChannelTitle02ViewHolder(View rootView) {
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
     * Called on follow icon taps with the view, the bound title and its bind-time position.
     */
    public interface SearchChannelTitle02ClickListener {

        void onFollowClick(View view, ChannelCityTitleVo vo, int position);

    }
}
