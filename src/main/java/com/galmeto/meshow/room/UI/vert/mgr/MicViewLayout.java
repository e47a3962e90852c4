/*
 * Keeps one name label per user id and lays each one out from the seat's layout params that
 * callers pass in. showName creates a label on first use and then only retexts and moves it,
 * nameOf reads it back, and removeName drops it from both the map and the container. The root must
 * hold a RelativeLayout with id kk_mic_seats, or the cast in the constructor throws. ownFirst is
 * only stored here, for code in the same package to read.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The mic room's seats on the screen: the container (kk_mic_seats) where each user on the mic has
 * a seat, their video, with their name over its foot. ownFirst: the pushing user's own seat comes
 * first (the push room's).
 */
public class MicViewLayout {
	final RelativeLayout container;
	final boolean ownFirst;
	private final Map<Long, TextView> names = new HashMap<Long, TextView>();

	public MicViewLayout(View root, boolean ownFirst) {
		this.container = (RelativeLayout) root.findViewById(R.id.kk_mic_seats);
		this.ownFirst = ownFirst;
	}

	/** The user's name on their seat, at the foot of the seat's place. */
	void showName(long userId, String name, RelativeLayout.LayoutParams seat) {
		// Labels are reused per user, so repeat calls never stack a second label on the same seat.
		TextView label = names.get(userId);
		if (label == null) {
			label = new TextView(container.getContext());
			label.setTextColor(container.getResources().getColor(R.color.kk_audio_seat_text));
			label.setBackgroundResource(R.color.kk_audio_seat_user);
			label.setGravity(Gravity.CENTER);
			label.setSingleLine(true);
			names.put(userId, label);
		}
		// A null name keeps the label's earlier text; a new label then shows no text.
		if (name != null) {
			label.setText(name);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(seat.width, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = seat.leftMargin;
		// The label sits three quarters down the seat: for a seat with top margin 100 and height
		// 200, its top is 100 + 200 * 3 / 4 = 250, and its width is the seat's width.
		params.topMargin = seat.topMargin + seat.height * 3 / 4;
		// The first call adds the label; later calls only move it, which avoids adding a view that
		// already has a parent.
		if (label.getParent() == null) {
			container.addView(label, params);
		} else {
			label.setLayoutParams(params);
		}
	}

	/** The name shown on the user's seat, or null. */
	CharSequence nameOf(long userId) {
		TextView label = names.get(userId);
		// Null both for a user who has no label and for a label whose text is null.
		return label == null ? null : label.getText();
	}

	void removeName(long userId) {
		TextView label = names.remove(userId);
		if (label != null) {
			container.removeView(label);
		}
	}
}
