/*
 * Stands in for an IM panel by starting PrivateMsgActivity. Each Page keeps its title and
 * back-button flags. PageController builds an intent from a page plus the current room, adds any
 * extras, and starts it. open and start share the intent field, so open must run first. The close
 * listener is called only through hide and is dropped on release.
 */
package com.galmeto.meshow.im;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.bangim.app.common.view.ImCloseListener;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.news.PrivateMsgActivity;

/**
 * The IM as a room opens it: its pages (the conversation list, a chat with a user) are the app's
 * private message screen, opened over the room with the page's title and back button as set.
 */
public class RoomImPanel {

	/** How a page of the panel shows: with its title, with a back button. */
	public static class Page {
		/**
		 * Both flags default to true, so a page that was never configured shows both the title and
		 * the back button.
		 */
		boolean showTitle = true;
		boolean showBack = true;

		public Page setShowTitle(boolean showTitle) {
			this.showTitle = showTitle;
			return this;
		}

		public Page setShowBack(boolean showBack) {
			this.showBack = showBack;
			return this;
		}
	}

	/** Opens the panel's pages. */
	public class PageController {
		/** A chat with the user. */
		public void openChat(long userId) {
			// open stores the new intent in the field before returning it. That lets the userId
			// extra land on the same intent that start launches next.
			open(chatPage).putExtra("userId", userId);
			start();
		}

		/** The user's conversations. */
		public void openConversationList() {
			open(conversationPage);
			start();
		}
	}

	private final Context context;
	private final Page conversationPage = new Page();
	private final Page chatPage = new Page();
	/**
	 * An inner class instance, so its methods reach the panel's pages and its open and start.
	 */
	private final PageController controller = new PageController();
	private ImCloseListener closeListener;
	private RoomInfo room;
	/**
	 * Set by open and read by start, so start only launches the intent that the latest open built.
	 */
	private Intent intent;

	public RoomImPanel(Context context, View anchor) {
		this.context = context;
	}

	public Page getConversationPage() {
		return conversationPage;
	}

	public Page getChatPage() {
		return chatPage;
	}

	public PageController getPageController() {
		return controller;
	}

	public void setOnCloseListener(ImCloseListener listener) {
		closeListener = listener;
	}

	/** The room the panel is opened in. */
	public void setRoomInfo(RoomInfo room) {
		this.room = room;
	}

	private Intent open(Page page) {
		intent = new Intent(context, PrivateMsgActivity.class).putExtra("showTitle", page.showTitle)
				.putExtra("showBack", page.showBack).putExtra("roomId", room == null ? 0 : room.getRoomId());
		return intent;
	}

	private void start() {
		context.startActivity(intent);
	}

	/** The pages are a screen of their own, over the room: nothing of the panel shows in it. */
	public boolean isShowing() {
		// Always false, because the pages show as a separate activity.
		return false;
	}

	/** Closes the panel: the listener hears of it. */
	public void hide() {
		// With no listener set, or after release, hide does nothing.
		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	/** The keyboard came (show) or went: the panel's pages lay themselves out. */
	public void adjustForKeyboard(boolean show, int keyboardHeight) {
	}

	public void onActivityResult(long userId, int requestCode, Intent data) {
	}

	public void release() {
		// Only the listener is dropped; context, room and the last intent are kept.
		closeListener = null;
	}
}
