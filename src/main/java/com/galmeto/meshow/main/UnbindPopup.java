/*
 * Keeps a playing flag that resume sets and pause or release clears. Once released, resume can no
 * longer set the flag.
 */
package com.galmeto.meshow.main;

/**
 * The main screen's control of the room audio that goes on playing after a room is left (back
 * play): the screen pauses it while it is hidden and resumes it when it shows again.
 */
public class UnbindPopup {

    private boolean playing;
    private boolean released;

    public void resume() {
        // After release this check keeps the flag false for good.
        if (!released) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        // released is never cleared, so the object cannot be used again after this.
        released = true;
    }
}
