/*
 * Adapts a list a subclass fills to an Android list view: the count and the items come from
 * dataList, each id is the row's position, and building the row view is handed to the subclass's
 * getItemView.
 */
package com.galmeto.meshow.room.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over dataList; a subclass makes each row in getItemView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * Null until a subclass assigns it; getCount then reports 0, so the list shows empty.
     */
    protected List<T> dataList;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount this does not guard against a null list; position must be below
        // getCount.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
