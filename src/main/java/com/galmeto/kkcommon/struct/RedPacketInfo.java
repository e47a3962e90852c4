/*
 * Holds a red packet as different sources describe it, so some values appear twice: id mirrors
 * sendId and senderName mirrors nickName. The claims arrive in getRecords when the packet comes
 * from a list, and in getList when it comes alone. Nothing here copies between the aliases, so
 * whoever fills one must also fill the other.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * A red packet with its sender and claims.
 */
public class RedPacketInfo {
    public String sendId;
    /** The packet's id as the grab popup keeps it (the same as sendId). */
    public String id;
    /** The sender's nickname as the grab popup shows it (the same as nickName). */
    public String senderName;
    /** The packet's verification code, once the room is told it. */
    public String code;
    public String redName;
    /** The grabber's balance after a grab. */
    public long userMoney;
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
    /**
     * getAmount is a field, not a method, despite its name.
     */
    public long getAmount;
    public long money;
    /** claims, as read from a red packet list */
    public ArrayList<RedPacketGetRecord> getRecords;
    /** claims, as read from a single red packet */
    public ArrayList<RedPacketGetRecord> getList;
}
