/*
 * A holder of public fields; count is a plain int with no range check.
 */
package com.galmeto.meshow.room.struct;

/** A prop the user holds (a horn, say): its id and how many. */
public class PropItem {
	public long id;
	public int count;
}
