/*
 * A process-wide, synchronized map from room id to a stream address with the time it was stored.
 * put stamps each address with the current time, and contains checks its age and removes an
 * expired entry, which is why callers ask contains before get. MAX_AGE is 5 × 60 × 1000 = 300000
 * ms.
 */
package com.galmeto.kkcommon.room;

import java.util.HashMap;
import java.util.Map;

/**
 * Stream addresses of rooms seen lately, so that entering a room again can start its video at
 * once instead of asking for a preview address first. Filled from the room address the socket
 * sends (RoomUrlInfo.process). Stream addresses carry keys that run out, so an entry is kept only
 * for MAX_AGE.
 */
public class RoomCache {

    /** How long a room's address is used, in milliseconds. */
    static final long MAX_AGE = 5 * 60 * 1000L;

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static RoomCache instance;

    private final Map<Long, Entry> entries = new HashMap<Long, Entry>();

    public static synchronized RoomCache getInstance() {
        if (instance == null) {
            instance = new RoomCache();
        }
        return instance;
    }

    /** One room's address and when it was stored. */
    public static class Entry {
        public final String url;
        final long time;

        Entry(String url, long time) {
            this.url = url;
            this.time = time;
        }
    }

    /** True when a fresh address of the room is kept; an old one is dropped here. */
    public synchronized boolean contains(long roomId) {
        Entry entry = entries.get(roomId);
        if (entry == null) {
            return false;
        }
        // Only an age strictly above MAX_AGE expires: an entry stored at time t is still valid at
        // t + 300000 and removed at t + 300001.
        if (System.currentTimeMillis() - entry.time > MAX_AGE) {
            entries.remove(roomId);
            return false;
        }
        return true;
    }

    /** The kept entry of the room, or null; ask contains() first. */
    public synchronized Entry get(long roomId) {
        // Does not check the age; an expired entry is returned until contains removes it or put
        // replaces it.
        return entries.get(roomId);
    }

    /** Keeps the room's address; an empty address drops what was kept. */
    public synchronized void put(long roomId, String url) {
        // A null or empty address removes the room's entry instead of storing one that cannot be
        // played.
        if (url == null || url.length() == 0) {
            entries.remove(roomId);
        } else {
            // Replacing an entry starts its five-minute lifetime again.
            entries.put(roomId, new Entry(url, System.currentTimeMillis()));
        }
    }
}
