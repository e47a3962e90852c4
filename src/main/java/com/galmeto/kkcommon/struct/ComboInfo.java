/*
 * One class carries two separate field groups: the gift combo fields and the PK fields. They share
 * no fields and hold no logic. For example, baseCount 10 with item1.count 2 gives an entry count
 * of 12.
 */
package com.galmeto.kkcommon.struct;

/**
 * A combo of gifts (a PK combo): up to two gifts, each with its count, on top of a base count. The
 * gift panel offers each gift as a receiver entry whose count is the base count plus the gift's.
 * As a PK's state (the PK panel's info): the PK, its two players (firstPlayer, secondPlayer), the
 * seconds left of the fight (leftTime: 0 once it is over, the punishment's time) out of totalTime,
 * the punishment's seconds (punishTime) and what is left of it, and the avatars' address prefix.
 */
public class ComboInfo {
	public ComboItem item1;
	public ComboItem item2;
	public int baseCount;

	public long pkId;
	public boolean inPk;
	public ComboItem firstPlayer;
	public ComboItem secondPlayer;
	public long leftTime;
	public long totalTime;
	public long punishTime;
	public long punishLeftTime;
	public String urlPrefix;
}
