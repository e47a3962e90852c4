/*
 * Holds one gift event. Every field is final except hitTimes, and the getters only expose them.
 * The icon is not stored: it is looked up from the gift list on each call.
 */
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

    public RankUser getSender() {
        return sender;
    }

    public RankUser getReceiver() {
        return receiver;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftUnit() {
        return unit;
    }

    public int getGiftCount() {
        return count;
    }

    /** The gift's icon address, as the gift list gives it. */
    public String getGiftIcon() {
        // Asks the GiftManager singleton on every call, so the address comes from whatever gift
        // list is loaded at that moment.
        return com.galmeto.kkcommon.room.gift.GiftManager.getInstance().getGiftIconUrl(giftId);
    }

    public boolean isGiftMessage() {
        // Only a positive gift id counts as a gift; 0 or a negative id marks a message that is not
        // one.
        return giftId > 0;
    }
}
