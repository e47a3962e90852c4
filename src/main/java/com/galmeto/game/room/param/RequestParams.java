/*
 * Holds the stream-source choice, whose constant names are matched against RoomColumn.PayInfo.
 */
package com.galmeto.game.room.param;

/**
 * What the game room's requests are sent with.
 */
public class RequestParams {
    /** Where a room list's streams come from: the list's pay info (RoomColumn.PayInfo) of that name. */
    public enum RequestSource {
        API, CDN_HAVE
    }
}
