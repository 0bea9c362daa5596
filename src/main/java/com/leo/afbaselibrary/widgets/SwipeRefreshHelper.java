package com.leo.afbaselibrary.widgets;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Drives pull-to-refresh on a SwipeRefreshLayout and load-more on the RecyclerView inside it:
 * once the last row is visible and load-more is enabled, onLoadMore fires a single time until
 * refreshComplete() or loadMoreComplete() ends that load. The refresh layout may be absent.
 */
public class SwipeRefreshHelper {

    /** Rows of a full page of the base paged lists. */
    public static final int PAGE_SIZE = 15;

    public interface OnSwipeRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final OnSwipeRefreshListener listener;
    private boolean loadMoreEnable;
    private boolean loadingMore;

    public SwipeRefreshHelper(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView,
                              OnSwipeRefreshListener swipeRefreshListener) {
        this.refreshLayout = refreshLayout;
        this.listener = swipeRefreshListener;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    listener.onRefresh();
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && isAtEnd(view)) {
                    tryLoadMore();
                }
            }
        });
    }

    private boolean isAtEnd(RecyclerView view) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return !view.canScrollVertically(1);
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        return last >= manager.getItemCount() - 1;
    }

    private void tryLoadMore() {
        boolean refreshing = refreshLayout != null && refreshLayout.isRefreshing();
        if (loadMoreEnable && !loadingMore && !refreshing) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    /** Ends a pull-to-refresh or a load-more, whichever is running. */
    public void refreshComplete() {
        loadingMore = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Ends the load of a page and returns the page to keep: a failed page after the first steps
     * back so the next load-more asks for it again. Load-more stays on while hasMore, or to retry.
     */
    public int pageComplete(int page, boolean loadSuccess, boolean hasMore) {
        refreshComplete();
        setLoadMoreEnable(!loadSuccess || hasMore);
        return !loadSuccess && page > 0 ? page - 1 : page;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    /** Ends a load-more; hasMore false also turns load-more off. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        if (!hasMore) {
            loadMoreEnable = false;
        }
    }
}
