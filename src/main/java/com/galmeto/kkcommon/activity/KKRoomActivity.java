package com.galmeto.kkcommon.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.util.SourceTracker;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.meshow.room.UI.base.BaseRoomFragment;
import com.galmeto.meshow.room.UI.vert.AudioVertFragment;
import com.galmeto.meshow.room.UI.vert.VertMicRoom;
import com.galmeto.meshow.room.UI.vert.VertRoomFragment;

/**
 * The room screen that a tap on a room opens (CommonUtils.createRoomIntent: roomId, actorId,
 * roomSource, streamType, enterFrom): the portrait room (VertRoomFragment) fills it, or the audio
 * room (AudioVertFragment) for a room of live mode 3 (the streamType of a list's room, its liveMode,
 * the mode that the broadcast's mode choice calls audio), or the mic room (VertMicRoom, its layout
 * kk_meshow_vert_for_mic: users on its seats by video) for live mode 2; opened to broadcast
 * (startLive, the home screen's start button), it holds the actor's push room. Back goes to
 * the room first (a popup closes), and leaves the room when nothing took it.
 */
public class KKRoomActivity extends BaseKKRoom {

	private BaseRoomFragment roomFragment;
	/** The actor's push room, when the screen was opened to broadcast (startLive). */
	private BaseKKPushRoom pushRoom;

	/**
	 * The push room (MeshowVertPushFragment), by its name: it is not in the build yet, and until it
	 * is, the actor's own room opens as the portrait room. Once it compiles this is
	 * `new MeshowVertPushFragment()`.
	 */
	private static BaseKKPushRoom createPushRoom() {
		try {
			return (BaseKKPushRoom) Class.forName("com.galmeto.meshow.push.room.MeshowVertPushFragment")
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(com.galmeto.pdb.R.id.kk_room_container);
		setContentView(container);
		SourceTracker.getInstance().setSource(getIntent().getStringExtra("enterFrom"), getIntent().getIntExtra("from", 0));
		AppConfig.getInstance().setInRoom(true);
		Fragment existing = getSupportFragmentManager().findFragmentById(com.galmeto.pdb.R.id.kk_room_container);
		if (existing instanceof BaseRoomFragment) {
			roomFragment = (BaseRoomFragment) existing;
		} else if (existing instanceof BaseKKPushRoom) {
			pushRoom = (BaseKKPushRoom) existing;
		} else if (getIntent().getBooleanExtra("startLive", false) && (pushRoom = createPushRoom()) != null) {
			getSupportFragmentManager().beginTransaction().add(com.galmeto.pdb.R.id.kk_room_container, pushRoom).commit();
		} else {
			int liveMode = getIntent().getIntExtra("streamType", 0);
			roomFragment = liveMode == 3 ? new AudioVertFragment() : liveMode == 2 ? new VertMicRoom() : new VertRoomFragment();
			getSupportFragmentManager().beginTransaction().add(com.galmeto.pdb.R.id.kk_room_container, roomFragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		if (roomFragment != null && roomFragment.onBackPressed(true)) {
			return;
		}
		if (pushRoom != null && pushRoom.onBackPressed(true)) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		AppConfig.getInstance().setInRoom(false);
		super.onDestroy();
	}
}
