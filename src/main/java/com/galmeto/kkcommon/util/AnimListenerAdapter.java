package com.galmeto.kkcommon.util;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing unless overridden (Android's adapter, under the
 * name the mic room uses).
 */
public class AnimListenerAdapter extends AnimatorListenerAdapter {
}
