/*
 * Holds the single callback the room-info popup fires when the user leaves from it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

/** The room-info popup's listeners. */
public interface RoomInfoPopupListeners {

    /** Told that the user leaves the room from the popup. */
    interface a_2 {
        void a();
    }
}
