/*
 * Plain holder for one gold-task stage rule; it shares stageId with StageInfo.
 */
package com.galmeto.kkcommon.struct;

/**
 * A stage of a room's gold task: the seconds to watch (needTime), the coins it gives (money) and
 * their multiple.
 */
public class ViewRuleInfo {
    public int stageId;
    public int times;
    public int needTime;
    public int money;
    public int multiple;
}
