package com.galmeto.meshow.room.UI.vert.mgr;

import android.support.v4.app.Fragment;

/** The push room's system messages, shown over the room of the fragment. */
public class cf extends BaseRoomManager {
    private final Fragment fragment;

    public cf(Fragment fragment) {
        this.fragment = fragment;
    }
}
