package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/**
 * Base of the socket message parsers: each wraps one message object that has already been
 * decoded. The read helpers give a marker for a missing key (null for strings, -1 for numbers)
 * so a subclass can tell an absent field from a zero one; a null or JSON-null value counts as
 * missing, and so does every key once jsonObject has been cleared.
 */
public abstract class BaseParser {

	protected JSONObject jsonObject;

	protected BaseParser(JSONObject json) {
		this.jsonObject = json;
	}

	private boolean has(String key) {
		return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
	}

	protected String readString(String key) {
		return has(key) ? jsonObject.optString(key) : null;
	}

	protected int readInt(String key) {
		return has(key) ? jsonObject.optInt(key, -1) : -1;
	}

	protected long readLong(String key) {
		return has(key) ? jsonObject.optLong(key, -1) : -1;
	}
}
