/*
 * Parses a promotion message: parse reads seven keys into private fields of the same names, three
 * for each user and one for the promotion, and the getters return them unchanged. Nothing is
 * checked or combined, so each field holds exactly what its single read gave.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A promotion in the room: the first user (firstUserId, firstName, firstVipType) made the second
 * (secondUserId, secondName, secondVipType) their promotionName.
 */
public class PromotionParser extends BaseParser {
	private long firstUserId;
	private String firstName;
	/**
	 * vip types are kept as raw ints, and no level names are derived from them here.
	 */
	private int firstVipType;
	private long secondUserId;
	private String secondName;
	private int secondVipType;
	private String promotionName;

	public PromotionParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		firstUserId = readLong("firstUserId");
		firstName = readString("firstName");
		firstVipType = readInt("firstVipType");
		secondUserId = readLong("secondUserId");
		secondName = readString("secondName");
		secondVipType = readInt("secondVipType");
		promotionName = readString("promotionName");
	}

	public long getFirstUserId() {
		return firstUserId;
	}

	public String getFirstName() {
		return firstName;
	}

	public int getFirstVipType() {
		return firstVipType;
	}

	public long getSecondUserId() {
		return secondUserId;
	}

	public String getSecondName() {
		return secondName;
	}

	public int getSecondVipType() {
		return secondVipType;
	}

	public String getPromotionName() {
		return promotionName;
	}
}
