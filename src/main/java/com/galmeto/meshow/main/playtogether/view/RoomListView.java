/*
 * Implemented by a screen to receive a category's doll rooms, or a failure code, from
 * RoomListRequester.
 */
package com.galmeto.meshow.main.playtogether.view;

import com.galmeto.meshow.struct.DollRoomBean;

/**
 * The doll (claw machine) rooms of a category (RoomListRequester).
 */
public interface RoomListView {
    void onRoomListLoaded(DollRoomBean rooms);

    void onRequestFailed(long code);
}
