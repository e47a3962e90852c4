/*
 * Hides a top view and a bottom view by sliding them apart vertically, and shows them by sliding
 * them back to rest. Both moves use the same 130 dp distance and take 600 ms. isVisible and
 * isHidden change only when an animation ends, so toggle calls made while an animation runs reach
 * a running animator and do nothing. Handler message 10 calls hide, and toggle, reset and the end
 * of a hide remove any such queued message. Subclasses can override onShowUpdate to act on each
 * frame of the show animation.
 */
package com.galmeto.meshow.room.one.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkcommon.util.CommonUtils;

/**
 * Title: ViewToggleAnimator
 * <p>
 * Description: 切换 topView 和 bottomView 的动画
 * </p>
 */
public class ViewToggleAnimator {

    private View topView;
    private View bottomView;
    private boolean isHidden;
    private Context context;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the object must be
     * created on a thread that has one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    hide();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isVisible = true;

    public ViewToggleAnimator(Context c, View topV, View bottomV) {
        context = c;
        topView = topV;
        bottomView = bottomV;

        // Views are assigned before the check, but an exception leaves no usable instance.
        if (topView == null || bottomView == null) {
            throw new IllegalArgumentException("topView and bottomView must not null");
        }
    }

    public void toggle() {
        cancelPendingHide();
        if (isVisible) {
            hide();
        } else if (isHidden) {
            show();
        }
    }

    public void hide() {
        // The animator is built on first use and reused. A call while it runs is ignored instead
        // of restarting it.
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            if (hideAnimator == null) {
                // Runs from 0 to -130 dp. The top view gets the value and the bottom view its
                // negation, for example -390 and +390 px at 3x density when fully hidden.
                hideAnimator = ValueAnimator.ofFloat(0, -CommonUtils.dipToPx(130));
                hideAnimator.setDuration(600);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        if (value != null) {
                            topView.setTranslationY(value);
                            bottomView.setTranslationY(-value);
                        }
                    }

                });

                hideAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isHidden = true;
                        isVisible = false;
                        // Once hidden, any queued hide message is redundant and is dropped.
                        cancelPendingHide();
                    }

                });
            }

            hideAnimator.start();
        }
    }

    public void show() {
        if (showAnimator == null || !showAnimator.isRunning()) {
            if (showAnimator == null) {
                // The reverse of the hide range, so the views return from the hidden offset to
                // translation 0.
                showAnimator = ValueAnimator.ofFloat(-CommonUtils.dipToPx(130), 0);
                showAnimator.setDuration(600);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        if (value != null) {
                            topView.setTranslationY(value);
                            bottomView.setTranslationY(-value);
                        }
                        // Called after both translations are applied on every frame.
                        ViewToggleAnimator.this.onShowUpdate();
                    }

                });
                showAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isVisible = true;
                        isHidden = false;
                    }

                });
            }

            showAnimator.start();
        }
    }

    /**
     * The flags are not changed, so after reset following a hide the next toggle still runs the
     * show animation from the hidden offset.
     */
    public void reset() {
        topView.setTranslationY(0);
        bottomView.setTranslationY(0);
        cancelPendingHide();
    }

    // 显示动画每帧回调，子类可覆写
    public void onShowUpdate() {

    }

    private void cancelPendingHide() {
        if (handler.hasMessages(10)) {
            handler.removeMessages(10);
        }
    }

    /**
     * Removes all queued messages but leaves running animators alone.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

}
