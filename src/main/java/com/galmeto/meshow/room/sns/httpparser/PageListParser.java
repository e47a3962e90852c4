/*
 * Gives the rooms read by RoomListParser2 under the name getPageData, returning whatever getRooms
 * returns.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.struct.NearbyActor;

import java.util.List;

/**
 * A page of a ranking: its users as a room list (roomList).
 */
public class PageListParser extends RoomListParser2 {

    public List<NearbyActor> getPageData() {
        return getRooms();
    }
}
