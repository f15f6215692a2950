/*
 * Wraps a search result list so that an empty data set shows a single placeholder row and a
 * non-empty one can show an extra footer row after the data. getItemCount, getItemViewType and
 * getItem all derive from getDataCount, the size of the underlying list, so they agree on which
 * positions are placeholder, data or footer. newViewHolder picks an empty, final or content holder
 * from the value it receives, and subclasses supply only the content holder and, if needed, the
 * content layout. The loading flag and keyword are pushed into holders in bindViewHolder, so a
 * change shows when rows are next bound.
 */
package com.milevik.qixinginfo.search.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.search.viewholder.EmptyViewHolder;
import com.milevik.qixinginfo.search.viewholder.FinalViewHolder;

import java.util.List;

/**
 * 搜索结果相关列表，统一目前保存加载更多功能
 */

public abstract class BaseSearchResultAdapter<Bean> extends BaseRecyclerAdapter {
    /**
     * Handed to the placeholder holder on each bind so it can show a loading state rather than an
     * empty one.
     */
    private boolean loading = false;
    /**
     * When true and data exists, one footer row is appended after the data; it starts false, so no
     * footer shows until it is set.
     */
    private boolean showFooter = false;
    //保存搜索关键字
    private String keyword;

    /**
     * Starts with no list and layout id 0, for subclasses that choose content layouts through
     * getContentLayoutId.
     */
    public BaseSearchResultAdapter(Context context) {
        super(context, null, 0);
    }

    public BaseSearchResultAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Sends every bind through bindViewHolder so keyword and loading state are applied before
        // the base binding runs.
        bindViewHolder((SmartViewHolder) holder, position);
    }

    @Override
    public SmartViewHolder<Bean> newViewHolder(View itemView, int layoutId) {
        switch (layoutId) {
            case 0:
                return createEmptyViewHolder(itemView, layoutId);
            case Integer.MAX_VALUE:
                return createFinalViewHolder(itemView, layoutId);
            default:
                return createContentViewHolder(itemView, layoutId);
        }
    }

    public abstract SmartViewHolder<Bean> createContentViewHolder(View itemView,
                                                                  int layoutId);

    /**
     * 设置加载状态
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        // Only the placeholder row depends on loading, so a full refresh is needed only while
        // there is no data; otherwise the flag waits for the next bind.
        if (getDataCount() == 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置关键字
     */
    public void setKeyword(String keyword) {
        // No refresh is made here; rows show the new keyword as they are rebound.
        this.keyword = keyword;
    }

    /**
     * 创建 EmptyViewHolder
     */
    public SmartViewHolder<Bean> createEmptyViewHolder(View itemView,
                                                       int layoutId) {
        return new EmptyViewHolder<>(itemView, this);
    }

    /**
     * 创建 FinalViewHolder
     */
    public SmartViewHolder<Bean> createFinalViewHolder(View itemView,
                                                       int layoutId) {
        return new FinalViewHolder<>(itemView, this);
    }

    @Override
    public void bindViewHolder(SmartViewHolder holder, int position) {
        // The view type check limits this to the placeholder position, and the instanceof check
        // guards the cast.
        if (getItemViewType(position) == 0 && holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).setLoading(loading);
        }
        if (holder instanceof BaseSearchResultViewHolder) {
            ((BaseSearchResultViewHolder) holder).setKeyword(keyword);
        }
        super.bindViewHolder(holder, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case 0:
                return EmptyViewHolder.getLayoutId();
            case Integer.MAX_VALUE:
                return FinalViewHolder.getLayoutId();
            default:
                return getContentLayoutId(viewType);
        }
    }

    /**
     * Default is the layout given to the constructor; subclasses override it to choose a layout
     * per display style.
     */
    public int getContentLayoutId(int viewType) {
        return super.getLayoutId(viewType);
    }

    /**
     * Read from the base count because getItemCount in this class is overridden to add placeholder
     * and footer rows.
     */
    public int getDataCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int dataCount = getDataCount();
        // Example: 0 items gives type 0 at position 0; 5 items gives type 1 for positions 0 to 4
        // and Integer.MAX_VALUE for position 5.
        if (dataCount == 0) {
            return 0;
        } else if (position >= dataCount) {
            return Integer.MAX_VALUE;
        }
        return 1;
    }

    @Override
    public Bean getItem(int position) {
        int dataCount = getDataCount();
        if (dataCount == 0) {
            return null;
        } else if (showFooter && position >= dataCount) {
            return null;
        }
        return (Bean) super.getItem(position);
    }

    @Override
    public int getItemCount() {
        int dataCount = getDataCount();
        if (dataCount == 0) {
            // Empty data still yields one row, the placeholder; 5 items with the footer on give 6
            // rows, without it 5.
            return 1;
        } else {
            return showFooter ? (dataCount + 1) : dataCount;
        }
    }

    /**
     * 是否显示页脚
     */
    public void setShowFooter(boolean isShow) {
        showFooter = isShow;
    }
}
