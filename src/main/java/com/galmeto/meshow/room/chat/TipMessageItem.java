/*
 * Shows the fan-package tip string as a plain notice line in the shared name colour.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.meshow.room.R;

/** The tip that the user has a fan package to take, in the chat. */
public class TipMessageItem extends SystemMessageItem {
	public TipMessageItem(Context context) {
		super(context, context.getString(R.string.kk_room_fan_package_tip));
	}
}
