/*
 * Plain holder for a pushed room message. roomId, roomSource and screenType tell which room it
 * points to, and propList stays null until it is set.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * A message pushed into a room: who sent it, where it points to and the sender's props.
 */
public class RoomMsgInfo {
    public int type;
    public String nickname;
    public String content;
    public long userId;
    public long roomId;
    public int roomSource;
    public int screenType;
    public String portrait;
    public int richLevel;
    public ArrayList<PropInfo> propList;
}
