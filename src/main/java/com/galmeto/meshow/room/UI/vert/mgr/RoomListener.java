/*
 * Re-exposes every PkRoomListener event group under its own name. Each nested interface only
 * extends its PkRoomListener counterpart and adds nothing, so a class that implements either name
 * is also a member of that PkRoomListener group.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

/**
 * The room event groups as the PK panel names them: the same groups as PkRoomListener's, which the
 * room (VertRoomDispatcher) hands its events to.
 */
public interface RoomListener extends PkRoomListener {

	interface PopupCallback extends PkRoomListener.PopupCallback {
	}

	interface LifecycleListener extends PkRoomListener.LifecycleListener {
	}

	interface PkStateListener extends PkRoomListener.PkStateListener {
	}

	interface MessageListener extends PkRoomListener.MessageListener {
	}

	interface PageListener extends PkRoomListener.PageListener {
	}
}
