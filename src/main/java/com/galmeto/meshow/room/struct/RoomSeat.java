/*
 * A holder of public fields; the user fields stay empty while nobody sits in the seat.
 */
package com.galmeto.meshow.room.struct;

/**
 * A paid seat of a room: its price and count, and the user sitting there if any.
 */
public class RoomSeat {
    public long price;
    public int count;

    public long userId;
    public String nickname;
    public String portrait;
    public int gender;
    public boolean isMys;
}
