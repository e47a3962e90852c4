/*
 * A plain pairing of a PK id with the two room members taking part.
 */
package com.galmeto.kkcommon.struct;

/** A PK of two rooms: the actor who asked (fromUser) and the one who answered (toUser). */
public class PkInfo {
    public long pkId;
    public RoomMember fromUser;
    public RoomMember toUser;
}
