/*
 * Adds no fields or parsing to MessageParser; only the class differs, so a chat message can be
 * handled as this type.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.MessageParser;

import org.json.JSONObject;

/**
 * A text message in the room: a chat message (the same keys as MessageParser's) that the game
 * room's danmaku shows as it is, whatever its chat type.
 */
public class TextMessageParser extends MessageParser {
	public TextMessageParser(JSONObject json) {
		super(json);
	}
}
