/*
 * A holder of public fields. amount and avatarUrl repeat total and portrait under other names, so
 * a reader must use the pair its list fills.
 */
package com.galmeto.meshow.room.struct;

/**
 * A user row of a room ranking: who, which level is shown (actor or rich) and the ranked total.
 */
public class RankItem {
    public long userId;
    public String nickname;
    public String portrait;
    public int level;
    public long total;
    public int gender;
    /** The total as the room's rank lists give it (the room's own lists read amount, not total). */
    public long amount;
    /** The user's picture in the room's rank lists. */
    public String avatarUrl;
}
