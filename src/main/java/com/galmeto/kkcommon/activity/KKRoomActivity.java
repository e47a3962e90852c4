package com.galmeto.kkcommon.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.util.SourceTracker;
import com.galmeto.meshow.room.UI.base.BaseRoomFragment;
import com.galmeto.meshow.room.UI.vert.AudioVertFragment;
import com.galmeto.meshow.room.UI.vert.VertMicRoom;
import com.galmeto.meshow.room.UI.vert.VertRoomFragment;

/**
 * The room screen that a tap on a room opens (CommonUtils.createRoomIntent: roomId, actorId,
 * roomSource, streamType, enterFrom): the portrait room (VertRoomFragment) fills it, or the audio
 * room (AudioVertFragment) for a room of live mode 3 (the streamType of a list's room, its liveMode,
 * the mode that the broadcast's mode choice calls audio), or the mic room (VertMicRoom, its layout
 * kk_meshow_vert_for_mic: users on its seats by video) for live mode 2. Back goes to
 * the room first (a popup closes), and leaves the room when nothing took it.
 */
public class KKRoomActivity extends BaseKKRoom {

	private BaseRoomFragment roomFragment;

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
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		AppConfig.getInstance().setInRoom(false);
		super.onDestroy();
	}

	/** The user's money as the room shows it (after a gift or a top-up). */
	private String shownMoney;

	public void showMoney(String money) {
		shownMoney = money;
	}

	public String getShownMoney() {
		return shownMoney;
	}

	/** The room server put the user out of the room: the room screen closes. */
	public void forceExit() {
		if (!isFinishing()) {
			finish();
		}
	}

	/** Whether the link-mic channel is ready for the actor (the server's answer to the mic request). */
	private boolean linkMicReady;

	public void setLinkMicReady(boolean ready) {
		linkMicReady = ready;
	}

	public boolean isLinkMicReady() {
		return linkMicReady;
	}
}
