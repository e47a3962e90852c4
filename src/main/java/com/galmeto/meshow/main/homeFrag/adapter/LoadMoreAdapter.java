package com.galmeto.meshow.main.homeFrag.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base adapter that asks for the next page when a row within 10 of the end is bound.
 */
public abstract class LoadMoreAdapter extends BaseAdapter {

    protected PageLoadListener pageListener;
    private boolean loading = false;
    private int requestCount = 0;
    private int lastRequestedPosition = 0;

    public void resetState() {
        lastRequestedPosition = 0;
        this.loading = false;
    }

    /**
     * 请求数据结束
     *
     * @param success 请求是否成功,可以继续加载
     */
    public void finishRefresh(boolean success) {
        // On failure the last position is cleared so the same page may be requested again.
        if (!success) {
            lastRequestedPosition = 0;
        }
        requestCount = 0;
        this.loading = false;
    }

    protected int getRequestCount() {
        return requestCount;
    }

    protected abstract int getLoadedCount();

    protected abstract int getTotalCount();

    public void setPageListener(PageLoadListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * 尝试加载下一页，在满足加载条件时返回true，其余情况返回false
     */
    protected boolean tryLoadNextPage() {
        // Blocks reentry while loading, after more than 3 requests since the last finishRefresh,
        // when all items are loaded, or when this loaded count was already requested.
        if (!loading && requestCount <= 3 && pageListener != null && getLoadedCount() < getTotalCount() && lastRequestedPosition != getLoadedCount()) {
            lastRequestedPosition = getLoadedCount();
            this.loading = true;
            requestCount++;
            pageListener.onLoadNextPage(getLoadedCount());
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemLeft = getCount() - 1 - position;

        // Triggers at 10 or fewer rows left; position > 0 keeps the first row from triggering.
        if (itemLeft <= 10 && position > 0) {
            tryLoadNextPage();
        }
        // Subclasses must override this and supply the row view; this base only starts the page
        // check.
        return null;
    }

    public interface PageLoadListener {

        /**
         * 请求下一页
         *
         * @param position 当前页面下一页的位置
         */
        void onLoadNextPage(int position);
    }

}
