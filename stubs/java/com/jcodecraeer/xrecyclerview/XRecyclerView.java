/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview, not served by a reachable registry):
 * a RecyclerView that asks its LoadingListener for a refresh when pulled down and for more rows
 * when scrolled to the end, until refreshComplete()/loadMoreComplete() end the round.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll that can go no further asks for more. No loading footer
                // row is added below the adapter, unlike XRecyclerView, which adds one.
                if (dy > 0 && !canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /**
     * The real view shows the adapter below a refresh-header row and passes the adapter's change
     * notices on unshifted, so a change at position p also redraws the adapter's item p - 1: callers
     * notify p + 1 for item p. Only item changes shift; inserts and removals are passed as given.
     */
    private final AdapterDataObserver headerShift = new AdapterDataObserver() {
        private boolean shifting;

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (!shifting && positionStart > 0) {
                shifting = true;
                getAdapter().notifyItemRangeChanged(positionStart - 1, itemCount);
                shifting = false;
            }
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(headerShift);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(headerShift);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** The pull-down gesture: asks the listener for fresh rows. */
    public void refresh() {
        if (pullRefreshEnabled && listener != null && !refreshing) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    /** The end of the list reached: asks the listener for the next page. */
    public void loadMore() {
        if (loadingMoreEnabled && listener != null && !loadingMore && !refreshing) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }
}
