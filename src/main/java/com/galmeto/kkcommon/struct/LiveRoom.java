/*
 * A plain holder of a listed room's actor id, poster address and room mode.
 */
package com.galmeto.kkcommon.struct;

/**
 * A live room of the live room list: its actor, poster and mode (2: a room that has no poster to show).
 */
public class LiveRoom {
    public long userId;
    public String poster;
    public int roomMode;
}
