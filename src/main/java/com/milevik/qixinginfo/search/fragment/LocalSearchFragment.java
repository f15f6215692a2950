package com.milevik.qixinginfo.search.fragment;

import com.milevik.qixinginfo.search.adapter.BaseSearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for tabs that receive their whole list in one response and narrow it by keyword on
 * the client. The default is to re-fetch on every search and then filter.
 */
public abstract class LocalSearchFragment<Bean> extends SearchResultFragment<Bean> {
    private List<Bean> localItems = null;
    private boolean localLoaded = false;

    @Override
    protected void initView() {
        super.initView();
        // The full list comes back at once, so paging is switched off from the start.
        setHasMore(false);
    }

    @Override
    public void doSearch(String keyword, int page, int limit) {
        super.doSearch(keyword, page, limit);
        // Once the full list is cached, filter it locally instead of fetching again
        if (localLoaded && !shouldFilterLocally()) {
            onLoadSuccess(filterItems(keyword, localItems), true);
        } else {
            fetchPage(keyword, page, limit);
        }
    }

    @Override
    protected void onLoadSuccess(List<Bean> items, boolean clear) {
        // In the default mode, each response replaces the cache and is filtered by the current
        // keyword. If a subclass turns local filtering off, only the first response is kept.
        if (!localLoaded || shouldFilterLocally()) {
            localItems = items;
            localLoaded = true;
            items = filterItems(getKeyword(), localItems);
        }
        super.onLoadSuccess(items, clear);
        BaseSearchResultAdapter<Bean> adapter = getAdapter();
        if (adapter != null) {
            adapter.setShowFooter(true);
            adapter.notifyDataSetChanged();
        }
    }

    private List<Bean> filterItems(String keyword, List<Bean> source) {
        List<Bean> list = new ArrayList<>();
        // A null source gives an empty list. Null entries are skipped, so matchesQuery never
        // receives null.
        int len = source == null ? 0 : source.size();
        for (int i = 0; i < len; i++) {
            Bean item = source.get(i);
            if (item == null) {
                continue;
            }
            if (matchesQuery(keyword, item)) {
                list.add(item);
            }
        }
        return list;
    }

    protected boolean shouldFilterLocally() {
        return true;
    }

    protected abstract boolean matchesQuery(String query, Bean item);

    protected abstract void fetchPage(String query, int page, int limit);
}
