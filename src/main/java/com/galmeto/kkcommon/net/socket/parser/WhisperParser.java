/*
 * Adds no fields or parsing to MessageParser; only the class differs, so a whisper can be handled
 * as its own type.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.MessageParser;

import org.json.JSONObject;

/**
 * A whisper in the room: a chat message (the same keys as MessageParser's) that only its sender
 * and receiver see.
 */
public class WhisperParser extends MessageParser {
	public WhisperParser(JSONObject json) {
		super(json);
	}
}
