/*
 * Holds one season's id, name, remaining time and gold pool; isOver reads only the remaining time.
 */
package com.galmeto.kkcommon.struct;

public class SeasonInfo {
    public long seasonId;
    public String seasonName;
    public long remainingTime;
    public long goldPool;

    /** The season has ended when no time of it remains. */
    public boolean isOver() {
        return remainingTime <= 0;
    }
}
