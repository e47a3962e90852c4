/*
 * An EditText with two helpers: one inserts a mention at the cursor and moves the cursor past it,
 * the other returns the trimmed text.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The room's chat input. insertText puts "@name " at the cursor (a message to that user);
 * getResultString is the text to send.
 */
public class KKChatEditText extends EditText {

	public KKChatEditText(Context context) {
		super(context);
	}

	public KKChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts "@name " at the cursor, for the user of that id. */
	public void insertText(String name, long userId) {
		String mention = "@" + name + " ";
		// getSelectionStart is -1 when the field has no cursor, so the mention then goes at the
		// start.
		int at = Math.max(getSelectionStart(), 0);
		getText().insert(at, mention);
		// The cursor ends right after the space, ready for the message; any selected text is left
		// in place after the mention.
		setSelection(at + mention.length());
	}

	/** The text to send, without the spaces around it. */
	public String getResultString() {
		return getText().toString().trim();
	}
}
