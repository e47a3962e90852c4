package com.galmeto.kkcommon.struct;

/**
 * A new-user task and the money it rewards.
 */
public class NewUserTask {
    public int taskId;
    public int versionCode;
    public String taskDesc;
    public String taskReward;
    public int money;
    public int status;
}
