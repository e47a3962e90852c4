/*
 * Produces chat text as spanned strings. Two singletons are made on first request, one for each
 * app type, both under the class lock; neither keeps the context it is given.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * Turns a chat text into what a chat line shows: the text in its colour, each emoticon by the
 * text that stands for it (the emoticon images are not part of this program, so an emoticon shows
 * as its placeholder text). The alt instance is the one the other app type uses.
 */
public class ChatEmoFactory {
	private static ChatEmoFactory instance;
	private static ChatEmoFactory altInstance;

	public static synchronized ChatEmoFactory getInstance(Context context) {
		if (instance == null) {
			instance = new ChatEmoFactory();
		}
		return instance;
	}

	public static synchronized ChatEmoFactory getAltInstance(Context context) {
		if (altInstance == null) {
			altInstance = new ChatEmoFactory();
		}
		return altInstance;
	}

	/** The text in the colour given. */
	public CharSequence parseText(String text, int color) {
		// Null text becomes an empty string, so the span then covers no characters; otherwise it
		// covers the whole text, for example 0 to 2 for "hi".
		SpannableString result = new SpannableString(text == null ? "" : text);
		result.setSpan(new ForegroundColorSpan(color), 0, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}

	/** The text an emoticon stands as in an edited message: "/" and its name. */
	public String getFaceText(String faceName) {
		// For example "smile" gives "/smile"; through string concatenation a null name gives
		// "/null".
		return "/" + faceName;
	}

	/** The edited text with its emoticons at the given line height. */
	public CharSequence parseWithHeight(int height, String text) {
		// Returns the text as given, with no spans added.
		return text;
	}
}
