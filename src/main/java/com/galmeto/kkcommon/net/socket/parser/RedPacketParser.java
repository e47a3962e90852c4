/*
 * Reads the packet's count, amount, sender name and kind when parse runs. Every number is clamped
 * with Math.max, so none is negative, while senderName is kept as read.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A red packet sent in the room, as the chat shows it: how many packets (count), the money in them
 * (amount), who sent them (senderName) and the packet's kind (packetType).
 */
public class RedPacketParser extends BaseParser {
	public int count;
	public long amount;
	public String senderName;
	public int packetType;

	public RedPacketParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		count = Math.max(readInt("count"), 0);
		amount = Math.max(readLong("amount"), 0);
		senderName = readString("senderName");
		packetType = Math.max(readInt("packetType"), 0);
	}
}
