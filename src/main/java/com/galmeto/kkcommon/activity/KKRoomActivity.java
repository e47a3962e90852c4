/*
 * Builds the room screen in code from a bare FrameLayout with a fixed id. The layout holds either
 * a viewer room fragment, chosen by the intent's streamType, or the actor's push fragment. For the
 * push fragment, startBroadcast adds a camera surface and chains the push-address lookup, preview,
 * push and socket entry. The fragments call back into the short public methods below, which act on
 * the preview, store settings in PushPreferences, send messages through the base room, or just
 * keep a value. AppConfig's in-room flag is set in onCreate and cleared in onDestroy.
 */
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// The fixed id lets findFragmentById find the fragment that super.onCreate restored into
		// the container when the screen is recreated.
		container.setId(com.galmeto.pdb.R.id.kk_room_container);
		setContentView(container);
		SourceTracker.getInstance().setSource(getIntent().getStringExtra("enterFrom"), getIntent().getIntExtra("from", 0));
		AppConfig.getInstance().setInRoom(true);
		// A fragment already in the container means the screen was recreated from saved state;
		// reusing it keeps a second room from being added on top.
		Fragment existing = getSupportFragmentManager().findFragmentById(com.galmeto.pdb.R.id.kk_room_container);
		if (existing instanceof BaseRoomFragment) {
			roomFragment = (BaseRoomFragment) existing;
		} else if (existing instanceof BaseKKPushRoom) {
			pushRoom = (BaseKKPushRoom) existing;
			// The surface and preview are not part of the saved fragment, so a restored push room
			// starts the broadcast again from the address lookup.
			startBroadcast(container);
		} else if (getIntent().getBooleanExtra("startLive", false)) {
			pushRoom = new com.galmeto.meshow.push.room.MeshowVertPushFragment();
			getSupportFragmentManager().beginTransaction().add(com.galmeto.pdb.R.id.kk_room_container, pushRoom).commit();
			startBroadcast(container);
		} else {
			// A missing streamType counts as 0, which gives VertRoomFragment. For example, 3 gives
			// AudioVertFragment, 2 gives VertMicRoom, and any other value gives the portrait room.
			int liveMode = getIntent().getIntExtra("streamType", 0);
			roomFragment = liveMode == 3 ? new AudioVertFragment() : liveMode == 2 ? new VertMicRoom() : new VertRoomFragment();
			getSupportFragmentManager().beginTransaction().add(com.galmeto.pdb.R.id.kk_room_container, roomFragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// onCreate sets only one of roomFragment and pushRoom. Each gets true, and a true answer
		// uses up the key so the screen stays.
		if (roomFragment != null && roomFragment.onBackPressed(true)) {
			return;
		}
		if (pushRoom != null && pushRoom.onBackPressed(true)) {
			return;
		}
		super.onBackPressed();
	}

	// The actor's broadcast: the push address and the room's socket (PushUrlManager), the camera's
	// preview and the push engine (PreviewController); once the engine pushes, the push room counts
	// down (t()) and then tells the room that the show starts (D()).
	private com.galmeto.kkpush.control.PushUrlManager pushUrlManager;
	private com.galmeto.kkpush.control.PreviewController preview;

	private void startBroadcast(FrameLayout container) {
		// Comes from d(): the intent's roomId, or the user's own id when the extra is absent.
		final long roomId = d().getRoomId();
		com.galmeto.engine.render.KkGLSurfaceView surface = new com.galmeto.engine.render.KkGLSurfaceView(this);
		// Index 0 makes the surface the container's first child, drawn beneath the fragment's
		// view.
		container.addView(surface, 0);
		// The preview has to exist before any address arrives, since onPushUrlReady starts it.
		preview = new com.galmeto.kkpush.control.PreviewController(this, surface, 0, new PushStateListener());
		pushUrlManager = new com.galmeto.kkpush.control.PushUrlManager(this, roomId, new com.galmeto.kkpush.control.PushRoomListener() {
			@Override
			public void onPushUrlReady() {
				// Preview first, then push to the ready address; once the engine pushes,
				// PushStateListener hears of it.
				preview.startDefaultPreview();
				preview.startPush(pushUrlManager.getPushUrl());
			}

			@Override
			public void onPushUrlFailed(long code) {
				// Both failures, push address and socket address, come here, so either one shows
				// the same toast and closes the screen.
				com.galmeto.kkcommon.util.CommonUtils.showToast(KKRoomActivity.this, com.galmeto.pdb.R.string.kk_push_url_failed);
				finish();
			}

			@Override
			public void onRequestSocketUrl() {
			}

			@Override
			public void onSocketUrlReady(String wsUrl) {
				// The listener is built on pushRoom's handler, so the push fragment gets the
				// room's messages. The enter message uses the same roomId and d()'s room source.
				connect(wsUrl, new com.galmeto.kkcommon.sns.socket.SocketMessageListener(pushRoom.createMsgHandler()) {
					// the room's answer to entering it: the push room's info is ready (i())
					@Override
					public void onTag10010201(com.galmeto.kkcommon.net.message.parser.Tag10010201Parser parser) {
						super.onTag10010201(parser);
						// Posted so that pushRoom.i() runs on the main thread, whatever thread
						// delivered the socket message.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pushRoom.i();
							}
						});
					}
				}, com.galmeto.kkcommon.message.MsgBuilder.enterRoomMsg(roomId, d().getRoomSource()));
			}

			@Override
			public void onSocketUrlFailed(long code) {
				onPushUrlFailed(code);
			}
		});
		// Called only after pushUrlManager is assigned, because onPushUrlReady reads
		// pushUrlManager.getPushUrl().
		pushUrlManager.refreshUrls(true);
	}

	/** What the preview tells: once the engine pushes, the push room counts down to the show. */
	private class PushStateListener implements com.galmeto.kkpush.control.PreviewListener {
		@Override
		public void onPushStateChanged(boolean pushing) {
			// Only changes to pushing count, and only while a push room exists. Every such change
			// posts pushRoom.t() to the main thread again.
			if (pushing && pushRoom != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pushRoom.t();
					}
				});
			}
		}

		@Override public void onPreviewFailed(int cameraId) {}
		@Override public void onTorchOn() {}
		@Override public void onTorchOff() {}
		@Override public void onMirrorOn() {}
		@Override public void onMirrorOff() {}
		@Override public void onFrontCamera() {}
		@Override public void onBackCamera() {}
		@Override public void onBeautyWhiteChanged(int level) {}
		@Override public void onBeautySoftenChanged(int level) {}
		@Override public void onBeautyRuddyChanged(int level) {}
		@Override public void onCheekThinningChanged(int level) {}
		@Override public void onEyeEnlargingChanged(int level) {}
		@Override public void onEnterBackground(boolean background) {}
		@Override public void onRecordStarted() {}
		@Override public void onRecordStopped() {}
	}

	@Override
	protected void onDestroy() {
		// preview is set only by startBroadcast, so a viewer room skips the release.
		if (preview != null) {
			preview.release();
		}
		AppConfig.getInstance().setInRoom(false);
		super.onDestroy();
	}

	// What the push room (BaseMeshowVertPushFragment) asks of the room screen.

	private final java.util.Map<com.galmeto.kkpush.room.BaseKKPushRoom, android.view.ViewTreeObserver.OnGlobalLayoutListener> keyboardWatchers =
			new java.util.HashMap<>();
	private com.galmeto.kkcommon.struct.BroadcastNotice broadcastNotice;
	/** The audience bar's title animation (its file), null for none. */
	private String titleAnimation;
	/** Where each user's video shows in the push, as fractions of the screen: x, y, width, height. */
	private final java.util.Map<Long, float[]> videoRegions = new java.util.HashMap<>();

	/** Tells the push room when the keyboard comes up over root (its height) and when it goes. */
	public void a(final android.view.View root, final com.galmeto.kkpush.room.BaseKKPushRoom room) {
		android.view.ViewTreeObserver.OnGlobalLayoutListener watcher = new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
			// Last reported keyboard height, 0 while none shows; it makes each change report only
			// once.
			int shownHeight;

			@Override
			public void onGlobalLayout() {
				android.graphics.Rect visible = new android.graphics.Rect();
				root.getWindowVisibleDisplayFrame(visible);
				// The keyboard height is the root view's height less the bottom of the visible
				// window frame, and more than a quarter of the root height counts as shown. With a
				// root 1920 high and a visible bottom of 1100, the height is 820, above 480, so
				// a_(820) is called once. Further layouts at 820 call nothing. When the bottom
				// returns to 1920 the height is 0, a() is called once, and shownHeight drops to 0.
				int height = root.getRootView().getHeight() - visible.bottom;
				boolean shown = height > root.getRootView().getHeight() / 4;
				if (shown && height != shownHeight) {
					shownHeight = height;
					room.a_(height);
				} else if (!shown && shownHeight > 0) {
					shownHeight = 0;
					room.a();
				}
			}
		};
		// Kept per room so that a(room) can find the watcher to take off.
		keyboardWatchers.put(room, watcher);
		root.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
	}

	/** The push room goes: its keyboard watch ends. */
	public void a(com.galmeto.kkpush.room.BaseKKPushRoom room) {
		android.view.ViewTreeObserver.OnGlobalLayoutListener watcher = keyboardWatchers.remove(room);
		// The entry leaves the map even when the room's view is already gone and no listener can
		// be removed.
		if (watcher != null && room.getView() != null) {
			room.getView().getViewTreeObserver().removeOnGlobalLayoutListener(watcher);
		}
	}

	/** The room that is broadcast: the one this screen was opened with, the user its actor. */
	public com.galmeto.kkcommon.struct.BroadcastNotice d() {
		// Built on the first call from the intent and AppConfig; later calls return the same
		// object.
		if (broadcastNotice == null) {
			broadcastNotice = new com.galmeto.kkcommon.struct.BroadcastNotice();
			broadcastNotice.setRoomId(getIntent().getLongExtra("roomId", AppConfig.getInstance().getUserId()));
			broadcastNotice.setUserId(AppConfig.getInstance().getUserId());
			broadcastNotice.setNickname(AppConfig.getInstance().getNickname());
			broadcastNotice.setRoomSource(getIntent().getIntExtra("roomSource", 0));
		}
		return broadcastNotice;
	}

	public void a(String titleAnimation) {
		this.titleAnimation = titleAnimation;
	}

	/** The countdown before the broadcast ended: the room is told that the live starts. */
	public void D() {
		com.galmeto.kkcommon.struct.BroadcastNotice notice = d();
		sendMessage(com.galmeto.kkcommon.message.MsgBuilder.startLive(notice.getRoomMode(), 1, notice.getRoomSource()));
	}

	/** Tries the room's socket again. */
	public void R() {
		connect();
	}

	/** Leaves the room. */
	public void k() {
		finish();
	}

	/** The stream controls' beauty settings, each a level: filter, white, soften, ruddy, eyes, cheeks. */
	public void e(int level) {
		// e, g, h, f, i and j only store the level in PushPreferences; nothing here hands it to
		// the preview.
		com.galmeto.kkpush.PushPreferences.getInstance().setFilterIndex(level);
	}

	public void g(int level) {
		com.galmeto.kkpush.PushPreferences.getInstance().setBeautyWhiteLevel(level);
	}

	public void h(int level) {
		com.galmeto.kkpush.PushPreferences.getInstance().setBeautySoftenLevel(level);
	}

	public void f(int level) {
		com.galmeto.kkpush.PushPreferences.getInstance().setBeautyRuddyLevel(level);
	}

	public void i(int level) {
		com.galmeto.kkpush.PushPreferences.getInstance().setEyeEnlargingLevel(level);
	}

	public void j(int level) {
		com.galmeto.kkpush.PushPreferences.getInstance().setCheekThinningLevel(level);
	}

	/**
	 * The stream controls' switches: the camera (front or back), the mirror and the flash on the
	 * preview; the mic's state (1 on, 2 off, as the more popup shows it).
	 */
	public void F() {
		preview.switchCamera();
	}

	public void I() {
		preview.toggleFlip();
	}

	public void H() {
		com.galmeto.kkpush.PushPreferences prefs = com.galmeto.kkpush.PushPreferences.getInstance();
		// 2 becomes 1 and any other value becomes 2: for example, 1 gives 2, and 0 gives 2 as
		// well.
		prefs.setMicState(prefs.getMicState() == 2 ? 1 : 2);
	}

	public void G() {
		preview.toggleTorch();
	}

	/** Asks the room for its mic queue (10010253: the answer lists the users waiting). */
	public void Q() {
		sendMessage("{\"MsgTag\":10010253}");
	}

	/** Where the user's video shows in the push (fractions of the screen). */
	public void setVideoRect(long userId, float x, float y, float width, float height) {
		// A later call for the same user replaces that user's earlier region.
		videoRegions.put(userId, new float[] { x, y, width, height });
	}

	/** The user's money as the room shows it (after a gift or a top-up). */
	private String shownMoney;

	public void showMoney(String money) {
		shownMoney = money;
	}

	/** The room server put the user out of the room: the room screen closes. */
	public void forceExit() {
		// The check keeps a repeated exit message from finishing the screen a second time.
		if (!isFinishing()) {
			finish();
		}
	}

	/** Whether the link-mic channel is ready for the actor (the server's answer to the mic request). */
	private boolean linkMicReady;

	public void setLinkMicReady(boolean ready) {
		linkMicReady = ready;
	}
}
