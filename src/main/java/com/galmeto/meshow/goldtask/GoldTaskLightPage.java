/*
 * Light-background theme for the tab page. It supplies the header and tab factories, dark grey tab
 * colours with an 18dp drawable indicator, and a coin animation. The coin is added at the centre
 * of the container. Over 800 ms it shrinks to 60% and slides by offsets worked out from the
 * anchor's position on screen, and it is removed when the animation ends.
 */
package com.galmeto.meshow.goldtask;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.util.AnimatorEndListener;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

/**
 * 浅色背景的任务弹窗模块
 */
public class GoldTaskLightPage extends BaseGoldTaskTabPage {

    public GoldTaskLightPage(Context context, View itemView, boolean forDialog) {
        super(context, itemView, forDialog);
    }

    @Override
    public GoldTaskTabAdapter createHeaderAdapter() {
        return new GoldTaskRelativeFactory(context);
    }

    @Override
    public GoldTaskTabView createTabAdapter() {
        return new GoldTaskGrayFactory(context);
    }

    @Override
    public void applyStyle() {
        tabView.setColors(ContextCompat.getColor(context, R.color.kk_333333),
                ContextCompat.getColor(context, R.color.kk_666666));
        tabView.setIndicatorWidth(CommonUtils.dpToPx(18.0f));
        tabView.setIndicatorBg(R.drawable.kk_dynamic_indicator);
    }

    @Override
    protected void playGoldFlyAnimation(final ViewGroup container, ImageView anchorView) {
        // With no container or no anchor, no animation runs.
        if (container == null || anchorView == null) return;

        final ImageView flyIcon = new ImageView(context);
        flyIcon.setImageResource(R.drawable.kk_task_gold_icon);
        RelativeLayout.LayoutParams flyIconParam = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(38.0f), CommonUtils.dpToPx(38.0f));
        flyIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The offsets below are measured from half the screen size, so they treat this centred
        // start as the screen centre.
        flyIconParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flyIcon.setLayoutParams(flyIconParam);
        container.addView(flyIcon);

        final int[] anchorLocation = {0, 0};
        // Read once before animating; later movement of the anchor is not followed.
        anchorView.getLocationOnScreen(anchorLocation);

        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float radio = (float) valueAnimator.getAnimatedValue();
                if (flyIcon != null) {
                    // The animated value runs from 0 to 1, so the scale goes from 1 down to 0.6.
                    flyIcon.setScaleX(1 - radio * 0.4f);
                    flyIcon.setScaleY(1 - radio * 0.4f);
                    // 19dp is half of the 38dp icon. Example at 3 px per dp, with a screen 1080
                    // wide and anchor x 100: 540 - 57 - 100 + 21 = 404, so the icon ends 404 px to
                    // the left.
                    flyIcon.setTranslationX(-radio * (AppPaths.screenWidth / 2
                            - CommonUtils.dpToPx(19.0f) - anchorLocation[0] + CommonUtils.dpToPx(7.0f)));
                    // Vertical end offset: anchor y - screenHeight/2 + 19dp - 16dp, scaled by the
                    // same ratio.
                    flyIcon.setTranslationY(radio * (anchorLocation[1] - AppPaths.screenHeight
                            / 2 + CommonUtils.dpToPx(19.0f) - CommonUtils.dpToPx(16.0f)));
                }
            }
        });
        animator.setDuration(800);
        animator.start();
        // Added after start, but the end still fires on a later frame, so the listener receives
        // it.
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Removes the temporary icon so that repeated claims don't pile up icons in the
                // container.
                container.removeView(flyIcon);
            }
        });
    }
}
