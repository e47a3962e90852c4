package com.galmeto.kkcommon.struct;

/**
 * A delayed red packet of the room (message 10040003, or an entry of the room's delayed list),
 * mapped from its fields: it opens at openTime, a server time in ms; systemTime is the server's
 * time when it was told, and each tick of the countdown moves it on by a second.
 */
public class DelayRedPacket implements Comparable<DelayRedPacket> {
    public String sendId;
    public String nickname;
    public long amount;
    public String redName;
    /** The packet's verification code, once the room is told it; empty until then. */
    public String verification;
    public long openTime;
    public long systemTime;
    private boolean ended;

    /** The seconds until it opens (0 once it is due). */
    public long getLeftTime() {
        // Rounds up to whole seconds. With openTime 10000: systemTime 7500 gives (2500+999)/1000 =
        // 3, systemTime 9001 gives 1, and 10000 or later gives 0. A past-due value is clamped by
        // max.
        return Math.max(0, (openTime - systemTime + 999) / 1000);
    }

    public void tickSecond() {
        // Moves the server clock on locally, so the countdown needs no new server time on each
        // tick.
        systemTime += 1000;
    }

    /** Marks it ended before it is due (it was taken off the room's list). */
    public void end() {
        ended = true;
    }

    public boolean isTimeEnd() {
        // A packet ended by end() counts as over even while time is left.
        return ended || systemTime >= openTime;
    }

    /** The one that opens first comes first. */
    @Override
    public int compareTo(DelayRedPacket other) {
        // Long.compare avoids the overflow a subtraction of the two times could cause.
        return Long.compare(openTime, other.openTime);
    }

    @Override
    public String toString() {
        return "DelayRedPacket " + sendId + " of " + nickname + ", " + amount + " opens at " + openTime;
    }
}
