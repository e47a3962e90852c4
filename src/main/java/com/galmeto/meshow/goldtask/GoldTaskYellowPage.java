/*
 * Yellow theme for the tab page. It supplies its header and tab factories, yellow and grey tab
 * colours with a 72dp solid-colour indicator, and its own coin animation. The coin starts at the
 * top centre of the container. Over 800 ms it shrinks to 60% and slides by offsets worked out from
 * the anchor's position on screen, and it is removed when the animation ends.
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
 * 黄色主题的任务弹窗模块
 */
public class GoldTaskYellowPage extends BaseGoldTaskTabPage {

    public GoldTaskYellowPage(Context context, View itemView, boolean forDialog) {
        super(context, itemView, forDialog);
    }

    @Override
    public GoldTaskTabAdapter createHeaderAdapter() {
        return new YellowGoldTaskTabAdapter(context);
    }

    @Override
    public GoldTaskTabView createTabAdapter() {
        return new GoldTaskTransparentFactory(context);
    }

    @Override
    public void applyStyle() {
        tabView.setColors(ContextCompat.getColor(context, R.color.kk_ffd630),
                ContextCompat.getColor(context, R.color.kk_c5c5c5));
        tabView.setIndicatorWidth(CommonUtils.dpToPx(72.0f));
        // The indicator background is a colour resource, not a drawable.
        tabView.setIndicatorBg(R.color.kk_ffd630);
    }

    @Override
    protected void playGoldFlyAnimation(final ViewGroup container, ImageView anchorView) {
        // With no container or no anchor, no animation runs.
        if (container == null || anchorView == null) return;

        final ImageView flyIcon = new ImageView(context);
        flyIcon.setImageResource(R.drawable.kk_task_gold_icon);
        RelativeLayout.LayoutParams flyIconParam = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(38.0f), CommonUtils.dpToPx(38.0f));
        flyIconParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Starts at the container's top, so the vertical offset below uses the container height
        // instead of half the screen.
        flyIconParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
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
                    flyIcon.setScaleX(1 - radio * 0.4f);
                    flyIcon.setScaleY(1 - radio * 0.4f);
                    // Example at 3 px per dp, with a screen 1080 wide and anchor x 100: 540 - 57 -
                    // 100 + 18 = 401, so the icon ends 401 px to the left.
                    flyIcon.setTranslationX(-radio * (AppPaths.screenWidth / 2
                            - CommonUtils.dpToPx(19.0f) - anchorLocation[0] + CommonUtils.dpToPx(6.0f)));
                    // Vertical end offset: container height - screen height + anchor y - 11dp. The
                    // measured height is read again on every frame.
                    flyIcon.setTranslationY(
                            radio * (container.getMeasuredHeight() - AppPaths.screenHeight
                                    + anchorLocation[1] - CommonUtils.dpToPx(11.0f)));
                }
            }
        });
        animator.setDuration(800);
        animator.start();
        // Added after start, but the end still fires on a later frame, so the temporary icon is
        // removed.
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                container.removeView(flyIcon);
            }
        });
    }
}
