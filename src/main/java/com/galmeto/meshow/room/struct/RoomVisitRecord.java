/*
 * A holder of public fields, one per room id, with no logic of its own.
 */
package com.galmeto.meshow.room.struct;

/**
 * The user's visits to a room, as the visit database keeps them: the last visit's time and how
 * many visits the day has seen.
 */
public class RoomVisitRecord {
    public long roomId;
    public long visitTime;
    public int visitCount;
}
