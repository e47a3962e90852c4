/*
 * Builds the relative-layout gold task page: createHolder wraps the page view in a
 * GoldTaskRelativeHolder that uses the factory's inherited context.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

public class GoldTaskRelativeFactory extends GoldTaskTabAdapter {

    public GoldTaskRelativeFactory(Context context) {
        super(context);
    }

    @Override
    public GoldTaskListPage createHolder(View pageView) {
        return new GoldTaskRelativeHolder(context, pageView);
    }
}
