/*
 * Holds one listener for banner updates; stop and release both drop it, so no one is told anything
 * until setListener is called again.
 */
package com.galmeto.meshow.room;

import com.galmeto.kkcommon.room.RankFetcher;

/**
 * The gift popup's banner (the room's current activity): the listener hears when it changes.
 * Stopped or released, it tells no one any more.
 */
public class BannerManager {

    public interface BannerListener {
        void onBannerUpdate();
    }

    /**
     * Null until setListener, and null again after stop or release.
     */
    private BannerListener listener;

    /** The banner of the room that room is. */
    public BannerManager(RankFetcher room) {
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void stop() {
        listener = null;
    }

    public void release() {
        stop();
    }
}
