/*
 * A holder of public fields for one gift: its id, name and price.
 */
package com.galmeto.meshow.room.struct;

/**
 * A gift that can be put in a red packet.
 */
public class GiftInfo {
    public int giftId;
    public String giftName;
    public long price;
}
