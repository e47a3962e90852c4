/*
 * Declares every room event a room manager can receive as an empty default, so a manager overrides
 * only the events it needs. Request results come in through Callback2's onResult and are routed to
 * onParserResult. The nested groups take raw callback names and forward them, through chains of
 * default methods, to the names a manager usually overrides. Some defaults check a general
 * message's type and pass on only the PK type their handler expects, dropping the rest. Overriding
 * one link of a chain ends the chain there unless the override calls on to the next name.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Intent;

import com.galmeto.kkcommon.net.message.data.RoomPacket;
import com.galmeto.kkcommon.net.message.data.RoomRequest;
import com.galmeto.kkcommon.net.socket.message.PkScoreInfo;
import com.galmeto.kkcommon.net.socket.message.PkUserGiftInfo;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.ComboInfo;
import com.galmeto.kkcommon.struct.GiftData;
import com.galmeto.kkcommon.struct.PkRankChange;
import com.galmeto.kkcommon.struct.PkRankUser;
import com.galmeto.kkcommon.struct.PairInfo;
import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.struct.PropTransferInfo;
import com.galmeto.kkcommon.struct.PropsItem;
import com.galmeto.kkcommon.struct.RoomHeader;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.task.Callback2;

import java.util.ArrayList;

/**
 * What a room manager hears of its room: the room's life (a new room, leaving, pause, destroy),
 * the back key and the room's results. The dispatcher (VertRoomDispatcher) hands each event to the
 * managers of the room in their priority order (higher first); every event does nothing unless a
 * manager overrides it. The nested listeners are the event groups that a manager takes part in by
 * implementing them.
 */
@SuppressWarnings("rawtypes")
public interface PkRoomListener extends Callback2 {

	/** Higher runs first. */
	default int getPriority() {
		// Zero places a manager that does not override this among the other default managers. Only
		// a positive value moves it ahead of them, and only a negative one moves it behind.
		return 0;
	}

	default void onDestroy() {
	}

	default void onNewRoom(RoomInfo roomInfo) {
	}

	default void onBeforeNewRoom() {
	}

	default void onNetworkDisconnect() {
	}

	default void onVisibilityChanged(boolean visible) {
	}

	/** True when the manager took the back press (a popup closed, say). */
	default boolean onBackPressed(boolean byUser) {
		// The default claims nothing, so a manager that does not override this never takes the
		// press.
		return false;
	}

	default void onStatusChanged(int status) {
	}

	default void onStart() {
	}

	default void onActivityResult(long requestCode, int resultCode, Intent data) {
	}

	/**
	 * This is a different method from LifecycleListener.onRoomStateChanged(boolean, long). A class
	 * implementing both gets two overloads, told apart only by their parameter types.
	 */
	default void onRoomStateChanged(int oldState, int newState) {
	}

	default void onPause() {
	}

	// Gift events: the dispatcher hands them to the GiftListener managers.
	default void onGiftInt(int sortId) {
	}

	default void onGiftStart() {
	}

	default void onGiftEnd() {
	}

	default void onGiftData(GiftData giftInfo) {
	}

	default void onGiftTriple(int scene, int packetInfo, int signData) {
	}

	default void onGiftCount(int count) {
	}

	/** A result of the room's requests. */
	default void onParserResult(BaseParser parser) throws Exception {
	}

	/**
	 * Callback2 delivers results here, and the default sends each one to onParserResult so that
	 * managers override that name instead. Any exception it throws goes back to whoever called
	 * onResult.
	 */
	@Override
	default void onResult(BaseParser parser) throws Exception {
		onParserResult(parser);
	}

	interface PopupCallback {
		default void onEnterRoom() {
		}

		default void onLeaveRoom() {
		}

		/** The room showed again (the popup may animate again). */
		default void onShow() {
		}

		/** The room is hidden: what shows over it hides at once. */
		default void onHide() {
		}
	}

	interface RoomDataListener {
		default void onPairChanged(PairInfo pair0, PairInfo pair1) {
		}
	}

	/** onTimerTick is onTargetUserChanged, onTimerToggle onBottomOffsetChanged (the actor's bar). */
	interface TimerListener {
		default void onTimerTick(long second) {
			// The tick's value is handed on unchanged as the user id, so a listener that overrides
			// only onTargetUserChanged receives every tick. Overriding onTimerTick itself cuts
			// that link.
			onTargetUserChanged(second);
		}

		default void onTimerToggle(boolean visible) {
			onBottomOffsetChanged(visible);
		}

		/** The user shown big on the mic changed. */
		default void onTargetUserChanged(long userId) {
		}

		/** The room's bottom shows (true) a mic user's bar, or not. */
		default void onBottomOffsetChanged(boolean isShowBottom) {
		}
	}

	interface LifecycleListener {
		default void onViewShown() {
		}

		default void onViewHidden() {
		}

		/** onRoomSwitch is onRoomStateChanged: the user follows (true) the user or not. */
		default void onRoomSwitch(boolean enter, long tag) {
			// The two values keep their order: enter lands in isAttention and tag lands in userId.
			onRoomStateChanged(enter, tag);
		}

		default void onRoomStateChanged(boolean isAttention, long userId) {
		}
	}

	/**
	 * The room's mic seats and users. A manager names these events either way: onUserActionInt is
	 * onTemplateChanged, onUserActionBool onMicOpenChanged, onUserListChanged onMicListChanged,
	 * onUserActionString onMicRequest, onUserActionIntTwo onSeatChanged, onUserActionLongInt
	 * onUserAction, onUserRefresh onMicClosed, onUserReset onHideMic, onUserNotice onMicCancel,
	 * onUserLongInt onValueChanged. The actor's bar names them again: onTemplateChanged is
	 * onMicLayoutChanged, onMicOpenChanged onMicEnabledChanged, onMicRequest onMicError,
	 * onSeatChanged onMicModeChanged, onUserAction onMicUserRemoved, onHideMic onMicReset,
	 * onMicCancel onMicNotice, onValueChanged onMicUserUpdated.
	 */
	interface UserActionListener {
		/**
		 * Each raw name forwards one step to a middle name, and most middle names forward again to
		 * the bar's name. For example, onUserActionInt(3) reaches onTemplateChanged(3) and then
		 * onMicLayoutChanged(3), unless a class overrides either step.
		 */
		default void onUserActionInt(int i) {
			onTemplateChanged(i);
		}

		default void onUserActionBool(boolean visible) {
			onMicOpenChanged(visible);
		}

		default void onUserListChanged(long userId, ArrayList<Long> admins, ArrayList<Long> ghosts) {
			// This chain ends at onMicListChanged, which has no further name. The names shift on
			// the way (userId arrives as roomId, admins as userIds, ghosts as busyUserIds), so
			// only the argument order carries the meaning.
			onMicListChanged(userId, admins, ghosts);
		}

		default void onUserActionString(String text) {
			onMicRequest(text);
		}

		default void onUserActionIntTwo(int tasks) {
			onSeatChanged(tasks);
		}

		default void onUserActionLongInt(long userId, int send) {
			onUserAction(userId, send);
		}

		default void onUserRefresh() {
			// onUserRefresh stops at onMicClosed after one step, unlike most of its neighbours,
			// which run two.
			onMicClosed();
		}

		default void onUserReset() {
			onHideMic();
		}

		default void onUserNotice(String roomTitle) {
			onMicCancel(roomTitle);
		}

		default void onUserLongInt(long userId, int state) {
			onValueChanged(userId, state);
		}

		/** The mic seats' template (their layout). */
		default void onTemplateChanged(int templateId) {
			onMicLayoutChanged(templateId);
		}

		/** The room's mic opened (the actor takes requests) or closed. */
		default void onMicOpenChanged(boolean open) {
			onMicEnabledChanged(open);
		}

		/** Who is on the mic seats, and who of them is busy. */
		default void onMicListChanged(long roomId, ArrayList<Long> userIds, ArrayList<Long> busyUserIds) {
		}

		/** A user asked for the mic. */
		default void onMicRequest(String userId) {
			// The text travels on unchanged to onMicError, so a bar that overrides only onMicError
			// also hears every mic request, unless onMicRequest is overridden.
			onMicError(userId);
		}

		default void onSeatChanged(int position) {
			onMicModeChanged(position);
		}

		default void onUserAction(long fromUserId, int action) {
			onMicUserRemoved(fromUserId, action);
		}

		default void onMicClosed() {
		}

		default void onHideMic() {
			onMicReset();
		}

		/** A user took back their request. */
		default void onMicCancel(String userId) {
			onMicNotice(userId);
		}

		default void onValueChanged(long roomId, int value) {
			onMicUserUpdated(roomId, value);
		}

		default void onMicLayoutChanged(int type) {
		}

		default void onMicEnabledChanged(boolean isEnabled) {
		}

		default void onMicError(String res) {
		}

		default void onMicModeChanged(int mode) {
		}

		/** A user left the mic (onMicMode: how). */
		default void onMicUserRemoved(long userId, int onMicMode) {
		}

		default void onMicReset() {
		}

		default void onMicNotice(String res) {
		}

		default void onMicUserUpdated(long userId, int type) {
		}
	}

	/**
	 * The PK's props. A manager names these events either way: onListAdd is onPropsMerged,
	 * onListRemove onPropsLoaded, onListItem onPropConsumed, onBoundsChanged onBuffsUpdated.
	 */
	interface ListListener {
		/**
		 * onListRefresh forwards nowhere; it is the only event in this group with no second name.
		 */
		default void onListRefresh() {
		}

		default void onListAdd(ArrayList<PropInfo> items) {
			// The same list object is handed on, so any change a handler makes to it is seen by
			// whoever raised the event.
			onPropsMerged(items);
		}

		default void onListRemove(ArrayList<PropInfo> items) {
			onPropsLoaded(items);
		}

		default void onListItem(long index, String name, long minutes, long count) {
			// The arguments keep their order but take new names: index arrives as userId, name as
			// userName, minutes as propId and count as targetId.
			onPropConsumed(index, name, minutes, count);
		}

		default void onBoundsChanged(PropTransferInfo oldInfo, PropTransferInfo newInfo) {
			// oldInfo lands in ownerInfo and newInfo lands in otherInfo.
			onBuffsUpdated(oldInfo, newInfo);
		}

		/** More props came (their counts add to those held). */
		default void onPropsMerged(ArrayList<PropInfo> props) {
		}

		/** The props held. */
		default void onPropsLoaded(ArrayList<PropInfo> props) {
		}

		/** A user used a prop on a target. */
		default void onPropConsumed(long userId, String userName, long propId, long targetId) {
		}

		/** The buffs and debuffs on the room's actor and on the other actor. */
		default void onBuffsUpdated(PropTransferInfo ownerInfo, PropTransferInfo otherInfo) {
		}
	}

	/**
	 * The PK's messages. A manager names these events either way: onPropsText is
	 * onPkPlayerChanged, onPropsList onRankListUpdated (its PkRankUser entries), onPropsPair
	 * onPunishmentReceived, onPropsPairTwo onPunishmentChanged.
	 */
	interface MessageListener {
		default void onPropsText(long userId, String unityLabel) {
			onPkPlayerChanged(userId, unityLabel);
		}

		default void onPropsList(ArrayList<PropsItem> props) {
			// A fresh list is built on every call, so the rank handler never holds the caller's
			// list. Items that are not PkRankUser are dropped, and a list with none of them still
			// reaches onRankListUpdated as an empty list. A null props list throws
			// NullPointerException in the loop.
			ArrayList<PkRankUser> users = new ArrayList<PkRankUser>();
			for (PropsItem item : props) {
				if (item instanceof PkRankUser) {
					users.add((PkRankUser) item);
				}
			}
			onRankListUpdated(users);
		}

		default void onPropsPair(long confId, String unitId, String unitLabel) {
			onPunishmentReceived(confId, unitId, unitLabel);
		}

		default void onPropsPairTwo(long confId, String confName, String confLabel) {
			onPunishmentChanged(confId, confName, confLabel);
		}

		/** The actor invited to the PK, and the room's title. */
		default void onPkPlayerChanged(long invitedPlayerId, String roomTitle) {
		}

		/** The PK's actors on the ladder after the PK. */
		default void onRankListUpdated(ArrayList<PkRankUser> rankUsers) {
		}

		/** The loser's punishment (its text): the loser, and the winner's name (who chose it). */
		default void onPunishmentReceived(long userId, String toName, String msg) {
		}

		default void onPunishmentChanged(long userId, String toName, String msg) {
		}
	}

	/**
	 * A PK's course. A manager names these events either way: onRoomInfo is onPkRequest,
	 * onRoomTimer onCountTimeChanged, onRoomLongInt onGiftCountChanged, onRoomLongIntTwo
	 * onUserVisibilityChanged, onRoomLongIntThree onSeatChanged, onRoomLong onGiftRemoved,
	 * onRoomLongTwo onGiftSelected, onRoomBean onPkInfo (the PK's state), onRoomPacket
	 * onUserGiftUpdated, onRoomId onPunishStart, onRoomRequest onScoreUpdate, onRoomEnd
	 * onPkResultEnd, onRoomHeader onRankDanUpdated.
	 */
	interface PkStateListener {
		/**
		 * Every chain in this group is one step long: each raw name hands its arguments, in order,
		 * to one named handler, and that handler is an empty default.
		 */
		default void onRoomInfo(long rank, long leftTime, String text, String ext) {
			onPkRequest(rank, leftTime, text, ext);
		}

		default void onRoomTimer(long leftTime) {
			onCountTimeChanged(leftTime);
		}

		default void onRoomLongInt(long totalDollar, int commitTask) {
			onGiftCountChanged(totalDollar, commitTask);
		}

		default void onRoomLongIntTwo(long allTask, int res) {
			onUserVisibilityChanged(allTask, res);
		}

		default void onRoomLongIntThree(long taskId, int pcId) {
			// This onSeatChanged takes (long, int) and is separate from
			// UserActionListener.onSeatChanged(int). A class implementing both listeners gets both
			// overloads.
			onSeatChanged(taskId, pcId);
		}

		default void onRoomLong(long ownerDollar) {
			// onRoomLong and onRoomLongTwo carry the same kind of value to different handlers.
			// Which side a number belongs to is known only from the method that was called.
			onGiftRemoved(ownerDollar);
		}

		default void onRoomLongTwo(long opponentDollar) {
			onGiftSelected(opponentDollar);
		}

		default void onRoomBean(ComboInfo comboInfo) {
			onPkInfo(comboInfo);
		}

		default void onRoomPacket(RoomPacket packetInfo) {
			// Packets of any other type are dropped without a call, and so is null, which fails
			// instanceof. As a result, onUserGiftUpdated only ever sees a PkUserGiftInfo.
			if (packetInfo instanceof PkUserGiftInfo) {
				onUserGiftUpdated((PkUserGiftInfo) packetInfo);
			}
		}

		default void onRoomId(long userId) {
			onPunishStart(userId);
		}

		default void onRoomRequest(RoomRequest request) {
			// Any request that is not a PkScoreInfo, including null, reaches no handler.
			if (request instanceof PkScoreInfo) {
				onScoreUpdate((PkScoreInfo) request);
			}
		}

		default void onRoomEnd(long roomId) {
			onPkResultEnd(roomId);
		}

		default void onRoomHeader(RoomHeader header) {
			// Only a PkRankChange header reaches onRankDanUpdated; everything else is dropped.
			if (header instanceof PkRankChange) {
				onRankDanUpdated((PkRankChange) header);
			}
		}

		/** An actor asks for a PK (until endTime). */
		default void onPkRequest(long userId, long endTime, String toName, String msg) {
		}

		default void onCountTimeChanged(long countTime) {
		}

		default void onGiftCountChanged(long giftId, int number) {
		}

		default void onUserVisibilityChanged(long userId, int visible) {
		}

		default void onSeatChanged(long fromId, int fromSeat) {
		}

		default void onGiftRemoved(long giftId) {
		}

		default void onGiftSelected(long giftId) {
		}

		/** The PK's state: its players, scores and times (a PK starting, going on, or over). */
		default void onPkInfo(ComboInfo pkInfo) {
		}

		/** A user gave a side. */
		default void onUserGiftUpdated(PkUserGiftInfo info) {
		}

		/** The fight is over: the loser's punishment starts. */
		default void onPunishStart(long pkId) {
		}

		/** A side's score changed. */
		default void onScoreUpdate(PkScoreInfo scoreInfo) {
		}

		/** The PK is over, punishment and all. */
		default void onPkResultEnd(long pkId) {
		}

		/** The actors' ladder dans changed. */
		default void onRankDanUpdated(PkRankChange rankChange) {
		}
	}

	interface ReloadListener {
		default void onDataRefresh() {
		}
	}

	interface RefreshListener {
		default void onMessageReceived(UserInfo userInfo) {
		}
	}

	/**
	 * The room's page; onPageStart is onLayoutShiftUp and onPageStop onLayoutShiftDown. The
	 * actor's bar names them again: onPageStart is onMicStarted, onPageStop onMicStopped,
	 * onPageSelected onNetworkTypeChanged.
	 */
	interface PageListener extends com.galmeto.kkcommon.activity.BaseActivity.KeyboardStateListener {
		/**
		 * Both follow-ups always run, layout first and then mic. A manager that overrides
		 * onPageStart without calling them loses both.
		 */
		default void onPageStart() {
			onLayoutShiftUp();
			onMicStarted();
		}

		/**
		 * The same holds for stopping: the layout shifts down before the mic stops.
		 */
		default void onPageStop() {
			onLayoutShiftDown();
			onMicStopped();
		}

		default void onMicStarted() {
		}

		default void onMicStopped() {
		}

		default void onNetworkTypeChanged(int type) {
		}

		/** The room's layout moved up (the keyboard or a panel came). */
		default void onLayoutShiftUp() {
		}

		default void onLayoutShiftDown() {
		}

		default void onPageSelected(int position) {
			// The page position is passed on unchanged as the network type.
			onNetworkTypeChanged(position);
		}

		/** The room's video surface took this size. */
		default void onSurfaceViewChanged(int width, int height) {
		}

		/** The soft keyboard went (its height changes reach the page as a keyboard listener's). */
		default void onKeyboardHide() {
		}

		/** The room's info came. */
		default void onRoomInfoLoaded(RoomInfo roomInfo) {
		}

		/** The page's views came onto the room screen. */
		default void onAttach() {
		}
	}

	/** The managers that the gift events reach. */
	interface GiftListener extends PkRoomListener {
	}
}
