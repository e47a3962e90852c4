package com.galmeto.kkcommon.util;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks all do nothing; a user overrides the ones it needs.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
