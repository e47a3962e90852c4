/*
 * Process-wide static flags, both false at start, that any code may read or set.
 */
package com.galmeto.meshow.room.config;

/**
 * How the room shows now: in landscape, or as a playback (a replay) rather than live.
 */
public class RoomConfig {
    public static boolean isLandscape = false;
    public static boolean isPlaybackMode = false;
}
