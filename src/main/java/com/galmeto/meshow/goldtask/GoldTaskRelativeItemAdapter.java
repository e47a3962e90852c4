/*
 * Gives the sign-in page its light look by answering GoldTaskPageAdapter's hooks with fixed
 * resources: a dark grey title, and a day-cell adapter with light headers and grey text.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.galmeto.meshow.room.R;

/**
 * The sign-in page's list on a light background (GoldTaskRelativeHolder): light day cells, today's
 * highlighted.
 */
public class GoldTaskRelativeItemAdapter extends GoldTaskPageAdapter {

    public GoldTaskRelativeItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getTitleColor() {
        // The color is read through ContextCompat from the context that the base class keeps.
        return ContextCompat.getColor(context, R.color.kk_333333);
    }

    @Override
    protected GoldTaskAdapter createDayAdapter() {
        return new GoldTaskAdapter(context) {
            @Override
            protected int getHeaderBackground() {
                return R.drawable.kk_task_day_top_light;
            }

            @Override
            protected int getStatusBackground(boolean isCurrent, boolean isClaimed) {
                // Only today's cell gets the current-day background, and only until it is claimed.
                // For example, isCurrent=true with isClaimed=true gives kk_task_day_top_light, the
                // same as any other day.
                return isCurrent && !isClaimed ? R.drawable.kk_task_day_top_current : R.drawable.kk_task_day_top_light;
            }

            @Override
            protected int getTextColor() {
                return ContextCompat.getColor(context, R.color.kk_666666);
            }

            @Override
            protected int getMustGetBackground() {
                return R.drawable.kk_button_circle_solid_49;
            }

            @Override
            protected int getDefaultIconRes() {
                return R.drawable.kk_gold_icon_done;
            }
        };
    }
}
