// Stand-in for the irecyclerview library (com.aspsine.irecyclerview), which no registry serves.
package com.aspsine.irecyclerview;

/** Told when the list is pulled, or set, to refresh. */
public interface OnRefreshListener {
    void onRefresh();
}
