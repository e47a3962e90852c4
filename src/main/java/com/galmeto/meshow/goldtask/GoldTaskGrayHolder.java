/*
 * Styles the gold task holder in gray and white: a gray outer layout, a white list, a white
 * background color and the gray item adapter for the rows.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.meshow.room.R;

public class GoldTaskGrayHolder extends GoldTaskCallbacks {

    public GoldTaskGrayHolder(Context activity, View body) {
        super(activity, body);
    }

    @Override
    protected void applyLayoutBackground(LinearLayout ll) {
        // A null layout is skipped, so a body without this container is left as it is.
        if (ll != null) {
            ll.setBackgroundResource(R.color.kk_f7f7f7);
        }
    }

    @Override
    protected void applyRecyclerBackground(RecyclerView recycleView) {
        if (recycleView != null) {
            recycleView.setBackgroundResource(R.color.kk_ffffff);
        }
    }

    @Override
    protected int getBackgroundColor() {
        // ContextCompat resolves the resource to a color int in a way that works on every API
        // level.
        return ContextCompat.getColor(context, R.color.kk_ffffff);
    }

    @Override
    protected GoldTaskItemAdapter createAdapter() {
        return new GoldTaskGrayItemAdapter(context);
    }

}
