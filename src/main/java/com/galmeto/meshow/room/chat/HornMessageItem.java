/*
 * Builds the horn line on ColoredMessageItem, so the names are clickable and the text is in the
 * name colour.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.meshow.room.R;

/**
 * A horn (a message that every room shows) in the chat: "[horn] name @target text", with how many
 * times it was sent when more than once.
 */
public class HornMessageItem extends ColoredMessageItem {
	public HornMessageItem(Context context, RankUser user, RankUser target, String text, int count, int hitWhere) {
		// A count of 1 or less adds nothing; a count of 3 adds " x3".
		super(context, user, target, context.getString(R.string.kk_room_horn_line, text, count > 1 ? " x" + count : ""),
				NAME_COLOR);
	}
}
