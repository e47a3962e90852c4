/*
 * Groups the callbacks that the name card's list adapters make to their host; PlayBackAdapter uses
 * LoadMoreListener.
 */
package com.galmeto.meshow.main.mynamecard;

/**
 * What the name card's lists tell their screen.
 */
public interface AdapterCallbacks {

    /** The list showed its last item; itemsCount items are in it. */
    interface LoadMoreListener {
        void onLoadMore(int itemsCount);
    }
}
