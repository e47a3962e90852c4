/*
 * parse reads six fields into the single RedPacketInfo made with the parser. A second parse
 * overwrites it, and getRedPacketInfo always returns that same object.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RedPacketInfo;

import org.json.JSONObject;

/**
 * A red packet sent in the room (10010800, 10010898): who sent it, how much and for how many.
 * The info is never null; a message without fields gives an empty one.
 */
public class RoomEventListeners extends BaseParser {
	private final RedPacketInfo redPacketInfo = new RedPacketInfo();

	public RoomEventListeners(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		redPacketInfo.id = redPacketInfo.sendId = readString("sendId");
		// userId, amount and count are clamped at 0, so an amount of -5 becomes 0; state is kept
		// as read.
		redPacketInfo.userId = Math.max(0, readLong("userId"));
		redPacketInfo.senderName = redPacketInfo.nickName = readString("nickname");
		redPacketInfo.amount = Math.max(0, readLong("amount"));
		redPacketInfo.count = Math.max(0, readInt("count"));
		redPacketInfo.state = readInt("state");
	}

	public RedPacketInfo getRedPacketInfo() {
		return redPacketInfo;
	}
}
