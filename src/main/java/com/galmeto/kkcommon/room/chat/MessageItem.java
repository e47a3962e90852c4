/*
 * The base contract of a chat row: bindView fills a holder of type T and release frees what the
 * row holds. The empty nested interfaces are markers that the chat can test with instanceof to
 * decide how a tap is handled. ListenerItem is the one that receives the chat's
 * OnItemClickListener, and LinkItem inherits it.
 */
package com.galmeto.kkcommon.room.chat;

import com.galmeto.kkcommon.struct.RankUser;

/**
 * A row of a room's chat: it fills the row's views (its holder) and lets go of what it holds when
 * the chat drops it. The nested kinds say who takes a tap on the row: the row itself
 * (ClickableItem; a ButtonItem or ActionButtonItem by its second button), or the spans of its text
 * (LinkItem, which is handed the chat's listener).
 */
public interface MessageItem<T> {

	void bindView(T holder);

	void release();

	/** Hears the taps on a chat's rows: a row, a user's name (by id), a user's avatar. */
	interface OnItemClickListener {
		void onItemClick(MessageItem item);

		/**
		 * Gives only the id, for taps where no full RankUser is at hand.
		 */
		void onIdClick(long userId);

		void onUserClick(RankUser user);
	}

	/** A row that takes a tap as a whole. */
	interface ClickableItem {
	}

	/** A clickable row whose second button takes the tap. */
	interface ButtonItem extends ClickableItem {
	}

	/** A clickable row whose second button is an action (follow, grab ...). */
	interface ActionButtonItem extends ClickableItem {
	}

	/** A row that is handed the chat's listener. */
	interface ListenerItem {
		void setOnItemClickListener(OnItemClickListener listener);
	}

	/** A row whose text holds spans (names) that take taps. */
	interface LinkItem extends ListenerItem {
	}
}
