/*
 * Base for parsers that turn one JSON response string into a numeric result, returned by parse,
 * plus data kept by each subclass. Subclasses that store the parsed object in json let the
 * protected getters read it. Those getters use opt lookups, so a missing key gives 0, an empty
 * string or false instead of throwing. The code and flag fields change only through their setters,
 * and extras is a string-keyed side map that callers can attach.
 */
package com.galmeto.kkcommon.parser;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseParser {

	/**
	 * Starts empty so the getters return defaults before any parse assigns it.
	 */
	protected JSONObject json = new JSONObject();

	/**
	 * Response code
	 */
	private long code;
	private int flag;
	HashMap<String, Object> extras;

	/**
	 * Creates the map on first use, so getExtra returns null until something is put.
	 */
	public void putExtra(String key, Object extra) {
		if (extras == null) {
			extras = new HashMap<String, Object>();
		}

		extras.put(key, extra);
	}

	/**
	 * Leaves the json field untouched. Returns -1 when TagCode is absent, is not a number, or the
	 * string is not valid JSON; the exception is printed, not thrown.
	 */
	protected long parseTagCode(String jsonStr) {
		long result = -1;
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tag = json.getString("TagCode");
				if (tag != null) {
					result = Long.parseLong(tag);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Object getExtra(String key) {
		return extras == null ? null : extras.get(key);
	}

	public abstract long parse(String jsonStr);

	protected int getInt(String key) {
		return json.optInt(key);
	}

	protected int getIntOr(String key, int def) {
		return json.optInt(key, def);
	}

	protected String getString(String key) {
		return json.optString(key);
	}

	protected boolean getBoolean(String key) {
		return json.optBoolean(key);
	}

	protected long getLong(String key) {
		return json.optLong(key);
	}

	protected int getIntFrom(JSONObject json, String key) {
		return json.optInt(key);
	}

	protected boolean getBooleanFrom(JSONObject json, String key) {
		return json.optBoolean(key);
	}

	protected String getStringFrom(JSONObject json, String key) {
		return json.optString(key);
	}

	protected long getLongFrom(JSONObject json, String key) {
		return json.optLong(key);
	}

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	protected BaseParser() {
	}

	public boolean isSuccess() {
		return getCode() == 0;
	}

	/**
	 * What produced this result: the id of its request, or for a Command its type (the flag).
	 */
	public int getResultCode() {
		return getFlag();
	}

	/** The type of this result as callbacks see it: the same as getResultCode(). */
	public int getType() {
		return getResultCode();
	}

	/** Same as getType(). */
	public int getTag() {
		return getType();
	}

	/** Same as getType(). */
	public int getTaskType() {
		return getType();
	}

	/** Same as getCode(). */
	public long getErrorCode() {
		return getCode();
	}
}
