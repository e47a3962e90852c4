/*
 * Keeps the run limit of an item; subclasses and their creators set it through setMarqueeMaxCount.
 */
package com.galmeto.kkcommon.room.flyway;

/**
 * An item running across the room's flyway (跑马灯); it runs at most marqueeMaxCount times,
 * 0 meaning no repeat limit was given.
 */
public abstract class FlywayItem {
    private int marqueeMaxCount;

    public void setMarqueeMaxCount(int marqueeMaxCount) {
        this.marqueeMaxCount = marqueeMaxCount;
    }
}
