/*
 * Plain data with no logic. MicListPanel reads senderName, giftCount, giftUnit and giftName from
 * it to build each line.
 */
package com.galmeto.meshow.push.model;

/**
 * A gift the actor got, as the bottom bar keeps it for its list (MicListPanel): who sent how many
 * of which gift to whom, and when it came (ms).
 */
public class MicEntry {
    public String senderName;
    public long senderId;
    public String receiverName;
    public long receiverId;
    public int giftId;
    public String giftName;
    public String giftUnit;
    public int giftCount;
    public String giftIcon;
    public long time;
}
