/*
 * Grid that owns a GiftGridAdapter and routes input to it. Item taps pass through an optional
 * pre-click check before they reach the adapter, and scroll callbacks report the visible window
 * used for icon loading. setGiftList loads a tab's gifts, scrolls to the top and, for the stock
 * tab, tells the red-dot listener.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galmeto.kkcommon.room.gift.GiftList;

/**
 * The gift popup's grid of a tab's gifts (a GiftGridAdapter). A tap on a gift goes first to the
 * pre-click listener, which may take it (a visitor is asked to sign in, say); else the gift is
 * chosen (the touch listener hears). Looking at the stock tab
 * (type 256) clears its red dot.
 */
public class GiftScroller extends GridView {

    public interface OnPreClickListener {
        /** True when the listener took the tap. */
        boolean onPreClick();
    }

    public interface OnCleanRedIconListener {
        void onCleanRedIcon();
    }

    /**
     * GiftList type of the stock tab; only this type triggers the red-dot listener.
     */
    private static final int STOCK_TAB = 256;

    private final GiftGridAdapter adapter;
    private OnPreClickListener preClickListener;
    private OnCleanRedIconListener cleanRedIconListener;

    public GiftScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in the constructor, so it exists before any listener setter runs.
        adapter = new GiftGridAdapter(context);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no pre-click listener, or when it returns false, the tap goes to the
                // adapter to choose or send.
                if (preClickListener == null || !preClickListener.onPreClick()) {
                    adapter.onItemClick(position);
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int count, int total) {
                // Only the first visible position and the visible count are passed on to the
                // adapter.
                adapter.onScroll(first, count);
            }
        });
    }

    public void setOnPreClickListener(OnPreClickListener listener) {
        this.preClickListener = listener;
    }

    public void setOnCleanRedIconListener(OnCleanRedIconListener listener) {
        this.cleanRedIconListener = listener;
    }

    /** Who hears of a gift chosen by a tap. */
    public void setTouchGiftListener(GiftGridAdapter.OnGiftSelectListener listener) {
        adapter.setOnGiftSelectListener(listener);
    }

    /** Shows the tab's gifts, for the room of that id. */
    public void setGiftList(GiftList list, boolean hasReceiver, long roomId, int num, boolean isFloat, boolean needLogin) {
        // list must not be null; its gifts replace the grid's.
        adapter.setGifts(list.getGifts(), roomId);
        // Scrolls back to the top, since a new tab starts at its first gift.
        setSelection(0);
        if (list.getType() == STOCK_TAB && cleanRedIconListener != null) {
            cleanRedIconListener.onCleanRedIcon();
        }
    }

    /** Shows the gifts again (the chosen one, the stock). */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void update() {
        refresh();
    }

    public void stopScroll() {
        // A zero-distance smooth scroll replaces any fling in progress, which stops the grid.
        smoothScrollBy(0, 0);
    }

    public void onPause() {
        stopScroll();
    }
}
