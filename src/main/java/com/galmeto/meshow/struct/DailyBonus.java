/*
 * Decides readiness against the device clock, so needsTimer turns false on its own once readyTime
 * has passed; createNext copies id and openKey into a packet one level up.
 */
package com.galmeto.meshow.struct;

/**
 * A daily red packet: its level, the key that opens it and when it can be opened (readyTime,
 * epoch milliseconds). The timer counts down to readyTime while it runs.
 */
public class DailyBonus extends Bonus implements Comparable<DailyBonus> {
    public int level;
    public String openKey;
    public long readyTime;
    private boolean timerRunning;

    public boolean isReady() {
        return System.currentTimeMillis() >= readyTime;
    }

    public boolean needsTimer() {
        return !isReady();
    }

    public void startTimer() {
        timerRunning = true;
    }

    public void stopTimer() {
        timerRunning = false;
    }

    /** The packet of the next level, ready remainingTime seconds from now. */
    public DailyBonus createNext(long remainingTime) {
        DailyBonus next = new DailyBonus();
        next.id = id;
        next.level = level + 1;
        next.openKey = openKey;
        // remainingTime is in seconds: 90 gives a readyTime 90000 ms after now.
        next.readyTime = System.currentTimeMillis() + remainingTime * 1000;
        return next;
    }

    /** Lower levels first, then the one ready first. */
    @Override
    public int compareTo(DailyBonus other) {
        if (level != other.level) {
            // Level decides first, so a level-1 packet ready later still sorts before a level-2
            // packet ready now; equal levels fall through to readyTime.
            return level < other.level ? -1 : 1;
        }
        return Long.compare(readyTime, other.readyTime);
    }
}
