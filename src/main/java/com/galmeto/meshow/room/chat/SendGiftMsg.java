/*
 * Carries one gift event for the gift line, along with the listener that hears the final count.
 * Every field is fixed at construction except the click listener, which is set afterwards. onShown
 * works out the total that the line ended on and passes it to the listener with the gift id.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.kkcommon.room.chat.MessageItem;
import com.galmeto.kkcommon.struct.RankUser;

/**
 * A gift sent in the room, as the room's gift line plays it: who sent what to whom, how many and
 * how many hits; the listener hears when the line's count has run to its end, and a tap on a name
 * goes to the chat's listener.
 */
public class SendGiftMsg {
    /** Hears that the gift line showed its last count (endNum) of the gift. */
    public interface Listener {
        void a(int endNum, int giftId);
    }

    public final Context context;
    public final Listener listener;
    public final RankUser sender;
    public final int giftId;
    public final RankUser receiver;
    public final String giftName;
    public final String unit;
    public final int count;
    public final int hitTimes;
    public final long price;
    public final String picture;
    public final int giftType;
    /**
     * Set after construction through setClickListener; null until then.
     */
    private MessageItem.OnItemClickListener clickListener;

    public SendGiftMsg(Context context, Listener listener, RankUser sender, int giftId, RankUser receiver, String giftName,
            String unit, int count, int hitTimes, long price, String picture, int giftType) {
        this.context = context;
        this.listener = listener;
        this.sender = sender;
        this.giftId = giftId;
        this.receiver = receiver;
        this.giftName = giftName;
        this.unit = unit;
        this.count = count;
        this.hitTimes = hitTimes;
        this.price = price;
        this.picture = picture;
        this.giftType = giftType;
    }

    public void setClickListener(MessageItem.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** The line ran to its end: the listener hears the last count. */
    public void onShown() {
        // With a null listener nothing waits for the end, so nothing is reported.
        if (listener != null) {
            // The end count is count times hits, with 0 or negative hits treated as 1. Count 10
            // with 3 hits gives 30; count 10 with 0 hits gives 10.
            listener.a(count * Math.max(1, hitTimes), giftId);
        }
    }
}
