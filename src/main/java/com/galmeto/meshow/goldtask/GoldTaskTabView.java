/*
 * A themed factory: subclasses keep the shared context and return a GoldTaskCallbacks built on the
 * given body view.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

/**
 * Makes the daily task page (a GoldTaskCallbacks holder) of a tabbed gold task page over its view,
 * in the page's theme.
 */
public abstract class GoldTaskTabView {

    protected final Context context;

    public GoldTaskTabView(Context context) {
        this.context = context;
    }

    /**
     * The body view passed in is the one the returned holder works on.
     */
    public abstract GoldTaskCallbacks createHolder(View body);
}
