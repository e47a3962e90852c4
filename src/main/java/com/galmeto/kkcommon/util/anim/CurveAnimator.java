/*
 * Builds, without starting it, a 0-to-1 animator whose every frame sets the view's vertical and
 * sideways translation and reports the distance moved; the caller sets the duration and starts it.
 */
package com.galmeto.kkcommon.util.anim;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves a view up along a curve: vertically from "from" to "to" (in pixels, as translationY
 * offsets), and sideways between the callback's start and end offsets as its curve says.
 */
public class CurveAnimator {

	public static ValueAnimator create(final View view, final float from, final float to, final CurveCallback callback) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				// With from 0 and to -300, fraction 0.5 gives y -150 and a progress of 150.
				float y = from + (to - from) * fraction;
				// The offsets are read on every frame, so the callback may change them while the
				// animation runs.
				int start = callback.getStartOffset();
				int end = callback.getEndOffset();
				view.setTranslationY(y);
				view.setTranslationX(start + (end - start) * callback.getCurveValue(fraction));
				callback.onProgress(Math.abs(y - from));
			}
		});
		return animator;
	}
}
