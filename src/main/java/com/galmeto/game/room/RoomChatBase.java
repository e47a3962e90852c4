/*
 * Base of the landscape room's chat. Every chat line and room-state message goes through one
 * Handler on the main looper, so post and addLine may be called from any thread while the view
 * work always runs on the UI thread. The handler records progress for MSG_PROGRESS and then passes
 * every message to onRoomMessage. The base handles MSG_LINE by appending to the ArrayAdapter
 * behind kk_game_chat_list. Subclasses handle their own codes and call super for the rest. release
 * drops whatever is still queued.
 */
package com.galmeto.game.room;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The landscape room's chat: the lines of the room's chat (ListView kk_game_chat_list of the
 * room's view) and the room's state, as messages (what) on the main thread: 1 a line (obj), 20
 * the loading progress (arg1, in progress), 19 and 21 the room plays, 22 the side view goes.
 * A subclass takes the messages it knows in onRoomMessage and hands the rest on here. The gift
 * panel's stub (giftStub) is kept for the panel; the loading view shows until the room is in.
 */
public abstract class RoomChatBase {
	public static final int MSG_LINE = 1;
	public static final int MSG_PLAY_STARTED = 21;
	public static final int MSG_PROGRESS = 20;
	public static final int MSG_HIDE_SIDE = 22;

	protected final RoomActivity activity;
	protected final View rootView;
	protected final ViewStub giftStub;
	protected final View loadingView;
	/**
	 * The arg1 of the last MSG_PROGRESS. It is written only on the main thread.
	 */
	protected int progress;
	private final ArrayAdapter<CharSequence> lines;
	private final ListView chatList;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PROGRESS) {
				// Stored before onRoomMessage runs, so a subclass handling the same message
				// already sees the new value.
				progress = msg.arg1;
			}
			onRoomMessage(msg);
		}
	};

	public RoomChatBase(RoomActivity activity, View rootView, ViewStub giftStub) {
		this.activity = activity;
		this.rootView = rootView;
		this.giftStub = giftStub;
		loadingView = rootView.findViewById(R.id.kk_game_loading);
		chatList = (ListView) rootView.findViewById(R.id.kk_game_chat_list);
		lines = new ArrayAdapter<CharSequence>(activity, R.layout.kk_game_chat_line);
		chatList.setAdapter(lines);
	}

	/** The layout of the chat's own view; 0 when it uses the room's view. */
	protected abstract int getLayoutId();

	/** Sends the chat a message (what, arg1, obj) from any thread. */
	public void post(int what, int arg1, Object obj) {
		// arg2 is always 0.
		handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
	}

	/** Adds a line to the chat, from any thread. */
	public void addLine(CharSequence line) {
		post(MSG_LINE, 0, line);
	}

	protected void onRoomMessage(Message msg) {
		if (msg.what == MSG_LINE) {
			lines.add((CharSequence) msg.obj);
			// Jumps to the newest line. For example, after the third line the count is 3 and index
			// 2 is selected.
			chatList.setSelection(lines.getCount() - 1);
		}
	}

	public void release() {
		// The null token removes every pending message of this handler. Messages posted after
		// release are still delivered.
		handler.removeCallbacksAndMessages(null);
	}
}
