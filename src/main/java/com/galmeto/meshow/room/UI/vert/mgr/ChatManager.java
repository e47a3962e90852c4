package com.galmeto.meshow.room.UI.vert.mgr;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galmeto.kkcommon.net.socket.parser.UserInParser;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseRoomFragment;
import com.galmeto.meshow.room.chat.UserInItem;
import com.galmeto.meshow.room.widget.MessageStack;
import com.galmeto.meshow.room.widget.UserInLayout;

import org.json.JSONObject;

/**
 * The portrait room's chat area: what the room server says in the room (chat, notices) and the
 * entrance banner that shows who comes in. It registers itself with the room screen that holds
 * it, so it hears of the room like the room's other managers.
 */
public class ChatManager extends BaseRoomManager {
	private final BaseKKRoom room;
	private final View rootView;
	private final MessageStack entrances;
	private int topOffset;

	public ChatManager(BaseKKRoom room, View rootView) {
		this.room = room;
		this.rootView = rootView;
		entrances = new MessageStack((UserInLayout) rootView.findViewById(R.id.user_in));
		Fragment screen = room.getSupportFragmentManager().findFragmentById(com.galmeto.pdb.R.id.kk_room_container);
		if (screen instanceof BaseRoomFragment) {
			((BaseRoomFragment) screen).addManager(this);
		}
	}

	/** Where the chat area starts below the room's top line. */
	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
	}

	/** Lays the chat area out below the top line. */
	public void updateLayout() {
		View chat = rootView.findViewById(R.id.chat_list_layout);
		if (chat != null) {
			chat.setPadding(chat.getPaddingLeft(), topOffset, chat.getPaddingRight(), chat.getPaddingBottom());
		}
	}

	/** The room shows again. */
	public void refresh() {
		updateLayout();
	}

	/** A user's chat message (10010209); active while the room shows. */
	public void addMessage(JSONObject message, boolean active) {
	}

	/** A system notice of the room (30000001). */
	public void addSystemMessage(JSONObject message) {
	}

	/** A message that changes what the room shows: a user's entrance (10010204) goes to the banner. */
	public void updateMessage(JSONObject message) {
		if (message.optInt("MsgTag") == 10010204) {
			UserInParser parser = new UserInParser(message);
			parser.parse();
			final UserInItem entrance = new UserInItem(room, parser.getNickname(), parser.getUserId(), parser.getPropName(), parser.getPropUrl());
			runUI(new Runnable() {
				@Override
				public void run() {
					entrances.push(entrance);
				}
			});
		}
	}

	/** Whether the chat input shows. */
	public boolean isShowing() {
		return false;
	}

	@Override
	public void onDestroy() {
		entrances.clear();
		super.onDestroy();
	}
}
