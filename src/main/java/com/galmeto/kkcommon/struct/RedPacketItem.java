package com.galmeto.kkcommon.struct;

/**
 * One red packet of the room's list: its id, its sender and its state.
 */
public class RedPacketItem {
    public String sendId;
    public long userId;
    public String nickname;
    public int state;
}
