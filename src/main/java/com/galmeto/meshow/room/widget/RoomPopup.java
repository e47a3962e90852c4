/*
 * Holds only the listener type through which a popup reports that it was closed.
 */
package com.galmeto.meshow.room.widget;

/**
 * A popup over a room or the main screen.
 */
public class RoomPopup {

    /** Told when the popup is closed. */
    public interface OnRoomPopupListener {
        void onPopupClosed();
    }
}
