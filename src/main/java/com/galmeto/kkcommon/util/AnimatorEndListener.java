package com.galmeto.kkcommon.util;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for code that only wants the end of an animation: it overrides
 * onAnimationEnd, every other callback does nothing.
 */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {
}
