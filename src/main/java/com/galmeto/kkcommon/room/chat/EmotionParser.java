/*
 * A ChatEmoFactory subclass with two instances made when the class loads, plus a parse alias. The
 * two instances are separate objects from ChatEmoFactory's own singletons and from each other,
 * though nothing in their fields tells them apart.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;

/**
 * The chat's emoticon factory (ChatEmoFactory) under the names the game room uses: the large
 * instance is the svip app's (AppConfig.isLargeEmotion), parse is parseText.
 */
public class EmotionParser extends ChatEmoFactory {
	private static final EmotionParser large = new EmotionParser();
	private static final EmotionParser small = new EmotionParser();

	public static EmotionParser getLargeInstance(Context context) {
		return large;
	}

	public static EmotionParser getSmallInstance(Context context) {
		return small;
	}

	/** Same as parseText: the text in the colour given. */
	public CharSequence parse(String text, int color) {
		return parseText(text, color);
	}
}
