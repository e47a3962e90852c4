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

	/** What the room's gift panel asks of the room and tells it. */
	interface RoomCallback {
		/** Whether the user may not act in the room now (a gift is not sent then). */
		default boolean isBlocked() {
			return false;
		}

		/** The room's panel (its bottom part) shows or hides. */
		default void setPanelVisible(boolean visible) {
		}

		default void onPanelOpen() {
		}

		default void onPanelClosed() {
		}

		/** The gift panel asks to be opened (the first time in a room). */
		default void onGiftPanelOpened() {
		}

		/** The combo button showed, or went. */
		default void onComboShown() {
		}

		default void onComboHidden() {
		}

		/** Whether a dialog may show over the room now. */
		default boolean canShowDialog() {
			return true;
		}
	}

	/** The user managers' listener: the gift panel's room callback. */
	interface GiftListListener extends RoomCallback {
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
