/*
 * Reads one gift event into private fields when parse runs, for the getters to hand out. Unlike
 * the chat gift parser, it always builds both the sender and the receiver, whatever their ids, and
 * only the sender gets a rich level.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/**
 * A gift sent in the room (10010208), as everyone in the room gets it: the room, who sent it
 * (sUserId, sNickname, sRichLevel; isMys when they hide) to whom (dUserId, dNickname), the gift
 * (giftId, giftName, unit, giftType, sendPrice, gifUrl of its animation, none for a gift without
 * one), how many (giftCount), the combo hit it is (hitTimes) and its result (40000404: the sender
 * is not signed in).
 */
public class RoomGiftParser extends BaseParser {
	private long roomId;
	private RankUser sender;
	private RankUser receiver;
	private boolean hidden;
	private int giftId;
	private String giftName;
	private String unit;
	private int giftType;
	private long price;
	private String gifUrl;
	private int count;
	private int hitTimes;
	private int result;

	public RoomGiftParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		roomId = readLong("roomId");
		// Built even when sUserId is missing, so getSender is non-null after parse; callers should
		// check the id, not the object.
		sender = new RankUser(readLong("sUserId"), readString("sNickname"));
		sender.setRichLevel(Math.max(readInt("sRichLevel"), 0));
		receiver = new RankUser(readLong("dUserId"), readString("dNickname"));
		// Only an isMys of exactly 1 hides the sender; 0, 2 or a missing key all show them.
		hidden = readInt("isMys") == 1;
		giftId = readInt("giftId");
		giftName = readString("giftName");
		unit = readString("unit");
		giftType = readInt("giftType");
		// sendPrice is per gift, so 10 gifts at price 5 cost 50 in all.
		price = Math.max(readLong("sendPrice"), 0);
		gifUrl = readString("gifUrl");
		count = Math.max(readInt("giftCount"), 0);
		hitTimes = Math.max(readInt("hitTimes"), 0);
		// Clamped at 0 like the counts; a result of 40000404 passes through unchanged.
		result = Math.max(readInt("result"), 0);
	}

	public long getRoomId() {
		return roomId;
	}

	public RankUser getSender() {
		return sender;
	}

	public RankUser getReceiver() {
		return receiver;
	}

	public boolean isHidden() {
		return hidden;
	}

	public int getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getUnit() {
		return unit;
	}

	public int getGiftType() {
		return giftType;
	}

	/** The price of one gift. */
	public long getPrice() {
		return price;
	}

	public String getGifUrl() {
		return gifUrl;
	}

	public int getCount() {
		return count;
	}

	public int getHitTimes() {
		return hitTimes;
	}

	public int getResult() {
		return result;
	}
}
