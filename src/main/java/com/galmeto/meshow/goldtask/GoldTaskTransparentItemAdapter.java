/*
 * Changes only the task text color of GoldTaskItemAdapter, so everything else is taken from the
 * base.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.galmeto.meshow.room.R;

/**
 * The daily tasks on see-through rows over a dark popup (GoldTaskTransparentHolder): light text.
 */
public class GoldTaskTransparentItemAdapter extends GoldTaskItemAdapter {

    public GoldTaskTransparentItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getTextColor() {
        // White, resolved from the kept context, so the text stays readable on the dark backdrop.
        return ContextCompat.getColor(context, R.color.kk_ffffff);
    }
}
