/*
 * Plain holder for the popup's room data, whose owner is a full UserInfo.
 */
package com.galmeto.kkcommon.struct;

/** The room info the room-info popup shows: the room's title, notice and owner. */
public class at {
    public long roomId;
    public String title;
    public String notice;
    public UserInfo owner;
}
