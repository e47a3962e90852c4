/*
 * Adds nothing to SendGiftParser; it only gives this tag's parser a class of its own.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.net.socket.parser.SendGiftParser;

import org.json.JSONObject;

/**
 * A gift sent in the room (10010208): see RoomGiftParser and SendGiftParser.
 */
public class Tag10010208Parser extends SendGiftParser {

	public Tag10010208Parser(JSONObject json) {
		super(json);
	}
}
