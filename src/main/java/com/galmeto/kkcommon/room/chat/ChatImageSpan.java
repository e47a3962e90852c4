/*
 * An ImageSpan for icons in chat lines that is always aligned to the baseline, so the icon's
 * bottom sits on the text baseline.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An icon in a chat line (a role, a level, a medal, a gift), centred on the line's text. */
public class ChatImageSpan extends ImageSpan {
	public ChatImageSpan(Drawable drawable) {
		super(drawable, ImageSpan.ALIGN_BASELINE);
	}
}
