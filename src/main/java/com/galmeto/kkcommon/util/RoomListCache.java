/*
 * Holds one shared list of rooms behind synchronized methods: setRooms replaces the contents and
 * getRooms hands out a copy, so callers can neither see a half-written list nor change the held
 * one.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.NearbyActor;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of the room list last shown (its first page), kept so that the room screen can move
 * to the room before or after the one it shows.
 */
public class RoomListCache {
    private static final RoomListCache instance = new RoomListCache();
    private final List<NearbyActor> rooms = new ArrayList<NearbyActor>();

    public static RoomListCache getInstance() {
        return instance;
    }

    /** Keeps a copy of rooms in place of the ones kept before. */
    public synchronized void setRooms(List<NearbyActor> rooms) {
        this.rooms.clear();
        // A null list just leaves the cache empty.
        if (rooms != null) {
            this.rooms.addAll(rooms);
        }
    }

    public synchronized List<NearbyActor> getRooms() {
        return new ArrayList<NearbyActor>(rooms);
    }
}
