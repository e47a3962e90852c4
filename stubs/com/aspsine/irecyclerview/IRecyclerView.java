// Stand-in for the irecyclerview library (com.aspsine.irecyclerview), which no registry serves: a
// RecyclerView (the support-library stand-in) that refreshes and loads more. Setting it refreshing
// tells the refresh listener, as a pull would; scrolling to the last item while loading more is
// on tells the load-more listener. The refresh header and the load-more footer views are kept (the
// header shows only while refreshing, the footer only while loading more is on) but not placed in
// the list, so the adapter's positions stay its own.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class IRecyclerView extends RecyclerView {

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private View refreshHeaderView;
    private View loadMoreFooterView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && loadMoreEnabled && loadMoreListener != null && isAtLastItem()) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    private boolean isAtLastItem() {
        LayoutManager manager = getLayoutManager();
        int count = manager == null ? 0 : manager.getItemCount();
        return count > 0 && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == count - 1;
    }

    public void setIAdapter(Adapter adapter) {
        setAdapter(adapter);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        showFooter();
    }

    public void setRefreshHeaderView(View view) {
        refreshHeaderView = view;
    }

    public void setLoadMoreFooterView(int layoutRes) {
        setLoadMoreFooterView(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
    }

    public void setLoadMoreFooterView(View view) {
        loadMoreFooterView = view;
        showFooter();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Setting it refreshing (while refreshing is on) tells the refresh listener. */
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing && refreshEnabled;
        this.refreshing = refreshing;
        if (refreshHeaderView != null) {
            refreshHeaderView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void showFooter() {
        if (loadMoreFooterView != null) {
            loadMoreFooterView.setVisibility(loadMoreEnabled ? View.VISIBLE : View.GONE);
        }
    }
}
