/*
 * Differs from the base adapter only in text colour, which is resolved through ContextCompat each
 * time it is asked for.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.galmeto.meshow.room.R;

/**
 * The daily tasks on white rows (GoldTaskGrayHolder): dark text.
 */
public class GoldTaskGrayItemAdapter extends GoldTaskItemAdapter {

    public GoldTaskGrayItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getTextColor() {
        return ContextCompat.getColor(context, R.color.kk_333333);
    }
}
