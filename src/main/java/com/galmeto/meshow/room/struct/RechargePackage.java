/*
 * A holder of two public int codes, both 0 until they are set.
 */
package com.galmeto.meshow.room.struct;

/**
 * The user's first-recharge package: its state and its kind, as the settings keep them.
 */
public class RechargePackage {
    public int status;
    public int type;
}
