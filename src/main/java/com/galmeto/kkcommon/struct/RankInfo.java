/*
 * A plain record with no logic, and all four values default to zero.
 */
package com.galmeto.kkcommon.struct;

/**
 * A user's PK rank: dan level, points, PK count and winning rate.
 */
public class RankInfo {
    public int danLevel;
    public long integral;
    public long time;
    public int winningRate;
}
