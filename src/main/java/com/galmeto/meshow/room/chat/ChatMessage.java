package com.galmeto.meshow.room.chat;

import com.galmeto.kkcommon.struct.RankUser;

/**
 * A line of the room's chat that the room's gift panel hands on: a gift sent in the room (who sent
 * count of which gift to whom, the combo hit it is), as the chat shows it.
 */
public class ChatMessage {
    public final RankUser sender;
    public final RankUser receiver;
    public final int giftId;
    public final String giftName;
    public final String unit;
    public final int count;
    /** The combo hit the gift is (1 the first); 0 for a gift sent once. */
    public int hitTimes;

    public ChatMessage(RankUser sender, RankUser receiver, int giftId, String giftName, String unit, int count, int hitTimes) {
        this.sender = sender;
        this.receiver = receiver;
        this.giftId = giftId;
        this.giftName = giftName;
        this.unit = unit;
        this.count = count;
        this.hitTimes = hitTimes;
    }

    public boolean isGiftMessage() {
        return giftId > 0;
    }
}
