/*
 * Each showScoreAdd adds its own TextView at the bottom-left or bottom-right corner, so several
 * numbers can float at once. reset and release cancel every running animation and then remove all
 * the children.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Over the PK's score bar: a side's score going up shows as "+N" rising from that side (left or
 * right) and fading out.
 */
public class PkStarUpAnimation extends FrameLayout {

    public PkStarUpAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showScoreAdd(long number, boolean left) {
        final TextView add = new TextView(getContext());
        add.setText("+" + number);
        add.setTextColor(Color.YELLOW);
        add.setTextSize(14);
        addView(add, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                (left ? Gravity.LEFT : Gravity.RIGHT) | Gravity.BOTTOM));
        // Each number rises by the frame's current height, for example 120 px, while fading out
        // over 1000 ms; the end action then removes it. If the frame has no height yet, the number
        // only fades.
        add.animate().translationY(-getHeight()).alpha(0f).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(add);
            }
        });
    }

    /** A new room: what floats goes. */
    public void reset() {
        for (int i = 0; i < getChildCount(); i++) {
            // A cancelled ViewPropertyAnimator does not run its end action, so removeAllViews
            // below is what takes these children away.
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }

    public void release() {
        reset();
    }
}
