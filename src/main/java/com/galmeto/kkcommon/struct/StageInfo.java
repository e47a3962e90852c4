package com.galmeto.kkcommon.struct;

public class StageInfo {
    public int stageId;
    public int time;
    public int overTime;
    public int state;
}
