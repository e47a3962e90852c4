/*
 * A process-wide list guarded by the class lock: add keeps each player once, and releaseAll
 * empties the list and then releases the players outside the lock.
 */
package com.galmeto.kkcommon.media.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the media players the app has open, so that a screen that goes away can let all of them
 * go at once.
 */
public class PlayerManager {

    /** A player that PlayerManager can let go. */
    public interface Player {
        void release();
    }

    private static final List<Player> players = new ArrayList<Player>();

    /** Keeps player until releaseAll. */
    public static synchronized void add(Player player) {
        // contains uses equals, so a player equal to one already kept is not added twice; null is
        // ignored.
        if (player != null && !players.contains(player)) {
            players.add(player);
        }
    }

    /** Releases every kept player and forgets them. */
    public static void releaseAll() {
        List<Player> all;
        synchronized (PlayerManager.class) {
            // Copied and cleared under the lock, then released outside it, so a release that calls
            // add neither changes the list being looped over nor has its new entry wiped by the
            // clear.
            all = new ArrayList<Player>(players);
            players.clear();
        }
        for (Player player : all) {
            player.release();
        }
    }
}
