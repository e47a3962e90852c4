/*
 * Returns false by default; a subclass that consumes the back tap overrides handleBackClick to
 * return true.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

/**
 * The view of a room's visit presenter (RoomVisitManager): a part of the room's root, which a
 * back tap goes past unless the view takes it.
 */
public class BaseVisitView extends BaseVertView {

	/** A back tap on the room: true when the view took it. */
	public boolean handleBackClick() {
		return false;
	}
}
