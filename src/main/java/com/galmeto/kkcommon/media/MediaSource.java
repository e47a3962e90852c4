package com.galmeto.kkcommon.media;

/**
 * The data a room's player plays, as a RoomRequestHandler creates it.
 */
public interface MediaSource {
}
