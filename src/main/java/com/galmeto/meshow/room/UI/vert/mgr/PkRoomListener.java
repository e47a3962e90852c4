package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Intent;

import com.galmeto.kkcommon.net.message.data.RoomPacket;
import com.galmeto.kkcommon.net.message.data.RoomRequest;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.ComboInfo;
import com.galmeto.kkcommon.struct.GiftData;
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
		return false;
	}

	default void onStatusChanged(int status) {
	}

	default void onStart() {
	}

	default void onActivityResult(long requestCode, int resultCode, Intent data) {
	}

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

	@Override
	default void onResult(BaseParser parser) throws Exception {
		onParserResult(parser);
	}

	interface PopupCallback {
		default void onEnterRoom() {
		}

		default void onLeaveRoom() {
		}
	}

	interface RoomDataListener {
		default void onPairChanged(PairInfo pair0, PairInfo pair1) {
		}
	}

	interface TimerListener {
		default void onTimerTick(long second) {
		}

		default void onTimerToggle(boolean visible) {
		}
	}

	interface LifecycleListener {
		default void onViewShown() {
		}

		default void onViewHidden() {
		}

		default void onRoomSwitch(boolean enter, long tag) {
		}
	}

	/**
	 * The room's mic seats and users. A manager names these events either way: onUserActionInt is
	 * onTemplateChanged, onUserActionBool onMicOpenChanged, onUserListChanged onMicListChanged,
	 * onUserActionString onMicRequest, onUserActionIntTwo onSeatChanged, onUserActionLongInt
	 * onUserAction, onUserRefresh onMicClosed, onUserReset onHideMic, onUserNotice onMicCancel,
	 * onUserLongInt onValueChanged.
	 */
	interface UserActionListener {
		default void onUserActionInt(int i) {
			onTemplateChanged(i);
		}

		default void onUserActionBool(boolean visible) {
			onMicOpenChanged(visible);
		}

		default void onUserListChanged(long userId, ArrayList<Long> admins, ArrayList<Long> ghosts) {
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
		}

		/** The room's mic opened (the actor takes requests) or closed. */
		default void onMicOpenChanged(boolean open) {
		}

		/** Who is on the mic seats, and who of them is busy. */
		default void onMicListChanged(long roomId, ArrayList<Long> userIds, ArrayList<Long> busyUserIds) {
		}

		/** A user asked for the mic. */
		default void onMicRequest(String userId) {
		}

		default void onSeatChanged(int position) {
		}

		default void onUserAction(long fromUserId, int action) {
		}

		default void onMicClosed() {
		}

		default void onHideMic() {
		}

		/** A user took back their request. */
		default void onMicCancel(String userId) {
		}

		default void onValueChanged(long roomId, int value) {
		}
	}

	interface ListListener {
		default void onListRefresh() {
		}

		default void onListAdd(ArrayList<PropInfo> items) {
		}

		default void onListRemove(ArrayList<PropInfo> items) {
		}

		default void onListItem(long index, String name, long minutes, long count) {
		}

		default void onBoundsChanged(PropTransferInfo oldInfo, PropTransferInfo newInfo) {
		}
	}

	interface MessageListener {
		default void onPropsText(long userId, String unityLabel) {
		}

		default void onPropsList(ArrayList<PropsItem> props) {
		}

		default void onPropsPair(long confId, String unitId, String unitLabel) {
		}

		default void onPropsPairTwo(long confId, String confName, String confLabel) {
		}
	}

	interface PkStateListener {
		default void onRoomInfo(long rank, long leftTime, String text, String ext) {
		}

		default void onRoomTimer(long leftTime) {
		}

		default void onRoomLongInt(long totalDollar, int commitTask) {
		}

		default void onRoomLongIntTwo(long allTask, int res) {
		}

		default void onRoomLongIntThree(long taskId, int pcId) {
		}

		default void onRoomLong(long ownerDollar) {
		}

		default void onRoomLongTwo(long opponentDollar) {
		}

		default void onRoomBean(ComboInfo comboInfo) {
		}

		default void onRoomPacket(RoomPacket packetInfo) {
		}

		default void onRoomId(long userId) {
		}

		default void onRoomRequest(RoomRequest request) {
		}

		default void onRoomEnd(long roomId) {
		}

		default void onRoomHeader(RoomHeader header) {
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

	/** The room's page; onPageStart is onLayoutShiftUp and onPageStop onLayoutShiftDown. */
	interface PageListener {
		default void onPageStart() {
			onLayoutShiftUp();
		}

		default void onPageStop() {
			onLayoutShiftDown();
		}

		/** The room's layout moved up (the keyboard or a panel came). */
		default void onLayoutShiftUp() {
		}

		default void onLayoutShiftDown() {
		}

		default void onPageSelected(int position) {
		}
	}

	/** The managers that the gift events reach. */
	interface GiftListener extends PkRoomListener {
	}
}
