/*
 * Portrait room chat built on ChatPanel; the room is passed as both of the first two constructor
 * arguments. Taps on users go through UserClickListener to the room fragment found in
 * kk_room_container. Incoming JSON is parsed with the parser that fits the method or the MsgTag,
 * and is added only when the parse yields the needed parts. showInput and hideInput swap the
 * bottom bar and the input row, and the chat adds itself to the room fragment's managers if that
 * fragment is present at construction.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.net.message.parser.SystemMessageParser;
import com.galmeto.kkcommon.net.socket.parser.GiftParser;
import com.galmeto.kkcommon.net.socket.parser.UserInParser;
import com.galmeto.kkcommon.parser2.MessageParser;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.chat.MessageItem;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseRoomFragment;
import com.galmeto.meshow.room.chat.FanTipItem;

import org.json.JSONObject;

/**
 * The portrait room's chat (a ChatPanel over the room's views): what the room server says in the
 * room goes into it (chat 10010209, notices 30000001, gifts 10010208), entrances go to its
 * banner (10010204), and what the user types goes to the room server. Its input row takes the
 * bottom bar's place while it shows. It registers itself with the room screen that holds it, so
 * it hears of the room like the room's other managers; a tap on a user in it opens their card.
 */
public class ChatManager extends ChatPanel {
	private final View rootView;
	private final View bottomBar;
	private int topOffset;

	public ChatManager(final BaseKKRoom room, View rootView) {
		super(room, room, rootView, new UserClickListener(room));
		this.rootView = rootView;
		bottomBar = rootView.findViewById(R.id.bottom_layout);
		// Sending hands the text to room.sendAction and then clears the box; closePanels goes
		// through hideInput, so the bottom bar ends up visible again.
		getInputPanel().setHornListener(new PkRoomHost.InputListener() {
			@Override
			public void sendMessage(String message) {
				room.sendAction(message);
				getInputPanel().clearInput();
			}

			@Override
			public void closePanels() {
				hideInput();
			}
		});
		BaseRoomFragment screen = UserClickListener.screen(room);
		// Registration happens only when a BaseRoomFragment is already in the container at
		// construction time; it is not retried later.
		if (screen != null) {
			screen.addManager(this);
		}
	}

	/** Where the chat area starts below the room's top line. */
	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
	}

	/** Lays the chat area out below the top line. */
	public void updateLayout() {
		View chat = rootView.findViewById(R.id.chat_list_layout);
		// Only the top padding changes; the other three paddings are read back so they stay as
		// they were.
		chat.setPadding(chat.getPaddingLeft(), topOffset, chat.getPaddingRight(), chat.getPaddingBottom());
	}

	/** The room shows again. */
	public void refresh() {
		updateLayout();
	}

	@Override
	public void onNewRoom(RoomInfo roomInfo) {
		// super runs the base chain first, then onNewRoom2 and onRoomEnter follow in that order.
		super.onNewRoom(roomInfo);
		onNewRoom2(roomInfo);
		onRoomEnter();
	}

	/** A user's chat message (10010209); active while the room shows. */
	public void addMessage(JSONObject message, boolean active) {
		MessageParser parser = new MessageParser(message);
		parser.parse();
		// A message whose parse yields no sender is dropped.
		if (parser.getSender() != null) {
			addChatMessage(parser);
		}
	}

	/** A system notice of the room (30000001). */
	public void addSystemMessage(JSONObject message) {
		SystemMessageParser parser = new SystemMessageParser(message);
		parser.parse();
		addBannerMessage(parser);
	}

	/** A message that changes what the room shows: an entrance (10010204) or a gift (10010208). */
	public void updateMessage(JSONObject message) {
		// optInt gives 0 when MsgTag is missing, which matches neither branch, so such a message
		// is ignored.
		int tag = message.optInt("MsgTag");
		if (tag == 10010204) {
			final UserInParser parser = new UserInParser(message);
			parser.parse();
			// Parsing happens on the calling thread; only the view update is handed to runUI.
			runUI(new Runnable() {
				@Override
				public void run() {
					addUserMessage(parser, chatListener);
				}
			});
		} else if (tag == 10010208) {
			GiftParser parser = new GiftParser(message);
			parser.parse();
			// A gift announcement needs both a sender and a receiver and a positive count; a zero
			// or negative count is dropped.
			if (parser.getSender() != null && parser.getReceiver() != null && parser.getGiftCount() > 0) {
				addAnnounceMessage(parser);
			}
		}
	}

	/** The input row shows (in the bottom bar's place) with the keyboard. */
	public void showInput() {
		if (!isEnabled()) {
			return;
		}
		bottomBar.setVisibility(View.GONE);
		showInputPanel();
		CommonUtils.showSoftInput(context, getInputPanel().getEditText());
	}

	/** The input row goes, and the bottom bar comes back. */
	public void hideInput() {
		// Reverses showInput: the keyboard is hidden first, then the input row, and then the
		// bottom bar is shown.
		CommonUtils.hideSoftInput(context, getInputPanel().getEditText());
		hideInputPanel();
		bottomBar.setVisibility(View.VISIBLE);
	}

	/** Whether the chat input shows. */
	public boolean isShowing() {
		return rootView.findViewById(R.id.input_layout).getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onBackPressed(boolean back) {
		// ChatPanel gets the first chance. Only if it did not consume the press does an open input
		// row close and consume it.
		if (super.onBackPressed(back)) {
			return true;
		}
		if (isShowing()) {
			hideInput();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		onDestroyRoom();
		super.onDestroy();
	}

	/** A tap on a user in the chat (a name, an entrance) opens their card over the room. */
	static class UserClickListener implements MessageItem.OnItemClickListener {
		private final BaseKKRoom room;

		UserClickListener(BaseKKRoom room) {
			this.room = room;
		}

		static BaseRoomFragment screen(BaseKKRoom room) {
			// A fragment that is not a BaseRoomFragment, or no fragment at all, gives null, which
			// every caller checks.
			Fragment screen = room.getSupportFragmentManager().findFragmentById(com.galmeto.pdb.R.id.kk_room_container);
			return screen instanceof BaseRoomFragment ? (BaseRoomFragment) screen : null;
		}

		/** The follow tip's button follows the room's actor. */
		@Override
		public void onItemClick(MessageItem item) {
			BaseRoomFragment screen = screen(room);
			if (item instanceof FanTipItem && screen != null) {
				screen.onFollowClick(((FanTipItem) item).roomId);
			}
		}

		@Override
		public void onIdClick(long userId) {
			BaseRoomFragment screen = screen(room);
			// A missing screen or a non-positive id makes the tap do nothing.
			if (screen != null && userId > 0) {
				screen.onUserClick(userId);
			}
		}

		@Override
		public void onUserClick(RankUser user) {
			onIdClick(user.getUserId());
		}
	}
}
