/*
 * Adds chat sizing on top of the screen's manager dispatcher: the chat list's height is set from
 * the given value.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseRoomFragment;

/**
 * The portrait room's managers, and the room's lower part: the chat area ends where the bottom
 * offset says (the chat height from the top line down).
 */
public class VertRoomManager2 extends VertRoomManagerBase {

	public VertRoomManager2(ViewGroup container, BaseRoomFragment fragment) {
		super(container, fragment);
	}

	/** The chat area's height. */
	public void setBottomOffset(int chatHeight) {
		View chat = container.findViewById(R.id.chat_list_layout);
		// A height of zero or less, or a missing chat view, leaves the layout unchanged; for
		// example, 480 sets the chat list's height to 480 pixels.
		if (chat != null && chatHeight > 0) {
			ViewGroup.LayoutParams params = chat.getLayoutParams();
			params.height = chatHeight;
			chat.setLayoutParams(params);
		}
	}
}
