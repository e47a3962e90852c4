/*
 * Each call has a default that hands over to its other name. An owner that overrides one of each
 * pair gets the other for free, but one that overrides neither makes the two call each other until
 * the stack overflows. The position, pause and flag defaults build on getPlayer, and fall back to
 * 0, to doing nothing or to false when no player is set.
 */
package com.galmeto.meshow.dynamic;

/**
 * The owner of a list's inline video player: it knows which TextureVideoPlayer plays now and
 * which item it plays, and whether videos may play. The lists name its calls in two ways
 * (setCurrentPlayer/setPlayer, getCurrentPlayer/getPlayer, isPlayAllowed/canPlayInList): an owner
 * writes one of each pair, and the other hands on to it.
 */
public interface DynamicVideoPlayerListener {

    /** The player that plays now, and the item (or position) it plays. */
    default void setCurrentPlayer(TextureVideoPlayer player, long position) {
        // The long is passed on unchanged, whether the caller means a position or an item id.
        setPlayer(player, position);
    }

    default void setPlayer(TextureVideoPlayer player, long playingId) {
        setCurrentPlayer(player, playingId);
    }

    default TextureVideoPlayer getCurrentPlayer() {
        return getPlayer();
    }

    default TextureVideoPlayer getPlayer() {
        return getCurrentPlayer();
    }

    default long getCurrentPosition() {
        TextureVideoPlayer player = getPlayer();
        // With no player the position is 0 instead of a null dereference.
        return player != null ? player.getCurrentPosition() : 0;
    }

    /** The id of the item that plays; 0 when none. */
    default long getPlayingId() {
        return 0;
    }

    default void pauseCurrentPlayer() {
        TextureVideoPlayer player = getPlayer();
        // With no player there is nothing to pause.
        if (player != null) {
            player.pause();
        }
    }

    /** Releases the player that plays, and forgets it. */
    default void releasePlayer() {
    }

    /** False while a video may not play inline, for instance while a full-screen player shows. */
    default boolean isPlayAllowed() {
        return canPlayInList();
    }

    default boolean canPlayInList() {
        return isPlayAllowed();
    }

    /**
     * Off by default; an owner that shows full screen overrides it.
     */
    default boolean isFullScreen() {
        return false;
    }

    /** Whether this is the player of an item's detail (rather than of a list). */
    default boolean isDetailPlayer() {
        return false;
    }

    /** Whether the list has more news to load after the ones it holds; none by default. */
    default boolean hasMoreNews() {
        return false;
    }
}
