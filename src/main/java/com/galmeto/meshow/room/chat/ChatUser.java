/*
 * Subclasses fill the banner's views in bind. The public state field starts as none and is not
 * changed in this class, so the code that shows the banner sets it.
 */
package com.galmeto.meshow.room.chat;

import com.galmeto.meshow.room.widget.UserInLayout;

/**
 * A user that the room's entrance banner (UserInLayout) shows: it fills the banner's views, and
 * tells by its state whether it still needs the banner (none: it may go).
 */
public abstract class ChatUser {

	public enum State {
		none, showing
	}

	public State state = State.none;

	/** Fills the banner's views with this user. */
	public abstract void bind(UserInLayout layout);
}
