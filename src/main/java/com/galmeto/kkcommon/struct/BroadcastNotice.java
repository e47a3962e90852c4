package com.galmeto.kkcommon.struct;

/** The room that the actor broadcasts, as the push room keeps it: the room and its rank place. */
public class BroadcastNotice extends RoomInfo {
    /** The room's place in the live rank. */
    public int ab;
}
