/*
 * Base for the room's info-panel listener: it stores the visit listener passed at construction for
 * subclasses to use and leaves onPanelOpen to them.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.room.UI.vert.VertRoomListeners;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

/**
 * What the room's info panel tells the room: the panel was opened (the actor's profile). It keeps
 * the room's visit listener it was made with.
 */
public abstract class RoomPanelBase implements VertRoomListeners.InfoListener {
	/**
	 * Final and set once in the constructor; it holds whatever was passed, null included.
	 */
	protected final PkRoomHost.RoomVisitListener visitListener;

	public RoomPanelBase(PkRoomHost.RoomVisitListener listener) {
		visitListener = listener;
	}

	/** The panel was opened. */
	public abstract void onPanelOpen();
}
