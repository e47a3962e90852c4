package com.galmeto.kkcommon.struct;

/**
 * One row of the ladder ranking chart.
 */
public class LadderChartItem {
    public long userId;
    public int gender;
    public String portrait;
    public String nickname;
    public int ranking;
    public int integral;
    public int gameDan;
    public String gameDanName;
}
