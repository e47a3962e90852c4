/*
 * Reads the broadcast's fields from the JSON object when parse runs; the public fields hold
 * nothing before that.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A broadcast to every room: its kind (type), text, the link it opens, who sent it and from which
 * room.
 */
public class BroadcastParser extends BaseParser {
	public long type;
	public String content;
	public String link;
	public String senderName;
	public long roomId;

	public BroadcastParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		// Negative readings of type and roomId are clamped to 0, so callers never see a negative
		// value.
		type = Math.max(readLong("type"), 0);
		content = readString("content");
		link = readString("link");
		senderName = readString("senderName");
		roomId = Math.max(readLong("roomId"), 0);
	}
}
