/*
 * Builds the yellow theme's sign-in page. The anonymous GoldTaskListPage supplies a
 * YellowPageAdapter and clears the body's background. The nested adapter gives a yellow title and
 * a day-cell adapter with dark headers and light grey text. Apart from the colors and the header
 * drawable, it answers the same hooks as the light theme.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.meshow.room.R;

/**
 * The sign-in page of the yellow (room) gold task popup: a see-through body over the popup's dark
 * background, dark day cells, today's highlighted.
 */
public class YellowGoldTaskTabAdapter extends GoldTaskTabAdapter {

    public YellowGoldTaskTabAdapter(Context context) {
        super(context);
    }

    @Override
    public GoldTaskListPage createHolder(View pageView) {
        // A new anonymous page is made on every call, and it uses the tab adapter's context for
        // its own adapter.
        return new GoldTaskListPage(context, pageView) {
            @Override
            protected GoldTaskPageAdapter createAdapter() {
                return new YellowPageAdapter(context);
            }

            @Override
            protected void bindBodyLayout(RelativeLayout layout) {
                // The layout may be null. In that case nothing is changed and the page keeps
                // whatever background it has.
                if (layout != null) {
                    // A transparent body lets the popup's dark background show behind the list.
                    layout.setBackgroundResource(R.color.transparent);
                }
            }
        };
    }

    /**
     * Static, so it keeps no reference to the outer tab adapter; the context is passed in instead.
     */
    private static class YellowPageAdapter extends GoldTaskPageAdapter {

        YellowPageAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getTitleColor() {
            // Yellow title color, resolved from the context the base class keeps.
            return ContextCompat.getColor(context, R.color.kk_ffd630);
        }

        @Override
        protected GoldTaskAdapter createDayAdapter() {
            return new GoldTaskAdapter(context) {
                @Override
                protected int getHeaderBackground() {
                    return R.drawable.kk_task_day_top_dark;
                }

                @Override
                protected int getStatusBackground(boolean isCurrent, boolean isClaimed) {
                    // An unclaimed today gets kk_task_day_top_current; every other case, including
                    // a claimed today, gets the dark header.
                    return isCurrent && !isClaimed ? R.drawable.kk_task_day_top_current : R.drawable.kk_task_day_top_dark;
                }

                @Override
                protected int getTextColor() {
                    return ContextCompat.getColor(context, R.color.kk_c5c5c5);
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
}
