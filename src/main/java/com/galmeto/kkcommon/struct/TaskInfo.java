package com.galmeto.kkcommon.struct;

/**
 * A user task with its status, reward and progress.
 */
public class TaskInfo {
    public long taskId;
    public int status;
    public String taskDesc;
    public String taskReward;
    public int goldCoin;
    public int versionCode;
    public int finishTimes;
    public int times;
}
