/*
 * Rebuilds the row from scratch on each setAdapter, so setLimitCount and setCount must be called
 * before it to take effect. Each item is created through the adapter's getView with no recycled
 * view.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's items side by side, at most count of them, each at least a
 * limit-count-th of the row's width; a tap on an item goes to the item click listener.
 */
public class HomeHorizontalListView extends LinearLayout {
    private int limitCount = 1;
    /**
     * Zero until setCount, so a row given an adapter before that shows nothing.
     */
    private int count;
    private AdapterView.OnItemClickListener itemClickListener;

    public HomeHorizontalListView(Context context) {
        this(context, null);
    }

    public HomeHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The fewest items the row's width is shared by. */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    /** How many of the adapter's items the row shows. */
    public void setCount(int count) {
        this.count = count;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        removeAllViews();
        // Shows min(count, adapter items), and the weight sum is at least limitCount. With
        // limitCount 4 and two items, each item takes a quarter of the width and the rest stays
        // empty.
        int shown = Math.min(count, adapter.getCount());
        float weightSum = Math.max(shown, limitCount);
        setWeightSum(weightSum);
        for (int i = 0; i < shown; i++) {
            final int position = i;
            View item = adapter.getView(i, null, this);
            item.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // No AdapterView exists here, so the parent argument is null and the id is
                        // the position.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
            addView(item);
        }
    }
}
