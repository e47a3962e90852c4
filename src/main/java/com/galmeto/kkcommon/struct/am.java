/*
 * Plain holder for a gold-task summary: the current stage and the coins earned.
 */
package com.galmeto.kkcommon.struct;

/** The room's gold task as the server sums it up: the stage and the coins got. */
public class am {
    public int stage;
    public long coins;
}
