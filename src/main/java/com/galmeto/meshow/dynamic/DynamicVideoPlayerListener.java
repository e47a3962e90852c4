package com.galmeto.meshow.dynamic;

/**
 * The owner of a list's inline video player: it knows which TextureVideoPlayer plays now and
 * where, and whether videos may play.
 */
public interface DynamicVideoPlayerListener {

    /** The player that plays now, and the position it plays from. */
    void setCurrentPlayer(TextureVideoPlayer player, long position);

    TextureVideoPlayer getCurrentPlayer();

    long getCurrentPosition();

    void pauseCurrentPlayer();

    /** False while a video may not play inline, for instance while a full-screen player shows. */
    boolean isPlayAllowed();

    boolean isFullScreen();

    /** Whether the list has more news to load after the ones it holds; none by default. */
    default boolean hasMoreNews() {
        return false;
    }
}
