/*
 * Makes the gold task holder see-through: the outer layout, the list and the reported background
 * color are all transparent, and the rows use the transparent item adapter.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.meshow.room.R;

public class GoldTaskTransparentHolder extends GoldTaskCallbacks {

    public GoldTaskTransparentHolder(Context activity, View body) {
        super(activity, body);
    }

    @Override
    protected void applyLayoutBackground(LinearLayout ll) {
        // A null layout is skipped, so a body without this container is left as it is.
        if (ll != null) {
            ll.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    protected void applyRecyclerBackground(RecyclerView rvGoldTaskList) {
        if (rvGoldTaskList != null) {
            rvGoldTaskList.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    protected int getBackgroundColor() {
        // Returns the resolved transparent color int, which matches the backgrounds set on the
        // layout and on the list.
        return ContextCompat.getColor(context, R.color.transparent);
    }

    @Override
    protected GoldTaskItemAdapter createAdapter() {
        return new GoldTaskTransparentItemAdapter(context);
    }

}
