/*
 * A plain record of public fields with no logic or checks; status and isRecive are kept as ints,
 * as read.
 */
package com.galmeto.kkcommon.model;

/**
 * One package (包裹) of the user's bag: the order it came from, whether it is received.
 */
public class PackageInfo2 {
    public String orderId;
    public int packageId;
    public int status;
    public int isRecive;
    /** The package's kind: 0 a fan package. */
    public int type;
}
