/*
 * A plain record of a dan level and its display name.
 */
package com.galmeto.kkcommon.struct;

/** A user's PK dan: its level (1 bronze to 6 king, 0 none) and name. */
public class PkRank {
	public int rankLevel;
	public String rankName;
}
