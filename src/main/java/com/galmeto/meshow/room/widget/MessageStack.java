/*
 * Queues entrances and hands them one at a time to a UserInLayout, registering itself as that
 * layout's UnbindPopup. push adds to the queue, and showNext starts the head only when nothing is
 * showing. The done runnable, posted SHOW_TIME after each start, returns the entrance's state to
 * none and starts the next one.
 */
package com.galmeto.meshow.room.widget;

import android.os.Handler;
import android.os.Looper;

import com.galmeto.meshow.room.chat.ChatUser;

import java.util.LinkedList;

/**
 * The entrances waiting for the room's entrance banner: each shows in turn for three seconds
 * (its state is "showing" meanwhile), then the next one; the banner may hide once none is waiting
 * and the last one is done.
 */
public class MessageStack implements UnbindPopup {
	private static final long SHOW_TIME = 3000;

	private final UserInLayout layout;
	private final LinkedList<ChatUser> waiting = new LinkedList<ChatUser>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ChatUser showing;

	private final Runnable done = new Runnable() {
		@Override
		public void run() {
			if (showing != null) {
				showing.state = ChatUser.State.none;
				showing = null;
			}
			showNext();
		}
	};

	public MessageStack(UserInLayout layout) {
		this.layout = layout;
		layout.setManager(this);
	}

	/** An entrance to show. */
	public void push(ChatUser user) {
		waiting.add(user);
		showNext();
	}

	private void showNext() {
		// A push while another entrance is on screen only queues it; done picks it up later.
		if (showing != null || waiting.isEmpty()) {
			return;
		}
		showing = waiting.removeFirst();
		showing.state = ChatUser.State.showing;
		layout.showUser(showing);
		handler.postDelayed(done, SHOW_TIME);
	}

	@Override
	public boolean isHideAllowed() {
		// Looks only at the queue, not at the entrance currently on screen.
		return waiting.isEmpty();
	}

	/** The room is going: the same as clear(). */
	public void release() {
		clear();
	}

	/** Drops the waiting entrances. */
	public void clear() {
		waiting.clear();
		handler.removeCallbacks(done);
		// With nothing showing and the queue empty, the next push shows at once.
		showing = null;
	}
}
