package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * A red packet with its sender and claims.
 */
public class RedPacketInfo {
    public String sendId;
    /** The message tag it came with: 10010800 or 10010898. */
    public int msgTag;
    public long userId;
    public int gender;
    public String nickName;
    public String portraitOriginal;
    public String portrait1280;
    public String portrait256;
    public String portrait128;
    public String portrait48;
    public long amount;
    public int count;
    public int state;
    public long dtime;
    public long getAmount;
    public long money;
    /** claims, as read from a red packet list */
    public ArrayList<RedPacketGetRecord> getRecords;
    /** claims, as read from a single red packet */
    public ArrayList<RedPacketGetRecord> getList;
}
