package com.galmeto.kkcommon.struct;

/**
 * One gift of a combo (ComboInfo): which gift and how many.
 */
public class ComboItem {
	public int giftId;
	public String giftName;
	public int count;
}
