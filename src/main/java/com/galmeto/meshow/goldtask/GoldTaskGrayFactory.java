/*
 * Builds the gray-styled gold task holder: createHolder wraps the given view in a
 * GoldTaskGrayHolder that shares the factory's inherited context.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

public class GoldTaskGrayFactory extends GoldTaskTabView {

    public GoldTaskGrayFactory(Context context) {
        super(context);
    }

    @Override
    public GoldTaskCallbacks createHolder(View checkRewardView) {
        return new GoldTaskGrayHolder(context, checkRewardView);
    }

}
