/*
 * A plain pair of a user id and a score, set through the constructor. Both fields stay public and
 * writable.
 */
package com.galmeto.kkcommon.struct;

/** One side of a PK as its punishment shows it: the actor and their score. */
public class PkUserInfo {
    public long userId;
    public long score;

    public PkUserInfo(long userId, long score) {
        this.userId = userId;
        this.score = score;
    }
}
