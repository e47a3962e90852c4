/*
 * Plain holder for one lucky bag: its id, sender, amount and count.
 */
package com.galmeto.kkcommon.struct;

/** A lucky bag (a red packet of the room): its id, its sender and what it holds. */
public class bm {
    public long id;
    public long senderId;
    public String senderName;
    public long amount;
    public int count;
}
