/*
 * Turns on vertical fading edges, then cancels the bottom one by reporting zero strength for it.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list whose top edge fades out (the room's chat lines over the video). */
public class FadingListView extends ListView {

	public FadingListView(Context context) {
		this(context, null);
	}

	public FadingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this neither edge fades, and the override below has no effect.
		setVerticalFadingEdgeEnabled(true);
	}

	/** Only the top edge fades; the newest lines at the bottom stay clear. */
	@Override
	protected float getBottomFadingEdgeStrength() {
		return 0f;
	}
}
