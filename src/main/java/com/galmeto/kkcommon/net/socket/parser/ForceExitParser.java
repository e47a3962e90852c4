/*
 * Copies the notice's tag, texts and button addresses out of the JSON object when parse runs.
 * Every getter returns the stored value, which is null or 0 before parse.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * The room server puts the user out of the room: why (tag; 17 ends the session), the notice's
 * title and text, and its buttons (text and the address each opens).
 */
public class ForceExitParser extends BaseParser {
	private int tag;
	private String title;
	private String message;
	private String positiveText;
	private String positiveUrl;
	private String cancelText;
	private String cancelUrl;

	public ForceExitParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		// Read without clamping, so any value the server sends, 17 included, reaches getTag
		// unchanged.
		tag = readInt("tag");
		title = readString("title");
		// The text comes from the content key, not from a key named message.
		message = readString("content");
		positiveText = readString("positiveText");
		positiveUrl = readString("positiveUrl");
		cancelText = readString("cancelText");
		cancelUrl = readString("cancelUrl");
	}

	public int getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getPositiveText() {
		return positiveText;
	}

	public String getPositiveUrl() {
		return positiveUrl;
	}

	public String getCancelText() {
		return cancelText;
	}

	public String getCancelUrl() {
		return cancelUrl;
	}
}
