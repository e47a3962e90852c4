/*
 * Gives the relative-layout gold task page its own item adapter and a gray body background.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.meshow.room.R;

public class GoldTaskRelativeHolder extends GoldTaskListPage {

    public GoldTaskRelativeHolder(Context context, View pageView) {
        super(context, pageView);
    }

    @Override
    protected GoldTaskPageAdapter createAdapter() {
        return new GoldTaskRelativeItemAdapter(context);
    }

    @Override
    protected void bindBodyLayout(RelativeLayout rl) {
        // A null body layout is skipped instead of throwing.
        if (rl != null) {
            rl.setBackgroundResource(R.color.kk_f7f7f7);
        }
    }

}
