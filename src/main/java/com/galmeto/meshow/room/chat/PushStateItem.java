/*
 * Picks the notice string from the action. LEAVE and BACK each have their own string, and every
 * other action, null included, shows the end notice.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.meshow.room.PushStatus;
import com.galmeto.meshow.room.R;

/** What the actor did with the stream (stepped away, came back, ended), in the chat. */
public class PushStateItem extends SystemMessageItem {
	public PushStateItem(Context context, PushStatus.Action action) {
		super(context, context.getString(action == PushStatus.Action.LEAVE ? R.string.kk_room_push_leave
				: action == PushStatus.Action.BACK ? R.string.kk_room_push_back : R.string.kk_room_push_end));
	}
}
