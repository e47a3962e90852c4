/*
 * Builds the transparent gold task holder: createHolder wraps the given body view in a
 * GoldTaskTransparentHolder that shares the factory's inherited context.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

public class GoldTaskTransparentFactory extends GoldTaskTabView {

    public GoldTaskTransparentFactory(Context context) {
        super(context);
    }

    @Override
    public GoldTaskCallbacks createHolder(View body) {
        return new GoldTaskTransparentHolder(context, body);
    }

}
