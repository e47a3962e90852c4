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
}
