/*
 * Keeps one lazily created instance that records, through pause and resume, whether the room's
 * player was asked to pause.
 */
package com.galmeto.kkcommon.room.player;

/**
 * The player of the live room that keeps playing behind other screens. A screen that plays media
 * of its own pauses it while it shows and resumes it when it goes away.
 */
public class RoomPlayerManager {

    private static RoomPlayerManager instance;

    /**
     * Repeated pause or resume calls just set the same value again; nothing counts them.
     */
    private boolean paused;

    public static synchronized RoomPlayerManager getInstance() {
        if (instance == null) {
            instance = new RoomPlayerManager();
        }
        return instance;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
