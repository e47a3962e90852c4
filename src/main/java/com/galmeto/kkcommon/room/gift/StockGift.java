/*
 * Adds a stock count to a gift: setCount writes the number that getStock reads back.
 */
package com.galmeto.kkcommon.room.gift;

/**
 * A gift the user holds in stock, with how many are left.
 */
public class StockGift extends Gift {
    private long count;

    public void setCount(long count) {
        this.count = count;
    }

    /** How many the user has left. */
    public long getStock() {
        return count;
    }
}
