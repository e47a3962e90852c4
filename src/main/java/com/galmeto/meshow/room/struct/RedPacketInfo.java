/*
 * A holder of public fields in two halves: the sender fields and send time describe the packet,
 * and the receiver fields describe a grab.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.PropInfo;

import java.util.ArrayList;

/**
 * A gift red packet of a room: who sent it and when, and, once grabbed, who got which gifts.
 */
public class RedPacketInfo {
    /**
     * The packet id is a string, unlike the numeric user and gift ids beside it.
     */
    public String redPaperId;

    public long senderId;
    public String senderNickname;
    public String senderPortrait;
    public int senderRichLevel;
    public ArrayList<PropInfo> senderPropList;
    /** The sender's portrait as given in the red packet list. */
    public String portraitPath;
    public long giveTime;

    public long receiverId;
    public String receiverNickname;
    public int giftId;
    public String giftName;
    public int giftCount;
    public String unit;
    public long robTime;
}
