package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.struct.GameInfo;

/**
 * What the room's managers ask of the room (its fragment) through callbacks.
 */
public interface RoomCallbacks {

	/** The audience list asks the room for members and tells it of clicks. */
	interface ClickCallback {
	}

	/** The right-hand menu asks the room. */
	interface MenuCallback {
		/** The menu asks to be shown or hidden (it tells its visibility as it is now). */
		void onMenuVisibilityChanged(boolean visible);

		/** Whether a request of the menu is still on its way. */
		boolean isProcessing();

		void onGameItemClick(GameInfo gameInfo);
	}

	/** The member list hears of member changes. */
	interface MemberListCallback {
	}

	/** The user managers' listener. */
	interface GiftListListener {
	}

	/** A GiftListListener that can select a user. */
	interface RoomDataAdapter extends GiftListListener {
		/** The user a gift goes to. */
		void selectUser(long userId);
	}

	/** The room view's callback. */
	interface ViewCallback {
	}

	/** The room's visit (entering, the top panel) callback. */
	interface RoomVisitListener {
	}
}
