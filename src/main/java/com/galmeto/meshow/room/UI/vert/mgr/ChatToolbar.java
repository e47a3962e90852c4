/*
 * Wires two image buttons in the root layout, a record toggle and an emoji button, to the caller's
 * input listener, and starts both hidden. Callers show or hide each button through the public
 * methods, and resetControls returns both to hidden with record unselected.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.room.R;

public class ChatToolbar extends BottomToolbar {

	private ImageView recordButton;
	private ImageView emojiButton;

	public ChatToolbar(Context context, View root, PkRoomHost.InputEventListener inputEventListener) {
		super(context, root, inputEventListener);
		recordButton = (ImageView) root.findViewById(R.id.open_record);
		emojiButton = (ImageView) root.findViewById(R.id.emoji_btn);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told first; then the button's selected state flips, so repeated
				// taps alternate between selected and not.
				inputEventListener.onRecordClick();
				if (v.isSelected())
					v.setSelected(false);
				else
					v.setSelected(true);
			}
		});
		emojiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputEventListener.onEmojiClick();
			}
		});
		recordButton.setVisibility(View.GONE);
		emojiButton.setVisibility(View.GONE);
	}

	/**
	 * Only makes the emoji button visible; hideEmoji undoes it.
	 */
	public void startShake() {
		emojiButton.setVisibility(View.VISIBLE);
	}

	public void hideEmoji() {
		emojiButton.setVisibility(View.GONE);
	}

	public void deselectRecord() {
		recordButton.setSelected(false);
	}

	public void showRecord() {
		recordButton.setVisibility(View.VISIBLE);
	}

	public void hideRecord() {
		recordButton.setVisibility(View.GONE);
	}

	/**
	 * Hiding does not clear selection, so deselectRecord is called too, leaving record unselected
	 * the next time showRecord reveals it.
	 */
	public void resetControls() {
		hideEmoji();
		deselectRecord();
		hideRecord();
	}
}
