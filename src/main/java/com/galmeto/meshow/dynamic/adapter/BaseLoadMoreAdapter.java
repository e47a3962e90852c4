/*
 * Keeps the items, the more flag and a row count for subclasses; the abstract methods supply the
 * view types and the page size.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter of items that come a page (getPageSize()) at a time, with a last row that
 * tells whether more are coming (hasMore). A subclass builds the rows: this class picks the empty
 * view's type when there are no items and builds no row itself (getItemViewType gives -1 and
 * getView null for the subclass to decide).
 */
public abstract class BaseLoadMoreAdapter<T> extends BaseAdapter {

    protected final Context baseContext;
    protected final List<T> items = new ArrayList<T>();
    /** Whether another page may come after the items. */
    protected boolean hasMore;
    /** The row count as getCount last gave it. */
    protected int itemCount;

    public BaseLoadMoreAdapter(Context context) {
        baseContext = context;
    }

    public abstract int getContentViewType();

    public abstract int getEmptyViewType();

    public abstract int getPageSize();

    @Override
    public int getItemViewType(int position) {
        // With no items, every position takes the empty type, including the single empty row a
        // subclass shows. Otherwise -1 leaves the subclass to choose its own type.
        return items.isEmpty() ? getEmptyViewType() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A subclass must override this and return the row's view.
        return null;
    }
}
