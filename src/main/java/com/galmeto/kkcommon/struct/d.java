/*
 * Plain holder for one multi-mic seat; a starts as true, so a new seat reads as empty.
 */
package com.galmeto.kkcommon.struct;

/** A seat of the multi-mic room: whether it is empty (a), whether it is the host's (c), and its user (e). */
public class d {
    public boolean a = true;
    public boolean c;
    public RankUser e;
}
