package com.galmeto.kkpush.agora;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The audio room's voice pusher over the Agora engine: joins the room's voice channel as the user
 * (its uid the user's id), hears who speaks (a volume indication every VOLUME_INTERVAL ms) and
 * publishes the user's microphone; muting it tells the listener the mic is off or on.
 */
public class ActivityListAdapter {
	static final int VOLUME_INTERVAL = 300;

	private final Context context;
	private final long userId;
	private final boolean video;
	private final PushListener listener;
	private RtcEngine engine;
	private String appId;
	private String channelId;
	private String token;
	private boolean joined;

	public ActivityListAdapter(Context context, long userId, boolean video, PushListener listener) {
		this.context = context;
		this.userId = userId;
		this.video = video;
		this.listener = listener;
	}

	private final IRtcEngineEventHandler handler = new IRtcEngineEventHandler() {
		@Override
		public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
			listener.onJoinChannelSuccess(channel, uid);
		}

		@Override
		public void onUserJoined(int uid, int elapsed) {
			listener.onUserJoined(uid);
		}

		@Override
		public void onUserOffline(int uid, int reason) {
			listener.onUserOffline(uid, reason);
		}

		@Override
		public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
			listener.onAudioVolume(speakers, totalVolume);
		}

		@Override
		public void onError(int err) {
			listener.onError(err);
		}
	};

	public boolean isJoined() {
		return joined;
	}

	/** Joins the channel of the app id; the listener hears onJoinChannelSuccess. */
	public void join(String appId, String channelId) {
		this.appId = appId;
		this.channelId = channelId;
		try {
			engine = RtcEngine.create(context, appId, handler);
		} catch (Exception e) {
			listener.onLoadMediaEngineFailed();
			return;
		}
		if (video) {
			engine.enableVideo();
		}
		engine.enableAudioVolumeIndication(VOLUME_INTERVAL, 3);
		if (engine.joinChannel(token, channelId, null, (int) userId) < 0) {
			listener.onInValidChannelName();
			return;
		}
		joined = true;
	}

	/** Publishes the user's microphone in the channel. */
	public void startPublish() {
		if (engine != null) {
			engine.muteLocalAudioStream(false);
			listener.onStartPush();
		}
	}

	/** Stops publishing the user's microphone; the channel is still heard. */
	public void stopPublish() {
		if (engine != null) {
			engine.muteLocalAudioStream(true);
			listener.onStopPush();
		}
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void muteAudio(boolean muted) {
		if (engine != null) {
			engine.muteLocalAudioStream(muted);
			if (muted) {
				listener.onPushMicOff();
			} else {
				listener.onPushMicOn();
			}
		}
	}

	/** Leaves the channel and joins it again. */
	public void restart() {
		if (joined) {
			leave();
			join(appId, channelId);
			startPublish();
		}
	}

	public void resume() {
		muteAudio(false);
	}

	public void leave() {
		if (engine != null && joined) {
			engine.leaveChannel();
			listener.onStopPush();
		}
		joined = false;
	}

	public void destroy() {
		leave();
		if (engine != null) {
			RtcEngine.destroy();
			engine = null;
		}
	}
}
