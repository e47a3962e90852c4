/*
 * A holder of public fields; when state is 0, the car, owner and time fields carry nothing to
 * show.
 */
package com.galmeto.meshow.room.struct;

/**
 * A parking spot of a room. State 0 is an empty spot; otherwise the car parked there, its owner,
 * when it was parked and what it costs to take the spot.
 */
public class ParkInfo {
    public int state;
    public int parkPrice;
    public int priceIncrement;
    public long userId;
    public String nickname;
    public long doTime;
    public String carName;
    public long carPrice;
    public String carPhotoUrl;
    public String carIconUrl;
}
