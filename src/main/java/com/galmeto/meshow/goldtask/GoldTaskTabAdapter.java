/*
 * A themed factory: subclasses keep the shared context and return a GoldTaskListPage built on the
 * given page view.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

/**
 * Makes the sign-in page (a GoldTaskListPage) of a tabbed gold task page over its view, in the
 * page's theme.
 */
public abstract class GoldTaskTabAdapter {

    protected final Context context;

    public GoldTaskTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * Called with the page's own view, which the returned page works on.
     */
    public abstract GoldTaskListPage createHolder(View pageView);
}
