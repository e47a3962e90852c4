/*
 * Plain holder for one gold-task stage; passedTime is counted here, while the other fields come as
 * the server sent them.
 */
package com.galmeto.kkcommon.struct;

/**
 * The user's stage of a room's gold task as the room server sends it (stageId, the stage's time,
 * overTime, state 1 while it counts); passedTime is the seconds counted here since it came.
 */
public class StageInfo {
    public int stageId;
    public int time;
    public int overTime;
    public int state;
    public int passedTime;
}
