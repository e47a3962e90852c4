/*
 * Adds only constructors and the adapter interface to ListView, so the list lays out and scrolls
 * exactly as a ListView does.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose adapter (a PinnedSectionListener) names the row types that are section headers.
 * The home lists pin no type, so their rows scroll as in a plain list.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListener {
        void configurePinnedHeader(View header);

        /**
         * Tells, for each adapter view type, whether rows of that type are section headers.
         */
        boolean isItemViewTypePinned(int itemViewType);

        int getPinnedShadowAlpha();
    }

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
