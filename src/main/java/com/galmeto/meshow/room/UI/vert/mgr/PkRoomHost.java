package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.struct.GameInfo;
import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.struct.RedPacketInfo;
import com.galmeto.meshow.room.struct.RoomEvent;

/**
 * What the room (its fragment) gives its managers: the listeners through which a manager tells
 * the room of the user's actions.
 */
public interface PkRoomHost {

	/**
	 * Told of what the user does on a user's card and the popups around it. The room screen and
	 * the popup manager each handle a part, so every callback does nothing unless overridden.
	 */
	interface UserCardListener {
		/** Whether the card's actions may be used now. */
		default boolean isEnabled() {
			return true;
		}

		default boolean isAvailable() {
			return isEnabled();
		}

		default void onNameClick(long userId, String name) {
		}

		default void onProfileClick() {
		}

		default void onChatClick() {
		}

		default void onGiftClick() {
		}

		default void onSeatClick() {
		}

		default void onUserAction(long userId) {
		}

		default void onRefresh() {
		}

		default void onTabSelected(int index) {
		}

		default void onStateChanged(int anchorId, boolean isEnterRoom) {
		}

		default void onPopupShown() {
		}

		default void onPopupHidden() {
		}

		default void dismissProfile() {
		}

		default void onShowUserCard() {
		}

		default void onShowGift() {
		}

		default void onShowProfile(int from, boolean sendGift) {
		}

		/** from: 1 the user card closed, 2 the gift popup. */
		default void onPopupDismiss(int from) {
		}

		default void onSelectUser(long userId) {
		}
	}

	interface RoomVisitListener extends RoomCallbacks.RoomVisitListener {
	}

	/** The room's gift panels' and user lists' listener. */
	interface GiftListListener extends RoomCallbacks.GiftListListener {
	}

	/** Asked by the gift animations whether a gift may play now. */
	interface GiftCallback {
		boolean canShowGift();
	}

	interface ActionListener {
	}

	/** An action of the room, told to its listener. */
	abstract class ActionBase {
		protected final ActionListener listener;

		public ActionBase(ActionListener listener) {
			this.listener = listener;
		}
	}

	/** Told of the room's state: a popup over it showed or closed, a red packet event. */
	interface RoomStateListener {
		default boolean isEnabled() {
			return true;
		}

		default void onShow() {
		}

		default void onRoomEvent(long id, RedPacketInfo info) {
		}

		default void onRoomInfo(RedPacketInfo packetInfo) {
		}

		default void onClose() {
		}

		default void onStatus(int status) {
		}
	}

	/** Told of what the red packet grab popup does: a grab's result, its records cleared, its buttons. */
	interface RedPacketListener {
		/** The grab's result code and the packet as the server gave it back. */
		default void onGrabResult(long code, RedPacketInfo info) {
		}

		default void onRecordsCleared(int from) {
		}

		/** Whether a grab may not be made now. */
		default boolean isGrabBlocked() {
			return false;
		}

		default void onGoToShop() {
		}

		default void onShowMore() {
		}

		default void onShowDetail(RedPacketInfo info) {
		}
	}

	/** Told of the rank panel: opened, refreshed, closed, a user tapped in it. */
	interface GuestRankListener {
		default void onOpen() {
		}

		default void onRefresh() {
		}

		default void onClose() {
		}

		default void onEvent(RoomEvent event) {
		}

		default void onUserClick(long userId) {
		}

		/** The rank popup closed: the same as onClose. */
		default void onPopDismiss() {
			onClose();
		}
	}

	/** What the bottom bar's buttons ask of the room. */
	interface BottomBarCallback {
		default boolean canOpenPublicChat() {
			return true;
		}

		default boolean canOpenPrivateChat() {
			return true;
		}

		default void openPublicChat() {
		}

		default void openPrivateChat() {
		}

		default void onMoreClick() {
		}

		default void onGiftClick() {
		}

		default void onGameClick(GameInfo gameInfo) {
		}

		default void onMicSwitchClick() {
		}
	}

	/** The bottom bar's record and emoji buttons besides its others. */
	interface InputEventListener extends BottomBarCallback {
		default void onRecordClick() {
		}

		default void onEmojiClick() {
		}
	}

	/** What the chat's input row asks of the room. */
	interface InputListener {
		/** Sends a chat message (as MsgBuilder builds it) to the room. */
		void sendMessage(String message);

		/** True when the room takes the input itself (the user may not chat now); showTip: say why. */
		default boolean interceptInput(boolean showTip) {
			return false;
		}

		/** Closes the input's panels (the keyboard, the emoticons). */
		default void closePanels() {
		}

		default void showEmotionPanel() {
		}

		default void hideEmotionPanel() {
		}

		default void onEmotionToggled(boolean shown) {
		}

		/** Offers the first recharge instead of the not-enough-money dialog. */
		default void showFirstRecharge() {
		}
	}

	/** What the room's error handler asks of the room. */
	interface ErrorCallback {
		/** An error that ends the room: the room closes. */
		default void onErrorExit() {
		}

		/** The server put the user out of the room. */
		default void onForceExit() {
		}

		default void onNotLoggedIn() {
		}

		/** Instead of the recharge dialog, the first-gift prompt. */
		default void onShowGiftPrompt() {
		}
	}

	/** Told when the room's IM panel shows and closes. */
	/** What the floating mic entry (MicRequestFloat) tells the room, and asks of it. */
	interface MicSeatListener {
		/** The idle entry was tapped: the user asks for the mic. */
		default void onRequestMic() {
		}

		/** The cancel button of a request that waits. */
		default void onCancelClick() {
		}

		/** The mic button was tapped. */
		default void onMicClick() {
		}

		/** Whether a request is on its way (a tap then does nothing). */
		default boolean isBusy() {
			return false;
		}

		/** The entry moved: its left, top, width and height. */
		default void onMicPositionChanged(int left, int top, int width, int height) {
		}

		/** Asks for the region of the mic seats' template, given to the kind's onRegion. */
		default void requestMicRegion(com.galmeto.meshow.room.onmic.MicTemplateManager.TemplateKind kind) {
		}
	}

	interface ImCallback {
		default void onImShown() {
		}

		default void onImClosed() {
		}
	}

	/**
	 * What the PK props panel tells the room: its panel showing or going (onPanelShown is
	 * onPropsShown, onPanelHidden onPropsHidden), a tap or long tap on a prop, and a prop used
	 * (onPropConsumed is onPropAction).
	 */
	interface SeatViewListener {
		default void onPanelShown() {
			onPropsShown();
		}

		default void onPanelHidden() {
			onPropsHidden();
		}

		default void onPropConsumed(long userId, String userName, PropInfo prop, boolean isSelf) {
			onPropAction(userId, userName, prop, isSelf);
		}

		default void onPropsShown() {
		}

		default void onPropsHidden() {
		}

		default void onPropAction(long seatIndex, String userId, PropInfo prop, boolean isSelf) {
		}

		default void onPropClick(PropInfo prop, View view) {
		}

		default void onPropLongClick(PropInfo prop, View view) {
		}
	}

	/** Told when a popup of the room closes. */
	interface PopupDismissCallback {
		void onDismiss();
	}
}
