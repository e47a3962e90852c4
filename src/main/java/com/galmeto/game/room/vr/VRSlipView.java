/*
 * A TextView that, when tapped, asks its RoomPicker for rooms using the current roomId. The picker
 * answers through onRoomSelected, which forwards the room to the SlipCallback with no bitmap.
 * Until setup runs, roomId is 0 and the callback is null, so a selection is dropped.
 */
package com.galmeto.game.room.vr;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.NearbyActor;

/**
 * The game room's way to another room: a tap asks RoomPicker for a live game room other than this
 * one and tells the callback which (null when there is none).
 */
public class VRSlipView extends TextView implements RoomPicker.OnRoomSelectedListener {

	public interface SlipCallback {
		/** A room's thumb (imgUrl) has loaded. */
		void onThumbLoaded(Bitmap bitmap, String imgUrl);

		/** The room slipped to (its thumb, if loaded), or null when there is none. */
		void onRoomSlipped(NearbyActor roomInfo, Bitmap bitmap);
	}

	private final RoomPicker picker = new RoomPicker();
	private SlipCallback callback;
	private long roomId;

	public VRSlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		picker.setOnRoomSelectedListener(this);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads roomId when tapped, so a later setup takes effect.
				picker.requestRooms(roomId);
			}
		});
	}

	/** The room this one slips from, and who hears of the slip. */
	public void setup(long roomId, SlipCallback callback) {
		this.roomId = roomId;
		this.callback = callback;
	}

	@Override
	public void onRoomSelected(NearbyActor roomInfo) {
		if (callback != null) {
			// The bitmap is always null here.
			callback.onRoomSlipped(roomInfo, null);
		}
	}
}
