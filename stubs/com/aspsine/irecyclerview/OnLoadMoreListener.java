// Stand-in for the irecyclerview library (com.aspsine.irecyclerview), which no registry serves.
package com.aspsine.irecyclerview;

/** Told when the list is scrolled to its last item while loading more is on. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
