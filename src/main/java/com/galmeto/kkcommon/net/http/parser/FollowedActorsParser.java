/*
 * Renames the results of RoomListParser2: getActors returns getRooms, and getFollowCount returns
 * getRoomTotal. It does no parsing of its own.
 */
package com.galmeto.kkcommon.net.http.parser;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.struct.NearbyActor;

import java.util.ArrayList;

/**
 * The signed-in user's followed actors who are live: a room list whose total is how many of them
 * there are.
 */
public class FollowedActorsParser extends RoomListParser2 {

    public ArrayList<NearbyActor> getActors() {
        return getRooms();
    }

    public int getFollowCount() {
        return getRoomTotal();
    }
}
