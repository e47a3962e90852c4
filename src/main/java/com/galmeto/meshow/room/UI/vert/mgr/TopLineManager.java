/*
 * A single switch for showing or hiding the room's top line.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

/** The room's top line (the actor's info at the top of the room): shown or hidden. */
public interface TopLineManager {
	void setVisible(boolean visible);
}
