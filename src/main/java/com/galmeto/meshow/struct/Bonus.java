/*
 * Base of the red packet kinds; isDaily and isShar tell the kind by the object's runtime class, so
 * an ActionBonus answers false to both.
 */
package com.galmeto.meshow.struct;

/**
 * A red packet (bonus) of the bonus list: a daily one, a share one or an action one, by its id.
 */
public class Bonus {
    public int id;

    public boolean isDaily() {
        return this instanceof DailyBonus;
    }

    public boolean isShar() {
        return this instanceof SharBonus;
    }
}
