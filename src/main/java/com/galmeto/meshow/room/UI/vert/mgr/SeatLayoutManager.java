/*
 * Sets up the mic room's gift manager so that gifts play only while the root view is shown on
 * screen, and moves the gift canvas down below the seats.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.room.R;

/**
 * The mic room's gift animations: they play under the seats (their canvas, can_clear, starts
 * seatHeight plus seatMargin below the seats' top), and only while the room shows.
 */
public class SeatLayoutManager extends GiftManager {

	public SeatLayoutManager(Context context, final View root, long roomId, int seatHeight, int seatMargin, boolean isFull) {
		super(context, root, roomId, 0, new PkRoomHost.GiftCallback() {
			@Override
			public boolean canShowGift() {
				return root.isShown();
			}
		}, isFull);
		View canvas = root.findViewById(R.id.can_clear);
		View seats = root.findViewById(R.id.kk_mic_seats);
		// The canvas move is skipped if either view is missing or the canvas has no margin layout
		// params.
		if (canvas != null && seats != null && canvas.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) canvas.getLayoutParams();
			// Example: seats topMargin 40, seatHeight 300 and seatMargin 20 give the canvas a
			// topMargin of 40 + 300 + 20 = 360.
			params.topMargin = ((ViewGroup.MarginLayoutParams) seats.getLayoutParams()).topMargin + seatHeight + seatMargin;
			canvas.setLayoutParams(params);
		}
	}
}
