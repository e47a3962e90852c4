/*
 * Implemented through preview.PreviewListener, whose PreviewListenerAdapter maps the pusher-named
 * callbacks such as onStartPush, onPushMicOff and onInValidChannelName onto the preview's own
 * names.
 */
package com.galmeto.kkpush.agora;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * What the audio pusher (ActivityListAdapter) tells its user: the voice channel's events, as the
 * voice engine reports them (on its thread), and the pusher's own publishing states.
 */
public interface PushListener {
	void onJoinChannelSuccess(String channel, int uid);

	void onUserJoined(int uid);

	/**
	 * The uid is a long here, although the pusher's engine handler passes an int, which widens
	 * without change.
	 */
	void onUserOffline(long uid, int reason);

	void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] volumes, int totalVolume);

	void onConnectionInterrupted();

	void onConnectionLost();

	void onError(int errorCode);

	void onInValidChannelName();

	void onLookUpChannelRejected();

	void onOpenChannelRejected();

	void onLoadMediaEngineFailed();

	void onStartCallFailed();

	void onAgoraCameraError();

	void onStartPush();

	void onStopPush();

	void onPushTimeOut();

	void onPushConnectFailed();

	void onPushFailed();

	void onPushSuccess();

	void onPushMicOn();

	void onPushMicOff();
}
