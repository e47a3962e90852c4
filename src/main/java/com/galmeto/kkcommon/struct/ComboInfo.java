package com.galmeto.kkcommon.struct;

/**
 * A combo of gifts (a PK combo): up to two gifts, each with its count, on top of a base count. The
 * gift panel offers each gift as a receiver entry whose count is the base count plus the gift's.
 */
public class ComboInfo {
	public ComboItem item1;
	public ComboItem item2;
	public int baseCount;
}
