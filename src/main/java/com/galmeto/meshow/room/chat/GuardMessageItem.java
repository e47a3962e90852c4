/*
 * Formats the guard string with the user's nickname, or with the "you" string when user is null.
 * Any type other than 1 uses the plain guard text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.meshow.room.R;

/**
 * A guard opened in the room: by the user named, or by the user of the app when none is; type 1
 * is a year's guard.
 */
public class GuardMessageItem extends SystemMessageItem {
	public GuardMessageItem(Context context, RankUser user, int type) {
		super(context, context.getString(type == 1 ? R.string.kk_room_guard_year_open : R.string.kk_room_guard_open,
				user == null ? context.getString(R.string.kk_you) : user.getNickName()));
	}
}
