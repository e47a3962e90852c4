/*
 * A singleton, made on first request, that tests chat text for bracketed emoticon codes with one
 * precompiled pattern.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Finds the emoticon codes that chat text carries ("[name]", which the chat shows as one picture).
 */
public class ChatWordChecker {
	/**
	 * Matches one or more characters other than square brackets between "[" and "]": "[smile]"
	 * matches, "[]" does not, and in "[a[b]" only "[b]" is found.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static ChatWordChecker instance;

	public static synchronized ChatWordChecker getInstance(Context context) {
		if (instance == null) {
			instance = new ChatWordChecker();
		}
		return instance;
	}

	/** Whether the text holds an emoticon code. */
	public boolean match(CharSequence text) {
		// find looks anywhere in the text, not only at the start; null gives false.
		return text != null && CODE.matcher(text).find();
	}
}
