/*
 * Holds whether the push room is in a PK; calling j() clears that flag.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

/** The push room's PK state, as its socket messages leave it: j() ends the PK. */
public class PkStateManager extends BaseRoomManager {
    private boolean pking;

    public void j() {
        pking = false;
    }
}
