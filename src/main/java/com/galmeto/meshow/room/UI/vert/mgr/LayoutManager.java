/*
 * Shifts the root view's content down by setting its top padding, keeping the other three paddings
 * as they were.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

/** Lays the room's content out below the top offset, lower still by a PK's panel. */
public class LayoutManager {
    private final View rootView;
    private final int topOffset;

    public LayoutManager(View rootView, int topOffset) {
        this.rootView = rootView;
        this.topOffset = topOffset;
    }

    public void relayout(int width, int height, int top) {
        // The top padding is the fixed offset plus the given top, e.g. 48 + 200 = 248.
        rootView.setPadding(rootView.getPaddingLeft(), topOffset + top, rootView.getPaddingRight(),
                rootView.getPaddingBottom());
    }
}
