/*
 * Built only from a DateChoice, it copies from, to and total into userId, targetId and value.
 */
package com.galmeto.kkcommon.struct;

/**
 * One pick of a date room's picking round: the guest who picked (userId), the one picked
 * (targetId), and how many picked that one (value). It is a choice of the choose result
 * (DateChoice) as the seats read it.
 */
public class PickInfo {
    public long userId;
    public long targetId;
    public int value;

    /**
     * The constructor reads the choice's fields directly, so a null choice throws
     * NullPointerException.
     */
    public PickInfo(DateChoice choice) {
        userId = choice.from;
        targetId = choice.to;
        value = choice.total;
    }
}
