/*
 * parse copies the content field into message. getMessage returns null until parse has run, and
 * after that whatever readString returned.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A system notice for the room (30000001): its text.
 */
public class SystemMessageParser extends BaseParser {
	private String message;

	public SystemMessageParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		message = readString("content");
	}

	public String getMessage() {
		return message;
	}
}
