/*
 * Gathers the listener interfaces and small delegating classes that the room's managers use to
 * reach the room. Most interface methods are default no-ops, so an implementer overrides only what
 * it handles. Several defaults forward to another method of the same interface, so overriding the
 * target also catches calls made through the other name. The adapter classes hold a delegate and
 * pass calls through; RoomMessageAdapter checks its delegate for null, while RoomDataAdapter,
 * MicStateAdapter and BarListenerAdapter call theirs directly.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.ComboInfo;
import com.galmeto.kkcommon.struct.GameInfo;
import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.struct.RankUser;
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
			// Defaults to true, so a listener that does not override it leaves the card's actions
			// open.
			return true;
		}

		default boolean isAvailable() {
			// Follows isEnabled unless itself overridden, so overriding isEnabled alone changes
			// both answers.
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

	/**
	 * Adds nothing to RoomCallbacks.RoomVisitListener; it only lets managers name the type under
	 * this interface.
	 */
	interface RoomVisitListener extends RoomCallbacks.RoomVisitListener {
	}

	/** The room's gift panels' and user lists' listener. */
	interface GiftListListener extends RoomCallbacks.GiftListListener {
	}

	/** Asked by the gift animations whether a gift may play now. */
	interface GiftCallback {
		/**
		 * Has no default, so every implementer must answer.
		 */
		boolean canShowGift();
	}

	/** The actor's "more" popup (MorePopup) tells its buttons' taps; a room takes those it has. */
	interface ActionListener {
		default void onRedPkgClick() {
		}

		default void onGiftClick() {
		}

		default void onPublicChatClick(android.view.View view) {
		}

		default void onGameClick() {
		}

		default void onCameraSwitchClick() {
		}

		default void onFlipSwitchClick() {
		}

		default void onMicSwitchClick() {
		}

		default void onFlashSwitchClick() {
		}
	}

	/**
	 * What the actor's bottom bar (RoomBottomBar) and the panels it opens ask of the push room:
	 * the more popup's taps, the private chat, screen recording, a mic user's new state.
	 */
	interface RoomCallback extends ActionListener {
		default void openPrivateChat() {
		}

		default void startScreenRecord() {
		}

		default void onMicStateChanged(long userId, int micState) {
		}
	}

	/** A room callback that starts a PK (the bar's PK button). */
	interface PkAction {
		void startPk();
	}

	/** An action of the room, told to its listener. */
	abstract class ActionBase {
		/**
		 * Stored as given and never checked for null.
		 */
		protected final ActionListener listener;

		public ActionBase(ActionListener listener) {
			this.listener = listener;
		}
	}

	/** Told of the room's state: a popup over it showed or closed, a red packet event. */
	interface RoomStateListener {
		default boolean isEnabled() {
			// Defaults to true, like the card listener's isEnabled.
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
			// Defaults to false, so grabs go ahead unless an implementer blocks them.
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
			// A listener that overrides only onClose handles both closings; one that overrides
			// onPopDismiss without calling onClose skips it.
			onClose();
		}
	}

	/** What the bottom bar's buttons ask of the room. */
	interface BottomBarCallback {
		default boolean canOpenPublicChat() {
			// Both chat checks default to true, so the buttons open their chats unless overridden.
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
		/**
		 * Inherits all of BottomBarCallback's defaults, so an implementer may override only these
		 * two.
		 */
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
			// False by default, so input goes through to sendMessage.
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
			// Defaults to the inverse of canRequestMic, which is true by default, so the entry is
			// not busy; overriding canRequestMic alone changes both.
			return !canRequestMic();
		}

		/** The entry moved: its left, top, width and height. */
		default void onMicPositionChanged(int left, int top, int width, int height) {
			// Turns width and height into right and bottom: left 10, top 20, width 100, height 50
			// give onMicLayout(10, 20, 110, 70).
			onMicLayout(left, top, left + width, top + height);
		}

		/** Asks for the region of the mic seats' template, given to the kind's onRegion. */
		default void requestMicRegion(com.galmeto.meshow.room.onmic.MicTemplateManager.TemplateKind kind) {
			// Passes the kind straight to onTemplateChanged; nothing else is done by default.
			onTemplateChanged(kind);
		}

		// the mic room's names: the entry's place is the mic's layout (left, top, right, bottom),
		// the template's region its template, and the entry is busy while no mic may be asked for

		default void onMicLayout(int left, int top, int right, int bottom) {
		}

		default void onTemplateChanged(com.galmeto.meshow.room.onmic.MicTemplateManager.TemplateKind kind) {
		}

		default boolean canRequestMic() {
			return true;
		}

		default void onMicShow() {
		}

		default void onMicHide() {
		}

		default void onMicEnd() {
		}
	}

	/** What the mic room's seats panel (MicPanelManager) tells the room of its seats. */
	interface MicUserListener {
		/** A seat's user was tapped. */
		void onUserTap(long userId);

		/**
		 * Apart from onRemoteMicUser, the methods of this interface have no defaults, so every
		 * implementer must provide all of them.
		 */
		void onUserCard(long userId);

		void onUserCardDismiss(Long userId);

		/** The user's own seat came on the panel. */
		void onMicAttach();

		/** A user's seat goes off the panel (the user's own, or another's). */
		void onMicToggle(long userId);

		void onMicCancel(long userId);

		void onMicCheck();

		boolean onBackPressed();

		/** Another user than the one pushing is on the mic (the push room's panel). */
		default void onRemoteMicUser(long userId) {
		}
	}

	/**
	 * The mic room's PK panel listener: the PK panel's callbacks (RoomCallbacks.GiftPanelListener)
	 * under the mic room's names; the push room's PK (PkManager) tells its course through the
	 * same listener (onPkInfo ... onGiftSent). Each room overrides the callbacks it takes.
	 */
	interface GiftPanelListener extends RoomCallbacks.GiftPanelListener {
		/**
		 * Below, the overrides of RoomCallbacks.GiftPanelListener are routed to this interface's
		 * own names, so an implementer overrides only these names.
		 */
		default void onGiftSelected(Gift gift, RankUser dest, int count) {
		}

		default boolean canSend() {
			return true;
		}

		default void onUserClick(long userId) {
		}

		default void onComboStart(ComboInfo info) {
		}

		default void onGiftPanelClose() {
		}

		default void onGiftPanelHide() {
		}

		default void onGiftPanelShow() {
		}

		default void onDialogOpen() {
		}

		default void onDialogClose() {
		}

		default void onComboShow(ComboInfo info) {
		}

		default void onComboHide(ComboInfo info) {
		}

		default void onPendingUser(long userId) {
		}

		default void onUserHeadClick(long userId) {
		}

		default void onUserCard(long userId) {
		}

		default View getBarView() {
			// Null by default, which getVideoView also returns unless this is overridden.
			return null;
		}

		// the push room's PK (PkManager): its info, start and end, the room id it reports, taps
		// on its actors, its view, and gifts sent in it

		default void onPkInfo(com.galmeto.kkcommon.struct.PkInfo info) {
		}

		/**
		 * Overloads onPkStart(ComboInfo) below: a PkInfo argument lands in this no-op, while a
		 * ComboInfo argument goes on to onComboStart; the same holds for onPkEnd.
		 */
		default void onPkStart(com.galmeto.kkcommon.struct.PkInfo info) {
		}

		default void onPkEnd(com.galmeto.kkcommon.struct.PkInfo info) {
		}

		default void onRoomIdReceived(long userId) {
		}

		default void onAvatarClick(long userId) {
		}

		default void onFollowClick(long userId) {
		}

		default void onPkInfoCleared() {
		}

		default void onPkViewReady() {
		}

		default View getAnchorView() {
			return null;
		}

		default void onPkPause() {
		}

		default void onPkResume() {
		}

		default boolean isLive() {
			// False by default, so nothing is treated as live unless overridden.
			return false;
		}

		default void onPkStop() {
		}

		default void onGiftSent(Gift gift, com.galmeto.kkcommon.struct.RoomMember user, int count) {
		}

		@Override
		default boolean isBlocked() {
			// Blocked exactly when canSend is false, which by default it never is.
			return !canSend();
		}

		@Override
		default void sendGift(Gift gift, RankUser user, int count) {
			// Forwards the gift, target and count unchanged to onGiftSelected.
			onGiftSelected(gift, user, count);
		}

		@Override
		default void onNameClick(long userId) {
			onUserClick(userId);
		}

		@Override
		default void onAttentionClick(long userId) {
			// An attention tap goes to onUserHeadClick, not to onFollowClick.
			onUserHeadClick(userId);
		}

		@Override
		default void onRankPopupShown() {
			// The rank popup's opening and closing map to onDialogOpen and onDialogClose.
			onDialogOpen();
		}

		@Override
		default void onRankPopupDismissed() {
			onDialogClose();
		}

		@Override
		default void onPkViewShown() {
			// The PK view showing and hiding map to onGiftPanelShow and onGiftPanelHide.
			onGiftPanelShow();
		}

		@Override
		default void onPkViewHidden() {
			onGiftPanelHide();
		}

		@Override
		default void onPkStart(ComboInfo pkInfo) {
			// The ComboInfo PK callbacks map to the combo ones: start to onComboStart, update to
			// onComboShow, end to onComboHide.
			onComboStart(pkInfo);
		}

		@Override
		default void onPkUpdate(ComboInfo pkInfo) {
			onComboShow(pkInfo);
		}

		@Override
		default void onPkEnd(ComboInfo pkInfo) {
			onComboHide(pkInfo);
		}

		@Override
		default View getVideoView() {
			// Returns getBarView, null by default; getAnchorView is a separate answer and is not
			// used here.
			return getBarView();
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
			// Overriding onPropsShown, onPropsHidden or onPropAction also catches calls made
			// through these three panel-named methods.
			onPropsShown();
		}

		default void onPanelHidden() {
			onPropsHidden();
		}

		default void onPropConsumed(long userId, String userName, PropInfo prop, boolean isSelf) {
			// Passes the four arguments on in the same order.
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

		// the push room's seats: a tap on a seat or its props, and a seat's room to enter

		default void onSeatClick(com.galmeto.kkcommon.struct.SeatInfo seat, View view) {
		}

		default void onPropsClick(com.galmeto.kkcommon.struct.SeatInfo seat, View view) {
		}

		default void onEnterSeatRoom(long roomId, String key, com.galmeto.kkcommon.struct.SeatInfo seat, boolean isCarouselRoom) {
		}
	}

	/** Told when a popup of the room closes. */
	interface PopupDismissCallback {
		/**
		 * No default, so every popup listener must handle it.
		 */
		void onDismiss();
	}

	/** The date room's gift listener also holds its controller. */
	interface DateManagerHolder {
		/**
		 * No default; the holder must return its controller.
		 */
		DateRoomManager getDateRoomManager();
	}

	/** A room listener over another (the room's own): what it does not change is handed on. */
	class RoomDataAdapter implements GiftListListener {
		protected final RoomCallbacks.GiftListListener delegate;

		public RoomDataAdapter(RoomCallbacks.GiftListListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public boolean isBlocked() {
			// Calls the delegate with no null check, so a null delegate throws here.
			return delegate.isBlocked();
		}

		/** A user the room does not know yet is to be loaded (a gift's receiver). */
		public void onLoadUser(long userId) {
		}
	}

	/** The audience list's callback, with the mic entry of its popup. */
	interface MicStateCallback extends RoomCallbacks.ClickCallback {
		/** The mic entry was tapped (cantUseMic: the user may not go on the mic now). */
		void onMicClicked(boolean cantUseMic);
	}

	/** A MicStateCallback over another: what it does not change is handed on. */
	class MicStateAdapter implements MicStateCallback {
		protected final MicStateCallback delegate;

		public MicStateAdapter(MicStateCallback delegate) {
			this.delegate = delegate;
		}

		@Override
		public void loadMembers(int start, int count) {
			// Each call below goes to the delegate unchanged; a subclass overrides only what it
			// changes.
			delegate.loadMembers(start, count);
		}

		@Override
		public void onLoadMore(int start, int end) {
			delegate.onLoadMore(start, end);
		}

		@Override
		public void onUserClick(com.galmeto.kkcommon.struct.RankUser user) {
			delegate.onUserClick(user);
		}

		@Override
		public void requestUserInfo(long userId, int liveState) {
			delegate.requestUserInfo(userId, liveState);
		}

		@Override
		public void onMicClicked(boolean cantUseMic) {
			// The cantUseMic flag is passed on as it is.
			delegate.onMicClicked(cantUseMic);
		}
	}

	/** The audio room's bar: its voice button and its close button. */
	interface BarListener {
		/**
		 * Both bar methods have no defaults.
		 */
		void onVoiceTalkClick(float x, float y);

		void onCloseClick();
	}

	/** A BarListener over another: what it does not change is handed on. */
	class BarListenerAdapter implements BarListener {
		protected final BarListener delegate;

		public BarListenerAdapter(BarListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onVoiceTalkClick(float x, float y) {
			delegate.onVoiceTalkClick(x, y);
		}

		/** The mic room's name of the close button (a tap on the bar). */
		@Override
		public void onCloseClick() {
			// A close tap goes through onBarTap, so a subclass that overrides onBarTap changes
			// what a close tap does; by default it ends at delegate.onCloseClick.
			onBarTap();
		}

		public void onBarTap() {
			delegate.onCloseClick();
		}
	}

	/** Told of the carousel room the actor's room is in and of the PK ranks. */
	interface CarouselListener {
		void onCarouselChanged(com.galmeto.kkcommon.struct.CarouselInfo carousel);

		void onRankChanged(com.galmeto.kkcommon.struct.PkRankUser rank);

		void onRanksChanged(java.util.ArrayList<com.galmeto.kkcommon.struct.PkRankUser> ranks);
	}

	/** Told of the push room's gift box: closing it, a reward notice and a gift sent. */
	interface GiftBoxListener {
		void onClose();

		void onRewardNotice(com.galmeto.kkcommon.struct.RewardNotice notice);

		void onGiftSent(Gift gift, com.galmeto.kkcommon.struct.RoomMember user, int count);
	}


	/**
	 * What the actor's bar and the push room's panels ask of the push room: a user asks for the
	 * mic (false: refused), a mic user was tapped, the game and PK buttons. The bar's PK button
	 * (startPk) is the PK tap.
	 */
	interface RoomMessageListener extends RoomCallback, PkAction {
		default boolean onRequestMic() {
			// Defaults to true, so a request is accepted unless an implementer refuses it.
			return true;
		}

		default void onMicUserClick(long uid, boolean isRoomOwner) {
		}

		default void onPkClick() {
		}

		@Override
		default void startPk() {
			// The bar's PK button ends at onPkClick; RoomMessageAdapter does not override startPk,
			// so there it reaches the delegate's onPkClick.
			onPkClick();
		}
	}

	/** A RoomMessageListener over another: what it does not change is handed on. */
	class RoomMessageAdapter implements RoomMessageListener {
		protected final RoomMessageListener delegate;

		public RoomMessageAdapter(RoomMessageListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public boolean onRequestMic() {
			// With no delegate the request counts as accepted, matching the interface default.
			return delegate == null || delegate.onRequestMic();
		}

		@Override
		public void onMicUserClick(long uid, boolean isRoomOwner) {
			// Every forward below does nothing when the delegate is null, so the adapter can be
			// built with none.
			if (delegate != null) {
				delegate.onMicUserClick(uid, isRoomOwner);
			}
		}

		@Override
		public void onGameClick() {
			if (delegate != null) {
				delegate.onGameClick();
			}
		}

		@Override
		public void onPkClick() {
			if (delegate != null) {
				delegate.onPkClick();
			}
		}

		@Override
		public void onRedPkgClick() {
			if (delegate != null) {
				delegate.onRedPkgClick();
			}
		}

		@Override
		public void onPublicChatClick(android.view.View view) {
			if (delegate != null) {
				delegate.onPublicChatClick(view);
			}
		}

		@Override
		public void onCameraSwitchClick() {
			if (delegate != null) {
				delegate.onCameraSwitchClick();
			}
		}

		@Override
		public void onFlipSwitchClick() {
			if (delegate != null) {
				delegate.onFlipSwitchClick();
			}
		}

		@Override
		public void onMicSwitchClick() {
			if (delegate != null) {
				delegate.onMicSwitchClick();
			}
		}

		@Override
		public void onFlashSwitchClick() {
			if (delegate != null) {
				delegate.onFlashSwitchClick();
			}
		}

		@Override
		public void onGiftClick() {
			if (delegate != null) {
				delegate.onGiftClick();
			}
		}

		@Override
		public void openPrivateChat() {
			if (delegate != null) {
				delegate.openPrivateChat();
			}
		}

		@Override
		public void startScreenRecord() {
			if (delegate != null) {
				delegate.startScreenRecord();
			}
		}

		@Override
		public void onMicStateChanged(long userId, int micState) {
			if (delegate != null) {
				// The user id and mic state go to the delegate unchanged.
				delegate.onMicStateChanged(userId, micState);
			}
		}
	}
}
