/*
 * Shows a horizontal strip of titles above a list of content, with each title's contents cached in
 * its own TitledQuotationItem. The constructor inflates the layout, finds both RecyclerViews and
 * asks the subclass for their adapters; the title adapter allows one selection and reports changes
 * to onSelectionChanged. Picking a title shows its cached contents, or asks the ContentLoader for
 * them on first use, then schedules a short-delayed smooth scroll of the title strip to it.
 * setTitleData must be called before setContentData or addContentData, since it builds the
 * per-title cache those methods index into.
 */
package com.milevik.qixinginfo.view.quotation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.CachedViewHolder;
import com.milevik.qixinginfo.manager.CenterLayoutManager;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题+行情内容一对多的布局展示view，用两个recyclerView实现，需要关联可滚动预定
 *
 * @param <Title>   标题VO
 * @param <Content> 内容item数据
 */
public abstract class TitledQuotationListView<Title, Content> extends LinearLayout implements View.OnClickListener, SelectableAdapter.OnSelectionChangedListener {
    public static final String TAG = "TitledQuotationListView";

    /**
     * title和content数据对应关系
     */
    private List<TitledQuotationItem<Title, Content>> quotationItems = new ArrayList<>();
    /**
     * Resource ids resolved in initView, either from styled attributes or from the subclass's
     * default getters.
     */
    int layoutId, titleViewId, contentViewId;
    private RecyclerView titleRecyclerView, contentRecyclerView;
    private SelectableAdapter<Title> titleAdapter;
    private BaseRecyclerAdapter<Content> contentAdapter;
    /**
     * When null, selecting a title with no loaded content leaves the content list showing whatever
     * it showed before.
     */
    private ContentLoader<Title, Content> loadContentListener;
    private CachedViewHolder viewHolder;
    /**
     * The delayed scroll posted by scheduleScrollTo, or null once it has run; kept so that a newer
     * request can cancel it.
     */
    private Runnable scrollRunnable;

    public TitledQuotationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    public TitledQuotationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    /**
     * Runs from both constructors, so the default getters and both abstract adapter factories
     * execute before any subclass field initializers, and subclasses must not depend on their own
     * fields there.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitledQuotationListView, defStyleAttr, defStyleRes);
        // 样式属性下标：2 布局，1 标题view id，0 内容view id
        layoutId = ta.getResourceId(2, getDefaultLayout());
        titleViewId = ta.getResourceId(1, getDefaultTitleViewId());
        contentViewId = ta.getResourceId(0, getDefaultContentViewId());
        ViewGroup.LayoutParams selfLp;
        // Inflating with this view as root attaches the children and returns the root, so v is
        // this view itself, and the following lines force its own width to match the parent and
        // its height to wrap content.
        View v = inflate(context, layoutId, this);
        selfLp = v.getLayoutParams();
        if (selfLp == null) {
            selfLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            selfLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            selfLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        v.setLayoutParams(selfLp);
        // Recycled only after all three ids are read, since a TypedArray must not be used after
        // recycle.
        ta.recycle();

        // Built after inflation so the holder can look up the two RecyclerViews by the resolved
        // ids.
        viewHolder = new CachedViewHolder(this);
        titleRecyclerView = (RecyclerView) viewHolder.getView(titleViewId);
        contentRecyclerView = (RecyclerView) viewHolder.getView(contentViewId);
        titleAdapter = createTitleAdapter();
        setupTitleRecyclerView(titleRecyclerView, titleAdapter);
        contentAdapter = createContentAdapter(contentRecyclerView);
        setupContentRecyclerView(contentRecyclerView, contentAdapter);
    }

    public SelectableAdapter<Title> getTitleAdapter() {
        return titleAdapter;
    }

    public BaseRecyclerAdapter<Content> getContentAdapter() {
        return contentAdapter;
    }

    public RecyclerView getTitleRecyclerView() {
        return titleRecyclerView;
    }

    public RecyclerView getContentRecyclerView() {
        return contentRecyclerView;
    }

    protected void setupTitleRecyclerView(RecyclerView rv, SelectableAdapter<Title> adapter) {
        // Limits the title strip to one selected title, dropping the oldest when another is
        // picked, and routes selection changes back to onSelectionChanged.
        adapter.setMaxSelectCount(1);
        adapter.setAutoDeselectOldest(true);
        adapter.setSelectionListener(this);
        rv.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
    }

    protected void setupContentRecyclerView(RecyclerView rv, BaseRecyclerAdapter<Content> adapter) {
        Context c = getContext();
        LogUtil.error(TAG, "context:" + (c == null ? "[null]" : c.getClass().getSimpleName()));
        rv.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    public final CachedViewHolder getViewHolder() {
        return viewHolder;
    }

    protected int getDefaultLayout() {
        return R.layout.view_titled_quotation_list;
    }

    protected int getDefaultTitleViewId() {
        return R.id.rv_Title;
    }

    protected int getDefaultContentViewId() {
        return R.id.rv_QuotationContent;
    }

    public ContentLoader<Title, Content> getLoadContentListener() {
        return loadContentListener;
    }

    public void setLoadContentListener(ContentLoader<Title, Content> loadContentListener) {
        this.loadContentListener = loadContentListener;
    }

    /**
     * 初始化标题数据，会初始化一对一数据对应关系
     *
     * @param data 一一对应标题
     */
    public void setTitleData(List<Title> data) {
        // Every call replaces the whole cache, so contents set for earlier titles are dropped and
        // each new item starts unloaded; a null or empty list leaves no items, after which
        // setContentData throws for any index.
        quotationItems = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (Title category : data) {
                TitledQuotationItem<Title, Content> item = new TitledQuotationItem<>();
                item.setTitle(category);
                quotationItems.add(item);
            }
        }
        if (titleAdapter != null) {
            // The adapter gets the caller's list itself, so positions in the strip and in
            // quotationItems line up one to one.
            titleAdapter.setData(data);
            titleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置当前标题对应的数据列表，会请求刷新全部数据
     *
     * @param currentTitlePosition 对应的标题位置
     * @param data                 全量数据
     * @throws IndexOutOfBoundsException index < 0 || index >= dataList.size()
     */
    public void setContentData(int currentTitlePosition, List<Content> data) throws IndexOutOfBoundsException {
        if (quotationItems == null || currentTitlePosition < 0 || currentTitlePosition >= quotationItems.size()) {
            throw new IndexOutOfBoundsException("setContentData(" + currentTitlePosition + ") failed!");
        }
        LogUtil.debug(TAG, "setContentData(" + currentTitlePosition + ", [list:" + (data == null ? 0 : data.size()) + "])");

        TitledQuotationItem<Title, Content> item = quotationItems.get(currentTitlePosition);
        // The copy keeps later changes to the caller's list out of the cache; a null list marks
        // the title unloaded again, so the ContentLoader is asked the next time it is shown.
        List<Content> newData = data == null ? null : new ArrayList<>(data);
        item.setContents(newData);
        item.setContentLoaded(data != null);
        int firstSelectedPosition = titleAdapter == null ? -1 : titleAdapter.getFirstSelectedPosition();
        // Contents for an unselected title are only cached: with title 2 selected,
        // setContentData(0, list) changes nothing on screen until title 0 is picked.
        if (contentAdapter != null && firstSelectedPosition == currentTitlePosition) {
            // The adapter and the cached item hold the same list instance here.
            contentAdapter.setData(newData);
            contentAdapter.notifyDataSetChanged();

            LogUtil.debug(TAG, "contentAdapter.getItemCount():" + contentAdapter.getItemCount());
        }
    }

    /**
     * 添加当前标题对应的数据列表（到结尾）
     *
     * @param currentTitlePosition 对应的标题位置
     * @param data                 追加数据
     * @throws IndexOutOfBoundsException index < 0 || index >= dataList.size()
     */
    public void addContentData(int currentTitlePosition, List<Content> data) {
        if (quotationItems == null || currentTitlePosition < 0 || currentTitlePosition >= quotationItems.size()) {
            throw new IndexOutOfBoundsException("addContentData(" + currentTitlePosition + ") failed!");
        }
        // Null or empty input returns before anything changes, so it does not mark the title as
        // loaded.
        if (data == null || data.isEmpty()) {
            return;
        }
        LogUtil.debug(TAG, "addContentData(" + currentTitlePosition + ", [list:" + data.size() + "])");

        TitledQuotationItem<Title, Content> item = quotationItems.get(currentTitlePosition);
        List<Content> list = item.getContents();
        // With no cached list yet the data is copied; otherwise it is appended to the cached list
        // in place.
        if (list == null) {
            item.setContents(new ArrayList<>(data));
        } else {
            list.addAll(data);
        }
        item.setContentLoaded(true);

        int firstSelectedPosition = titleAdapter == null ? -1 : titleAdapter.getFirstSelectedPosition();
        if (contentAdapter != null && firstSelectedPosition == currentTitlePosition) {
            // The old count is where insertion starts: with 20 rows shown and 10 appended, rows 20
            // to 29 are announced as inserted.
            int count = contentAdapter.getItemCount();
            contentAdapter.addAll(data);
            contentAdapter.notifyItemRangeInserted(count, data.size());
        }
    }

    /**
     * 设置选中的标题位置
     *
     * @param index position
     */
    public void setSelectedTitle(int index) {
        if (titleAdapter == null) return;

        int titleIndex = titleAdapter.getFirstSelectedPosition();
        // Re-selecting the current title produces no selection change, so its content is redrawn
        // directly; any other index goes through the adapter, whose listener is
        // onSelectionChanged, which also schedules the scroll.
        if (titleIndex == index) {
            updateContentShow(titleIndex);
        } else {
            titleAdapter.selectItem(index);
        }
    }

    /**
     * 获取当前标题的位置
     *
     * @return 获取当前标题的位置
     */
    public int getSelectedTitleIndex() {
        if (titleAdapter == null) {
            return -1;
        }
        Integer index = titleAdapter.getFirstSelectedPosition();
        // Both a missing adapter and no selection give -1.
        return index == null ? -1 : index;
    }

    /**
     * 获取当前标题的VO
     *
     * @return 获取当前标题的VO
     */
    public Title getCurrentTitle() {
        if (titleAdapter == null) {
            return null;
        }
        Integer index = titleAdapter.getFirstSelectedPosition();
        if (index == null) {
            return null;
        }
        // The title is read from the cache rather than the adapter, so a selected index outside
        // the cached items yields null.
        TitledQuotationItem<Title, Content> item = getQuotationItem(index);
        if (item == null) {
            return null;
        }
        return item.getTitle();
    }

    /**
     * title和content一对一数据
     *
     * @param index 位置
     * @return 工作项
     */
    public TitledQuotationItem<Title, Content> getQuotationItem(int index) {
        // Out-of-range indexes return null here instead of throwing as the content setters do.
        if (quotationItems == null || index < 0 || index >= quotationItems.size()) {
            return null;
        }
        return quotationItems.get(index);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 滚动当前标题位置到中间，滚动时间有延迟
     *
     * @param index 标题位置
     */
    protected void scheduleScrollTo(int index) {
        if (titleRecyclerView != null) {
            // Cancelling the pending scroll keeps only the latest request: picking title 3 and
            // then title 5 within 100 ms scrolls only to 5.
            if (scrollRunnable != null) {
                titleRecyclerView.removeCallbacks(scrollRunnable);
            }
            // The runnable is stored as it is posted so a later call can remove it.
            titleRecyclerView.postDelayed(scrollRunnable = () -> {
                scrollTo(index);
            }, 100);
        }
    }

    /**
     * 滚动当前标题位置到中间
     *
     * @param index 标题位置
     */
    private void scrollTo(int index) {
        if (titleRecyclerView != null) {
            titleRecyclerView.smoothScrollToPosition(index);
        }
        // Cleared after running so the next schedule does not try to remove a runnable that has
        // already finished.
        scrollRunnable = null;
    }

    /**
     * 刷新当前标题对应的内容数据
     */
    public void refreshContent() {
        if (titleAdapter != null) {
            Integer index = titleAdapter.getFirstSelectedPosition();
            if (index != null) {
                updateContentShow(index);
            }
        }
    }

    /**
     * 显示当前选中index对应的内容（或加载，并显示）
     *
     * @param index 位置
     */
    protected void updateContentShow(int index) {
        TitledQuotationItem<Title, Content> item = getQuotationItem(index);
        if (item == null) {
            return;
        }
        int contentSize = item.getContents() == null ? 0 : item.getContents().size();
        LogUtil.debug(TAG, "updateContentShow(" + index + ") data isContentLoaded:" + item.isContentLoaded() + " contents:" + contentSize);
        if (item.isContentLoaded()) {//已加载，切换即可显示
            if (contentAdapter != null) {
                // A loaded title with null contents is shown as an empty list, which clears the
                // previous title's rows.
                List<Content> newData = item.getContents() == null ? new ArrayList<>() : item.getContents();
                contentAdapter.setData(newData);
                contentAdapter.notifyDataSetChanged();
            }
        } else {//加载
            // The loader runs synchronously on the calling thread; with no loader or a null result
            // the item stays unloaded, the previous rows stay on screen and the next selection
            // asks again.
            if (loadContentListener != null) {
                List<Content> contents = loadContentListener.loadContent(item.getTitle(), index);
                if (contents != null) {
                    // The cache keeps a copy while the adapter is handed the loader's own list.
                    item.setContents(new ArrayList<>(contents));
                    item.setContentLoaded(true);
                    contentAdapter.setData(contents);
                    LogUtil.debug(TAG, "updateContentShow contentAdapter.notifyDataSetChanged()");
                    contentAdapter.notifyDataSetChanged();//需要时才加载数据，所以这里需要notifyDataSetChanged
                }
            }
        }
    }

    /**
     * title被选择时，显示对应content内容布局，content没初始化时，拉取数据；scrollTo当前title
     *
     * @param position 选择项
     * @param selected 是否选择item
     */
    @Override
    public void onSelectionChanged(int position, boolean selected) {
        // Deselection events are ignored; only a newly selected title changes the content and
        // scroll.
        if (selected) {
            updateContentShow(position);
            scheduleScrollTo(position);
        }
    }

    /**
     * 创建标题Adapter，必须实现
     *
     * @return 标题Adapter
     */
    protected abstract SelectableAdapter<Title> createTitleAdapter();

    /**
     * 创建内容Adapter，必须实现
     *
     * @param rv 内容rv
     * @return 内容Adapter
     */
    protected abstract BaseRecyclerAdapter<Content> createContentAdapter(RecyclerView rv);

    /**
     * 内容加载监听器
     *
     * @param <Title>   标题VO
     * @param <Content> 内容item数据
     */
    public interface ContentLoader<Title, Content> {

        /**
         * 加载全部数据
         *
         * @param category 数据category
         * @param index    位置
         * @return 数据
         */
        List<Content> loadContent(Title category, int index);
    }
}
