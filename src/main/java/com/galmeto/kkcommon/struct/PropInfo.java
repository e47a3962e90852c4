package com.galmeto.kkcommon.struct;

/**
 * A prop (道具) and how many of it are held / how long it has left.
 */
public class PropInfo {
    public long propId;
    public String name;
    public String unit;
    public int count;
    public String icon;
    public long leftTime;
}
