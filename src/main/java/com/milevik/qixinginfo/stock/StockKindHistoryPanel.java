/*
 * A titled quotation list for stock rows: a title strip, a RecyclerView of StockListItem rows, a
 * sticky header view laid over the list, and a swipe-to-refresh wrapper. In the rows, type 1 marks
 * a group header and type 3 marks a row that opens a trend chart. Each scroll step re-binds the
 * sticky header to the group at the top and shifts it up as the next header arrives. Coming to
 * rest at the end of the list asks the loader for the next page. Content arrives through
 * setContentData and addContentData, which also stop the spinner, so every load, even a failed
 * one, must end in one of them.
 */
package com.milevik.qixinginfo.stock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.stock.adapter.StockQuotationAdapter;
import com.milevik.qixinginfo.stock.adapter.StockTitleAdapter;
import com.milevik.qixinginfo.stock.model.QuotationTitle;
import com.milevik.qixinginfo.stock.model.StockListItem;
import com.milevik.qixinginfo.stock.trend.StockTrendChartActivity;
import com.milevik.qixinginfo.stock.viewholder.StockTitleViewHolder;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;
import com.milevik.qixinginfo.view.quotation.TitledQuotationItem;
import com.milevik.qixinginfo.view.quotation.TitledQuotationListView;

import java.util.List;

/**
 * Listens to its own row clicks, sort taps on the sticky header and pull-to-refresh.
 */
public class StockKindHistoryPanel extends TitledQuotationListView<QuotationTitle, StockListItem>
        implements AdapterView.OnItemClickListener, StockTitleViewHolder.SortListener,
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;

    private View titleView;
    private StockTitleViewHolder titleViewHolder;

    /**
     * Set by any scroll step and cleared when loadMore fires, so a new page needs real movement
     * since the last request, not just another idle event.
     */
    private boolean isScrolled = false;
    private boolean autoRefreshEnabled = true;

    /**
     * Adds next-page loading to the base loader; loadMore calls it only when the registered loader
     * implements this interface.
     */
    public interface LoadContentListener extends ContentLoader<QuotationTitle, StockListItem> {
        void onLoadContent(QuotationTitle title, int position);
    }

    public StockKindHistoryPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockKindHistoryPanel(Context context, AttributeSet attrs, int styleRes) {
        super(context, attrs, styleRes);
    }

    /**
     * Asks for the next page of the selected title; nothing happens if the loader lacks
     * onLoadContent or the title has no item.
     */
    public void loadMore() {
        ContentLoader<QuotationTitle, StockListItem> listener = getLoadContentListener();
        if (listener instanceof LoadContentListener) {
            int selection = getSelectedTitleIndex();

            TitledQuotationItem<QuotationTitle, StockListItem> groupItem = getQuotationItem(selection);
            if (groupItem != null) {
                ((LoadContentListener) listener).onLoadContent(groupItem.getTitle(), selection);
            }
        }
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyle, int layoutId) {
        super.initView(context, attrs, defStyle, layoutId);

        refreshLayout = getViewHolder().getView(R.id.sf_refresh);
        refreshLayout.setOnRefreshListener(this);

        titleView = getViewHolder().getView(R.id.layout_title);
        // The sticky header's sort request goes to the group at the top of the list. The header is
        // then re-bound so it shows the reordered state.
        titleViewHolder = new StockTitleViewHolder(titleView, null) {
            @Override
            public void requestSort(int colIx) {
                SortListener listener = getSortListener();
                if (listener != null) {

                    int groupIx = findTitleIndexFor(getFirstItemIndex());
                    listener.onSortRequested(groupIx, colIx);
                    //刷新显示的标题
                    if (titleView.getVisibility() == View.VISIBLE) {
                        StockListItem itemData = getContentAdapter().getItem(groupIx);
                        titleViewHolder.bindItem(groupIx, itemData);
                    }
                }
            }
        };
        titleViewHolder.setSortListener(this);
    }

    @Override
    protected void setupContentRecyclerView(RecyclerView rv, BaseRecyclerAdapter<StockListItem> adapter) {
        super.setupContentRecyclerView(rv, adapter);

        // Lets the list hand its scrolls to a nested-scrolling parent, such as the app bar whose
        // offset the fragment uses to toggle refresh.
        rv.setNestedScrollingEnabled(true);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // All five conditions must hold: auto refresh on, movement since the last request,
                // no refresh running, scrolling just stopped, and the list at its end.
                if (autoRefreshEnabled
                        && isScrolled
                        && !refreshLayout.isRefreshing()
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && CommonUtil.isListAtEnd(recyclerView)) {
                    isScrolled = false;
                    loadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Set before anything else, so any movement re-arms loadMore for the next idle
                // state.
                isScrolled = true;
                super.onScrolled(recyclerView, dx, dy);

                updateStickyTitle(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected SelectableAdapter<QuotationTitle> createTitleAdapter() {
        return new StockTitleAdapter(getContext());
    }

    @Override
    protected BaseRecyclerAdapter<StockListItem> createContentAdapter(RecyclerView rv) {
        StockQuotationAdapter adapter = new StockQuotationAdapter(getContext());
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int groupIx = getSelectedTitleIndex();
        TitledQuotationItem<QuotationTitle, StockListItem> groupItem = getQuotationItem(groupIx);
        if (groupItem == null) return;

        BaseRecyclerAdapter<StockListItem> contents = getContentAdapter();
        // position indexes the adapter's rows, which a sort reorders; out-of-range taps are ignored.
        if (contents == null || position < 0 || position >= contents.getItemCount()) return;

        StockListItem itemData = contents.getItem(position);
        // Only type 3 rows open a chart; headers and other rows do nothing.
        if (itemData.type != 3){
            return;
        }
        Context context = getContext();
        if (context == null) return;

        // The chart opens when the user is logged in or the row's need_login is anything but "1";
        // otherwise the login screen is started.
        if (CommonUtil.isUserLogin() || !"1".equals(itemData.content.getNeed_login())) {
            StockTrendChartActivity.start(context,
                    String.valueOf(itemData.content.getId()),
                    itemData.content.getName());
        } else{
            CommonUtil.startLoginByType(context);
        }
    }

    /**
     * Before initView the layout is null and the call does nothing; the fragment calls this from
     * the app bar listener.
     */
    public void setAllowRefresh(boolean allowRefresh) {
        if (refreshLayout != null){
            refreshLayout.setEnabled(allowRefresh);
        }
    }

    public boolean getAllowRefresh() {
        return refreshLayout != null && refreshLayout.isEnabled();
    }

    // 更新显示的标题
    private void updateStickyTitle(RecyclerView recyclerView, int dx, int dy) {
        // -1 means no linear layout manager or no visible row, and in that case the header is left
        // as it is.
        int itemIndex = getFirstItemIndex();
        if (itemIndex < 0) return;

        BaseRecyclerAdapter<StockListItem> adapter = getContentAdapter();
        if (adapter == null) return;

        int transY = 0;
        StockListItem item = adapter.getItem(itemIndex);
        View firstItemView = recyclerView.getChildAt(0);
        // The sticky header shows when the top row is not a header, or is a header already partly
        // scrolled off the top; a header fully in view hides it.
        if (item != null
                && (item.type != 1
                || firstItemView.getTop() < 0)){

            if (item != null) {
                titleView.setVisibility(VISIBLE);
                int titleIndex = findTitleIndexFor(itemIndex);
                StockListItem titleData = adapter.getItem(titleIndex);
                titleViewHolder.bindItem(titleIndex, titleData);//原标题

                //查找已经显示的下一个标题
                int titleHeight = titleView.getMeasuredHeight();
                int nextTitleIndex = findNextTitleOffset(itemIndex + 1, titleHeight);
                if (nextTitleIndex >= 0) {//在可视区域内
                    //当前顶部距离
                    int headerOffset = nextTitleIndex - itemIndex;
                    // Children are counted from the first visible row, so the distance between
                    // adapter positions is also the child index.
                    View nextItemView = recyclerView.getChildAt(headerOffset);
                    int offset = nextItemView.getTop();
                    if (offset < titleHeight) {
                        transY = offset - titleHeight;
                    }
                }
            }
        } else{
            titleView.setVisibility(GONE);
        }

        // transY stays 0 unless the next header overlaps, which resets any earlier push-up.
        setTitleMargin(transY);
    }

    // 标题点击排序
    @Override
    public void onSortRequested(int groupIx, int colIx) {
        BaseRecyclerAdapter<StockListItem> adapter = getContentAdapter();
        if (adapter instanceof StockQuotationAdapter) {
            int itemIndex = getFirstItemIndex();
            int titleIndex = findTitleIndexFor(itemIndex);
            ((StockQuotationAdapter) adapter).onSortRequested(titleIndex, colIx);
        }
    }

    @Override
    // 重新加载
    public void onRefresh() {
        // A refresh works on the selected title only.
        int index = getSelectedTitleIndex();
        //清除缓存
        setContentData(index, null);
        refreshContent();

        // Must come last because the setContentData override turns the spinner off.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void setContentData(int groupIx, List<StockListItem> contents) throws IndexOutOfBoundsException {
        // Stops the spinner whenever data is set, even null, which the fragment uses to end a
        // failed load.
        super.setContentData(groupIx, contents);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void addContentData(int groupIx, List<StockListItem> contents) {
        super.addContentData(groupIx, contents);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Moves the sticky header by its top margin; if its layout params carry no margins, it is not
     * moved.
     */
    private void setTitleMargin(int transY) {
        View view = titleView;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = transY;
            view.setLayoutParams(layoutParams);
        }
    }

    private int getFirstItemIndex() {//第一个item的index
        RecyclerView rv = getContentRecyclerView();
        if (rv == null) return -1;

        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return -1;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

        // Returns RecyclerView.NO_POSITION (-1) when nothing is visible.
        return linearLayoutManager.findFirstVisibleItemPosition();

    }

    /**
     * Returns the adapter position of the first header at or after startIndex within the visible
     * rows, or -1 when there is none.
     */
    private int findNextTitleOffset(int startIndex, int titleHeight) {//可视区域内的下一个标题的index
        BaseRecyclerAdapter<StockListItem> adapter = getContentAdapter();
        if (adapter == null) return -1;

        RecyclerView rv = getContentRecyclerView();
        if (rv == null) return -1;

        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return -1;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

        int first = linearLayoutManager.findFirstVisibleItemPosition();//实际可见区域index
        if (first == RecyclerView.NO_POSITION) return -1;

        int last = linearLayoutManager.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) return -1;

        // last is inclusive, so the last visible item is checked too.
        for (int i = Math.max(startIndex, first); i <= last; ++i) {

            StockListItem baseItem = adapter.getItem(i);
            if (baseItem != null && baseItem.type == 1) {
                return i;
            }

            View itemView = rv.getChildAt(i - first);//itemView 在offset范围内即可
            // Once a checked row's bottom reaches the title height, any header below it cannot
            // overlap the sticky header, so the scan stops.
            if (itemView != null && itemView.getBottom() >= titleHeight) break;
        }
        return -1;
    }

    //查找当前位置所在组的标题
    private int findTitleIndexFor(int offset) {
        BaseRecyclerAdapter<StockListItem> adapter = getContentAdapter();
        if (adapter == null) {
            return -1;
        }

        StockListItem itemData = adapter.getItem(offset);
        if (itemData == null) {
            return -1;
        }
        if (itemData.type == 1) {
            return offset;
        }

        int start = itemData.offset;
        int end = start + itemData.span;
        for (int i = start; i < end; ++i) {
            StockListItem baseItem = adapter.getItem(i);
            if (baseItem != null && baseItem.type == 1) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.view_stock_kind_history_list;
    }

}
