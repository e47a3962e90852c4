/*
 * Like ComboInfo, it holds two field groups in one class. giftId belongs to both uses: the combo's
 * gift and the PK player's counted gift.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * One gift of a combo (ComboInfo): which gift and how many. As a PK's player: the actor, their
 * score, ladder dan, the gift that counts for them (giftId) and who gave them what (giftRecords).
 */
public class ComboItem {
	public int giftId;
	public String giftName;
	public int count;

	public long userId;
	public String nickname;
	public String avatar;
	public long score;
	public int rankDan;
	public ArrayList<PkGiftRecord> giftRecords;
}
