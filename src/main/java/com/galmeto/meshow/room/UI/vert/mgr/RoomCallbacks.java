package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.ComboInfo;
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

	/**
	 * The member list hears of the seats (the users on the mic) and their changes, and of the mic
	 * queue's, by place in the queue.
	 */
	interface MemberListCallback {
		default RankUser getOnliveMember(int seat) {
			return null;
		}

		default void onLiveModeChanged(int mode, int flag) {
		}

		default void onLiveModeInit(int mode) {
		}

		default void onOnliveListChanged(List<RankUser> onLives) {
		}

		default void onMemberOnlive(RankUser member) {
		}

		default void onOnliveExit(int seat) {
		}

		default void onTargetSet(int targetId) {
		}

		default void onMultiTargetSet(int multiTargetId) {
		}

		default void onMultiTargetCleared(int noMultiTargetId) {
		}

		default void onSeatSwapped(int multiTargetId, int targetId, int targetPosition) {
		}

		default void onMicInfoInit() {
		}

		/** The room's mode (2: live, the mic open) and how many are on the mic. */
		default void onRoomModeChanged(int mode, int onMic) {
		}

		/** The whole queue. */
		default void onAddMembers(List<RankUser> users) {
		}

		/** A user joined the queue. */
		default void onMemberAdded(RankUser user) {
		}

		/** The member at that place of the queue, or null. */
		default RankUser getMemberAt(int sortIndex) {
			return null;
		}

		default void onMemberRemoved(int sortIndex) {
		}

		/** The member was let on the mic (waiting for their stream). */
		default void onMemberWaiting(int sortIndex) {
		}

		/** The member's stream is live in the room. */
		default void onMemberLive(int sortIndex) {
		}

		/** The member's stream stopped; they are back in the queue. */
		default void onMemberLiveEnded(int sortIndex) {
		}

		default void onMemberStateChanged(int sortIndex, int state) {
		}
	}

	/** What the user's own mic (OnMicManager) tells the room. */
	interface MicStateCallback {
		/** The room's mode changed (2: live, mic requests are taken). */
		void onModeChanged(int mode);

		/** The mic's controls go back to enabled (true) or not while the user is in the queue. */
		void onMicStateChanged(boolean enabled);

		/** The user left the mic (removed from the queue, or their stream ended). */
		void onMicLeft();

		/** The user's stream is live: the room's sound now comes from this address. */
		void onAudioPath(String audioPath);

		/** The last request got an answer (or failed): the request control is ready again. */
		void onMicControlResetLastRequest();

		void onBuyVip();

		void onPanelSelect(int panel);

		/** The mic stopped: the engine and the pusher are let go. */
		void onStopped();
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

	/**
	 * What the PK panel tells the room and asks of it: the PK's course (start, update, punishment,
	 * end), its panel showing or going, taps on the other actor, and gifts sent from the panel.
	 */
	interface GiftPanelListener extends RoomCallback {
		/** Sends count of the gift to the user (an actor of the PK). */
		default void sendGift(Gift gift, RankUser user, int count) {
		}

		/** A tap on a PK actor's name: their card. */
		default void onNameClick(long userId) {
		}

		/** A tap on follow beside a PK actor's name. */
		default void onAttentionClick(long userId) {
		}

		default void onRankPopupShown() {
		}

		default void onRankPopupDismissed() {
		}

		default void onPkViewShown() {
		}

		default void onPkViewHidden() {
		}

		default void onPkStart(ComboInfo pkInfo) {
		}

		default void onPkUpdate(ComboInfo pkInfo) {
		}

		/** The fight is over: the punishment starts. */
		default void onPunishStart() {
		}

		/** The punishment's countdown started, this long (ms). */
		default void onPunishCountDown(long millis) {
		}

		default void onPkEnd(ComboInfo pkInfo) {
		}

		/** The room's video (its size tells the PK's layout); null when there is none. */
		default View getVideoView() {
			return null;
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
