/*
 * Plain holder for one user task. Progress is finishTimes over times, so finishTimes 2 with times
 * 5 means two of five done.
 */
package com.galmeto.kkcommon.struct;

/**
 * A user task with its status (0 under way, 1 done and its reward to claim, 2 claimed), reward
 * and progress (finishTimes of times); startTime is when it starts to be listed.
 */
public class TaskInfo {
    public long id;
    public int status;
    public String taskDesc;
    public String taskReward;
    public int goldCoin;
    public int versionCode;
    public int finishTimes;
    public int times;
    public long startTime;
}
