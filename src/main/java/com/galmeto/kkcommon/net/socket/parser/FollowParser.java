/*
 * Keeps only the notice text, read when parse runs; getContent returns null before that.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** A follow notice of the room (someone followed the actor): its text. */
public class FollowParser extends BaseParser {
	private String content;

	public FollowParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		content = readString("content");
	}

	public String getContent() {
		return content;
	}
}
