/*
 * Copies actorId and roomId as read, with no clamping, so a negative reading passes through to
 * callers.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** A program room's change of actor (10010812): the actor now on and the room. */
public class ChangeProgParser extends BaseParser {
	public long actorId;
	public long roomId;

	public ChangeProgParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		actorId = readLong("actorId");
		roomId = readLong("roomId");
	}
}
