package com.galmeto.kkcommon.callback;

/**
 * The room screen as the video player sees it; handed to the player through
 * IjkPlayerManager.setCallback/clearCallback and kept by the video view.
 */
public interface RoomCallback {
    /** The room screens of this build are portrait ones. */
    boolean isVertical = true;
}
