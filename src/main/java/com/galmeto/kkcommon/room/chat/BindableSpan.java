package com.galmeto.kkcommon.room.chat;

import android.widget.TextView;

/** A span of a chat line that draws through the text view showing it (an animated icon, say). */
public interface BindableSpan {
	/** The view that shows the span now; null when none does. */
	void attach(TextView view);
}
