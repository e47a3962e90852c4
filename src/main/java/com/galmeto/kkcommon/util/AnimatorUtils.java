/*
 * Two factories that each return an unstarted ObjectAnimator on one of a view's translation
 * properties.
 */
package com.galmeto.kkcommon.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Makes the property animators the screens use: a view moved along one axis (pixels, relative to
 * where it is laid out) over a duration in milliseconds.
 */
public class AnimatorUtils {

    public static ObjectAnimator translateX(View view, long duration, float from, float to) {
        // Translation is an offset from the layout position, and the animator changes the property
        // itself, so going from 0 to 200 moves the view 200 px and leaves it there.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
        animator.setDuration(duration);
        return animator;
    }

    public static ObjectAnimator translateY(View view, long duration, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
        animator.setDuration(duration);
        return animator;
    }
}
