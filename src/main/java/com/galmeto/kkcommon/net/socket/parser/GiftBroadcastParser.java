/*
 * Reads the room, the gift and the total cost when parse runs; the getters return zeros before
 * that.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A gift told to the room as a broadcast: the room, the gift (giftId, giftType) and what all of
 * it cost (totalPrice). It carries no animation url; the gift list has it.
 */
public class GiftBroadcastParser extends BaseParser {
	private long roomId;
	private int giftId;
	private int giftType;
	private long totalPrice;

	public GiftBroadcastParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		roomId = readLong("roomId");
		giftId = readInt("giftId");
		giftType = readInt("giftType");
		// Only the total is clamped at 0; roomId, giftId and giftType pass through unchanged,
		// negative readings included.
		totalPrice = Math.max(readLong("totalPrice"), 0);
	}

	public long getRoomId() {
		return roomId;
	}

	public int getGiftId() {
		return giftId;
	}

	public int getGiftType() {
		return giftType;
	}

	public long getTotalPrice() {
		return totalPrice;
	}
}
