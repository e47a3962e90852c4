/*
 * Gives empty bodies for all four AnimatorListener callbacks, so a subclass overrides only the
 * ones it needs, such as onAnimationEnd.
 */
package com.galmeto.kkcommon.util;

import android.animation.Animator;

/**
 * An AnimatorListener that does nothing, for listeners that want only some of its calls.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
