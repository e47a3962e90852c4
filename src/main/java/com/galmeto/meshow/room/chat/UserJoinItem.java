/*
 * Builds the join notice from the nickname. It uses the with-mount string and the mount's name
 * when a mount is given, and the plain string when mount is null.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.meshow.room.R;

/** A user joined the room (with the mount they came on, if any), in the chat. */
public class UserJoinItem extends SystemMessageItem {
	public UserJoinItem(Context context, long userId, String nickname, PropInfo mount, boolean matchOwner) {
		super(context, mount == null ? context.getString(R.string.kk_room_user_in, nickname)
				: context.getString(R.string.kk_room_user_in_with, nickname, mount.name));
	}
}
