/*
 * Adds only the dan's display name to a PkRankUser ladder entry.
 */
package com.galmeto.kkcommon.struct;

/**
 * One row of the ladder ranking chart: a PK actor's ladder entry with the name of their dan.
 */
public class LadderChartItem extends PkRankUser {
    public String gameDanName;
}
