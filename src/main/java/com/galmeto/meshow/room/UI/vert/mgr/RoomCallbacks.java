package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.struct.GameInfo;
import com.galmeto.kkcommon.struct.RankUser;

import java.util.List;

/**
 * What the room's managers ask of the room (its fragment) through callbacks.
 */
public interface RoomCallbacks {

	/** The audience list asks the room for members and tells it of clicks. */
	interface ClickCallback {
		/** The first page: count members from start. */
		void loadMembers(int start, int count);

		/** The next page: the members from start to end. */
		void onLoadMore(int start, int end);

		/** A member of the list was tapped. */
		void onUserClick(RankUser user);

		/** The user's info (a user on a seat the list does not hold yet). */
		void requestUserInfo(long userId, int liveState);

		default void onPopupDismissed() {
		}

		/** A tap on the mic of a list's room source. */
		default void onMicClick(int roomSource) {
		}

		/** A mic request is on its way. */
		default boolean isMicOperating() {
			return false;
		}

		/** Asks for the mic (true) or gives it up. */
		default void onReqMic(boolean request) {
		}
	}

	/** The right-hand menu asks the room. */
	interface MenuCallback {
		/** The menu asks to be shown or hidden (it tells its visibility as it is now). */
		void onMenuVisibilityChanged(boolean visible);

		/** Whether a request of the menu is still on its way. */
		boolean isProcessing();

		void onGameItemClick(GameInfo gameInfo);
	}

	/** The member list hears of the seats (the users on the mic) and their changes. */
	interface MemberListCallback {
		RankUser getOnliveMember(int seat);

		void onLiveModeChanged(int mode, int flag);

		void onLiveModeInit(int mode);

		void onOnliveListChanged(List<RankUser> onLives);

		void onMemberOnlive(RankUser member);

		void onOnliveExit(int seat);

		void onTargetSet(int targetId);

		void onMultiTargetSet(int multiTargetId);

		void onMultiTargetCleared(int noMultiTargetId);

		void onSeatSwapped(int multiTargetId, int targetId, int targetPosition);

		void onMicInfoInit();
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
