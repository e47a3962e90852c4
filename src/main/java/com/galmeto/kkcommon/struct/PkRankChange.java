/*
 * Reuses RoomHeader and adds each actor's new dan and score change. The fields pair by their first
 * and second prefixes.
 */
package com.galmeto.kkcommon.struct;

/** The two PK actors' ladder dans after a PK, and the points each won or lost. */
public class PkRankChange extends RoomHeader {
    public long firstUserId;
    public int firstRankDan;
    public int firstScore;
    public long secondUserId;
    public int secondRankDan;
    public int secondScore;
}
