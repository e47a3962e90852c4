/*
 * Turns JSON text into an instance of a given class through one shared Gson, giving null instead
 * of throwing when the text is empty or does not parse.
 */
package com.galmeto.kkcommon.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Maps JSON text onto model classes with Gson, field names as in the JSON.
 */
public class JsonUtil {

	private static final String TAG = "JsonUtil";

	private static final Gson gson = new Gson();

	/**
	 * Returns null for empty text, a null class, or text that does not fit the class.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (TextUtils.isEmpty(json) || clazz == null) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			// JsonParseException also covers Gson's syntax errors, so malformed text ends here and
			// is logged.
			Logger.error(TAG, "fromJson " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}
}
