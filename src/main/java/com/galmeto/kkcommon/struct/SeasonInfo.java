package com.galmeto.kkcommon.struct;

public class SeasonInfo {
    public long seasonId;
    public String seasonName;
    public long remainingTime;
    public long goldPool;
}
