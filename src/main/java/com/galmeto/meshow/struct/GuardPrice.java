/*
 * Four private int fields set through setters, with no getters or logic in this class; orgPrice
 * and nowPrice are stored side by side as given.
 */
package com.galmeto.meshow.struct;

/**
 * A price of a guard level: the period bought, the days given on top, and the original and
 * current price.
 */
public class GuardPrice {
    private int period;
    private int extraDays;
    private int orgPrice;
    private int nowPrice;

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setExtraDays(int extraDays) {
        this.extraDays = extraDays;
    }

    public void setOrgPrice(int orgPrice) {
        this.orgPrice = orgPrice;
    }

    public void setNowPrice(int nowPrice) {
        this.nowPrice = nowPrice;
    }
}
