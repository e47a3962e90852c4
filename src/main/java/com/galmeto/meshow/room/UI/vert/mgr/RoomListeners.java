package com.galmeto.meshow.room.UI.vert.mgr;

/**
 * The room event groups that a room manager takes part in by implementing them; the room hands
 * each event to the managers that implement its group.
 */
public interface RoomListeners {

	/** The room's members changed (seats, the member list). */
	interface MemberEventListener {
		/** The seats' mode changed. */
		default void onSeatChanged(int currentMode) {
		}

		/** The member list is to be loaded afresh. */
		default void clearMembers() {
		}
	}

	/** The guests of the room changed. */
	interface GuestEventListener {
	}

	/** The room's panel: its live state. */
	interface RoomPanelListener {
		void onLiveStateChanged(boolean isLive, long roomId);
	}

	/** The room became visible or hidden. */
	interface RoomVisibilityListener {
	}

	interface LifecycleListener extends PkRoomListener.LifecycleListener {
	}

	interface PageListener extends PkRoomListener.PageListener {
	}

	interface PopupCallback extends PkRoomListener.PopupCallback {
	}

	interface RefreshListener extends PkRoomListener.RefreshListener {
	}

	interface UserActionListener extends PkRoomListener.UserActionListener {
	}

	interface TimerListener extends PkRoomListener.TimerListener {
	}
}
