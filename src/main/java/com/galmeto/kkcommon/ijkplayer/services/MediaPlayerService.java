/*
 * The player sits in a static field, shared across the process and not tied to any service
 * instance. onBind returns null, so the service cannot be bound.
 */
package com.galmeto.kkcommon.ijkplayer.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.KkIMediaPlayer;

/**
 * Holds the media player that goes on playing while no video view shows it (the room left for
 * another screen). IjkPlayerManager sends start/pause to it when it has no view, and clears it
 * when the player is released.
 */
public class MediaPlayerService extends Service {

    private static KkIMediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Keeps the given player; one kept before it is released (unless it is the same player).
     * Null releases the kept one and keeps none.
     */
    public static synchronized void setMediaPlayer(KkIMediaPlayer player) {
        // Holding A, passing B releases A and keeps B. Passing A again keeps A without releasing
        // it. Passing null releases A and keeps nothing.
        if (mediaPlayer != null && mediaPlayer != player) {
            mediaPlayer.release();
        }
        mediaPlayer = player;
    }

    /** The kept player, or null. */
    public static synchronized KkIMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
