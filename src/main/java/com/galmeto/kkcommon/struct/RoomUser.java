package com.galmeto.kkcommon.struct;

/**
 * The user's own standing in a room, as the app keeps it for the room; the bottom bar only asks
 * whether there is one. No built code reads its fields yet.
 */
public class RoomUser {
}
