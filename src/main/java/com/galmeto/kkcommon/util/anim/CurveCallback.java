/*
 * Gives CurveAnimator its sideways path each frame: a curve value of 0 puts the view at the start
 * offset, and 1 at the end offset.
 */
package com.galmeto.kkcommon.util.anim;

/**
 * The shape of a CurveAnimator's path: how far the view moves sideways at the start and at the
 * end, the curve between them (fraction 0..1 to a factor), and each step's progress.
 */
public interface CurveCallback {
	int getStartOffset();

	int getEndOffset();

	float getCurveValue(float fraction);

	/** Told each frame with the distance covered so far, from 0 to |to - from|. */
	void onProgress(Float factor);
}
