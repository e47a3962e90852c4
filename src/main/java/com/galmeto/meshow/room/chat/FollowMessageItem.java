/*
 * Builds a one-colour notice line: light grey when unfollowed is true, and the shared name colour
 * otherwise.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;

/** A follow notice of the room (someone followed the actor; grey when they stopped following). */
public class FollowMessageItem extends SystemMessageItem {

	public FollowMessageItem(Context context, String text, boolean unfollowed) {
		super(text, unfollowed ? Color.LTGRAY : NAME_COLOR);
	}
}
