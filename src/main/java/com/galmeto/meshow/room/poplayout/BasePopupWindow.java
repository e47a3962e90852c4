/*
 * Full-screen, focusable PopupWindow base for room lists, shown at the bottom of the anchor's
 * window. Subclasses supply the content view and may turn its animation off and back on.
 */
package com.galmeto.meshow.room.poplayout;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup of the room that fills the room's screen (a list over the room): it takes the focus,
 * and a touch outside its content closes it. Its animation may be turned off while the room
 * reshapes (disableAnimation, clearAnimation) and back on (restoreAnimation).
 */
public abstract class BasePopupWindow extends PopupWindow {

	public BasePopupWindow(View contentView) {
		// Fills the window in both directions and takes focus (the last argument), so key events
		// such as back go to the popup.
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// On older Android releases a PopupWindow reacts to outside touches only when it has a
		// background, so a transparent one is set.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	/** Shows the popup over the screen of the anchor. */
	public void showAtView(View anchor) {
		// The anchor only supplies the window token. The popup is placed at the window's bottom
		// with no offset.
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/** Same as showAtView(anchor). */
	public void showAt(View anchor) {
		showAtView(anchor);
	}

	public void restoreAnimation() {
	}

	public void disableAnimation() {
		// For PopupWindow, animation style 0 means no animation. restoreAnimation does nothing
		// here, so a subclass must set a style again to get animation back.
		setAnimationStyle(0);
	}

	public void clearAnimation() {
		disableAnimation();
	}
}
