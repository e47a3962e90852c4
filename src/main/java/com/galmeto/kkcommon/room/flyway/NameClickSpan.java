/*
 * Gives ColoredClickableSpan a default colour, so a name drawn before any setColor call still
 * shows.
 */
package com.galmeto.kkcommon.room.flyway;

import android.graphics.Color;
import android.view.View;

/** A user's name in a line of text: drawn in its colour (white until one is set); a tap calls onClick. */
public class NameClickSpan extends ColoredClickableSpan {

	public NameClickSpan() {
		setColor(Color.WHITE);
	}

	@Override
	public void onClick(View widget) {
	}
}
