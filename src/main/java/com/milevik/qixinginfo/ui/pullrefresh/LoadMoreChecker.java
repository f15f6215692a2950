package com.milevik.qixinginfo.ui.pullrefresh;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches a list and asks for the next page once the user scrolls down to its last item. It
 * asks once per list length: it asks again after the list has grown, or after the user has
 * scrolled away from the end and back.
 */
public class LoadMoreChecker extends RecyclerView.OnScrollListener {

    private final OnLoadMoreListener listener;
    private boolean armed = true;
    private int lastItemCount = -1;

    public LoadMoreChecker(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void attach(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(this);
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        boolean atEnd = itemCount > 0 && lastVisible >= itemCount - 1;
        if (!atEnd || itemCount != lastItemCount) {
            armed = true;
        }
        if (atEnd && dy > 0 && armed) {
            armed = false;
            lastItemCount = itemCount;
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
