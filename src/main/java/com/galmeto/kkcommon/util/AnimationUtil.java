/*
 * Static factories that build a view animation, set its duration and return it without starting
 * it. The caller starts it and sets any fill or repeat mode.
 */
package com.galmeto.kkcommon.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Makes the view animations the screens use, each with its duration in milliseconds.
 */
public class AnimationUtil {

    /** Moves by the given pixel offsets. */
    public static TranslateAnimation createTranslate(long duration, float fromX, float toX, float fromY, float toY) {
        // The offsets are absolute pixels from the view's laid-out position: fromX 0 to toX 100
        // slides the view 100 px to the right.
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        return animation;
    }

    public static AlphaAnimation createAlpha(long duration, float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        return animation;
    }

    /** Scales about the view's centre. */
    public static ScaleAnimation createScale(long duration, float fromX, float toX, float fromY, float toY) {
        // The pivot sits at 0.5 of the view's own width and height, which is its centre.
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        return animation;
    }

    /** Rotates between fromDegrees and toDegrees about the pivot (fractions of the view's size). */
    public static RotateAnimation createRotateAnimation(long duration, float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        // Pivots are fractions of the view's size: 0.5, 0.5 spins the view about its centre, and
        // 0, 0 spins it about its top-left corner.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        animation.setDuration(duration);
        return animation;
    }
}
