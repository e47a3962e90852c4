package com.galmeto.kkcommon.struct;

/**
 * A rule of a gold task: stage, times, duration, coins and crit times.
 */
public class ViewRuleInfo {
    public int stageId;
    public int times;
    public int duration;
    public int coinCount;
    public int critTimes;
}
