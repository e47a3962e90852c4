package com.galmeto.kkcommon.receiver;

import android.view.animation.Animation;

/**
 * {@link android.view.animation.Animation.AnimationListener AnimationListener}
 * with empty start and repeat callbacks; subclasses only implement
 * onAnimationEnd(Animation).
 */
public abstract class AnimationListenerAdapter implements android.view.animation.Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
