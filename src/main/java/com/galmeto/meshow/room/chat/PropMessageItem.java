/*
 * Fills the prop-used string with the parser's nickname and prop name, and shows it as a plain
 * notice line.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.date.PropParser;

/** A user used a prop in the room, in the chat. */
public class PropMessageItem extends SystemMessageItem {
	public PropMessageItem(Context context, PropParser parser) {
		super(context, context.getString(R.string.kk_room_prop_used, parser.nickname, parser.propName));
	}
}
