/*
 * The entry context is held in static fields, so a single value is shared app-wide and each new
 * room entry overwrites the last.
 */
package com.galmeto.meshow.room.source;

/**
 * Where the user entered the room now opening from, for the room screen and its reports.
 */
public class RoomSource {
    /** The entry path; 0 is a new user's guided entry. */
    public static int enterType;
    /** The room's place in the list it was opened from; position is its other name. */
    public static int listPosition;
    /**
     * Nothing here keeps this equal to listPosition, so whoever sets one sets the other.
     */
    public static int position;
}
