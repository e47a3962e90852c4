/*
 * Hosts the landscape game room. onCreate builds a bare FrameLayout container and puts one
 * VRHoriFragment in it, which reads the same intent extras itself. Pressing back shows a
 * confirmation dialog, and only its positive button finishes the screen. getRoomId reads the
 * "roomId" extra.
 */
package com.galmeto.game.room;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.galmeto.game.room.dialog.ExitDialogHelper;
import com.galmeto.game.room.vr.VRHoriFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;

/**
 * The game (VR) room's screen, landscape: the room that CommonUtils.enterRoom(context, actorName,
 * roomId, roomType, streamType) opens (roomId, actorId, actorName, roomSource: the room's type 12
 * or 13, streamType). VRHoriFragment fills it and talks to the room over this screen's message
 * socket (BaseKKRoom). Back asks first (ExitDialogHelper's dialog).
 */
public class RoomActivity extends BaseKKRoom {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.kk_game_room_container);
		setContentView(container);
		// After recreation the fragment manager has already put the restored fragment back in the
		// container, so adding another here would stack two rooms.
		Fragment existing = getSupportFragmentManager().findFragmentById(R.id.kk_game_room_container);
		if (!(existing instanceof VRHoriFragment)) {
			getSupportFragmentManager().beginTransaction().add(R.id.kk_game_room_container, new VRHoriFragment()).commit();
		}
	}

	/** The context the room's dialogs show in: this screen. */
	public Context getHostContext() {
		return this;
	}

	public Context getContext() {
		return this;
	}

	public long getRoomId() {
		// Returns 0 when the intent carries no roomId.
		return getIntent().getLongExtra("roomId", 0);
	}

	@Override
	public void onBackPressed() {
		// The cancel button gets a null listener, so it only closes the dialog and the room stays
		// open.
		ExitDialogHelper.showConfirmDialog(this, null, getString(R.string.kk_game_exit_confirm),
				getString(R.string.kk_s_exit_room), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, getString(R.string.kk_cancel), null, true);
	}
}
