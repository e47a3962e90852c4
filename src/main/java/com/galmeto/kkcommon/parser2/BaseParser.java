/*
 * Subclasses pass the decoded message to the constructor, which stores it under all three
 * protected names, and then call parse to copy fields out through readString, readInt, readLong or
 * the get aliases. Every read goes through source and has, so a single null name makes all reads
 * give the missing marker. clear drops all three references. parseTag is a static helper that
 * needs no parser instance.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/**
 * Base of the socket message parsers: each wraps one message object that has already been
 * decoded. The read helpers give a marker for a missing key (null for strings, -1 for numbers)
 * so a subclass can tell an absent field from a zero one; a null or JSON-null value counts as
 * missing, and so does every key once jsonObject has been cleared.
 * <p>
 * jsonObject, json and jo are three names for the same message object, as different parsers
 * spell it; clearing any one of them (reset, recycle) counts as clearing the message.
 */
public abstract class BaseParser {

	protected JSONObject jsonObject;
	protected JSONObject json;
	protected JSONObject jo;

	protected BaseParser(JSONObject json) {
		this.jsonObject = json;
		this.json = json;
		this.jo = json;
	}

	/** The message, or null once any of its names has been cleared. */
	private JSONObject source() {
		// Only json and jo are tested here, but a null jsonObject comes back as null anyway, so
		// nulling any one name hides the message.
		return json == null || jo == null ? null : jsonObject;
	}

	private boolean has(String key) {
		JSONObject src = source();
		// isNull treats a key holding JSON null as missing, so {"name":null} reads as null rather
		// than as the string "null".
		return src != null && src.has(key) && !src.isNull(key);
	}

	protected String readString(String key) {
		return has(key) ? source().optString(key) : null;
	}

	protected int readInt(String key) {
		// The -1 fallback also covers a value that is present but not a number: {"n":"abc"} reads
		// as -1.
		return has(key) ? source().optInt(key, -1) : -1;
	}

	protected long readLong(String key) {
		return has(key) ? source().optLong(key, -1) : -1;
	}

	/** Same as {@link #readString}: null when the key is missing. */
	protected String getString(String key) {
		return readString(key);
	}

	/** Same as {@link #readInt}: -1 when the key is missing. */
	protected int getInt(String key) {
		return readInt(key);
	}

	/** Same as {@link #readLong}: -1 when the key is missing. */
	protected long getLong(String key) {
		return readLong(key);
	}

	/** The message's tag (its "MsgTag"), or -1 for a null message or one without a tag. */
	public static int parseTag(JSONObject message) {
		// A missing or non-numeric MsgTag gives -1, the same as a null message.
		return message == null ? -1 : message.optInt("MsgTag", -1);
	}

	/** Reads the message's fields; a message whose fields nobody reads has nothing to do. */
	public void parse() {
	}

	/** Lets go of the message: every key reads as missing afterwards. */
	public void clear() {
		jsonObject = null;
		json = null;
		jo = null;
	}
}
