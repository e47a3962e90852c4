/*
 * The calls a controller uses to drive a player (start, resume, pause, seek, release) and to read
 * its state, duration and current position.
 */
package com.galmeto.meshow.dynamic;

/**
 * What a video controller may do with the player it controls, and the states it can ask about.
 */
public interface PlaybackControl {

    void start();

    void resume();

    void pause();

    void seekTo(long pos);

    void release();

    boolean isIdle();

    boolean isBuffering();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    long getDuration();

    long getCurrentPosition();
}
