/*
 * Holds at most one player, tagged with the id of the news it plays, and every method locks the
 * class. put replaces the kept player and releases the old one, remove lets go without releasing,
 * and clear releases.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.kkcommon.struct.ServerConfig;

import tv.danmaku.ijk.media.player.KkIMediaPlayer;

/**
 * Keeps one media player alive with the news item it plays, so that another view of the same item
 * (the full-screen player, say) takes the playback over instead of starting again.
 */
public class PlayerCache {

    private static KkIMediaPlayer player;
    private static long newsId;

    /** The kept player, or null. */
    public static synchronized KkIMediaPlayer obtain() {
        return player;
    }

    public static synchronized boolean isCached(ServerConfig news) {
        // A player kept with null news has id 0, so any news whose newsId is 0 then matches.
        return player != null && news != null && news.newsId == newsId;
    }

    /** Keeps player for news; a player kept before is released. */
    public static synchronized void put(KkIMediaPlayer mediaPlayer, ServerConfig news) {
        // Putting the same player again keeps it playing; only a different player ends the old
        // one.
        if (player != null && player != mediaPlayer) {
            player.release();
        }
        player = mediaPlayer;
        newsId = news != null ? news.newsId : 0;
    }

    /** Forgets the player kept for news, without releasing it: its user does that. */
    public static synchronized void remove(ServerConfig news) {
        if (isCached(news)) {
            player = null;
            newsId = 0;
        }
    }

    /** Releases the kept player and forgets it. */
    public static synchronized void clear() {
        if (player != null) {
            player.release();
        }
        player = null;
        newsId = 0;
    }
}
