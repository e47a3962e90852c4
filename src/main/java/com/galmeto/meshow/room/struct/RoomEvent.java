package com.galmeto.meshow.room.struct;

/**
 * An event of the room's rank panel, told to its listener; no built code reads its fields yet.
 */
public class RoomEvent {
}
