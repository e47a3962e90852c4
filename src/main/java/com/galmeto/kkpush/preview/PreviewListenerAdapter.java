/*
 * Every callback is empty unless it forwards. The pusher-named ones forward to their preview
 * counterparts, so a subclass that overrides only the preview names hears both.
 */
package com.galmeto.kkpush.preview;

import android.view.SurfaceView;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * A PreviewListener whose callbacks do nothing unless overridden; the pusher's names
 * (PushListener) hand on to the preview's.
 */
public class PreviewListenerAdapter implements PreviewListener {
    /**
     * No-ops; subclasses override only the callbacks they need.
     */
    @Override public void onCameraSwitch() {}
    @Override public void onErrorConnect() {}
    @Override public void onMicMute(boolean muted) {}
    @Override public void onFlashToggle() {}
    @Override public void onBeautyToggle() {}
    @Override public void onFilterChange() {}
    @Override public void onStreamReset() {}
    @Override public void onPushStart() {}
    @Override public void onPushStop() {}
    @Override public void onBitrate(int bitrate) {}
    @Override public void onFrameRate(int frameRate) {}
    @Override public void onResolution(int resolution) {}
    @Override public void onFacing(int facing) {}
    @Override public void onMirror(int mirror) {}
    @Override public void onRenderViewCreated(long userId, SurfaceView surfaceView) {}
    @Override public void onRenderViewDestroyed(long userId, SurfaceView surfaceView) {}
    /**
     * These share a name with the pusher's callbacks and are not rerouted. onConnectionLost stays
     * empty; only onConnectionInterrupted reaches onReconnect.
     */
    @Override public void onJoinChannelSuccess(String channel, int uid) {}
    @Override public void onUserJoined(int uid) {}
    @Override public void onUserOffline(long uid, int reason) {}
    @Override public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] infos, int totalVolume) {}
    @Override public void onConnectionLost() {}
    @Override public void onReconnect() {}
    @Override public void onError(int err) {}
    @Override public void onInvalidChannelName() {}
    @Override public void onLookUpRejected() {}
    @Override public void onOpenChannelRejected() {}
    @Override public void onLoadEngineFailed() {}
    @Override public void onStartCallFailed() {}
    @Override public void onOpenCameraFailed() {}
    @Override public void onCameraError() {}

    // the pusher's names
    @Override public void onConnectionInterrupted() { onReconnect(); }
    /**
     * Each forwarder calls the overridable preview method, so overriding onInvalidChannelName also
     * catches the pusher's report. Overriding the pusher's name instead skips the preview one.
     */
    @Override public void onInValidChannelName() { onInvalidChannelName(); }
    @Override public void onLookUpChannelRejected() { onLookUpRejected(); }
    @Override public void onLoadMediaEngineFailed() { onLoadEngineFailed(); }
    @Override public void onAgoraCameraError() { onCameraError(); }
    @Override public void onStartPush() { onPushStart(); }
    @Override public void onStopPush() { onPushStop(); }
    /**
     * Timeouts, connect failures and push failures all land in onErrorConnect, so an implementer
     * there cannot tell them apart.
     */
    @Override public void onPushTimeOut() { onErrorConnect(); }
    @Override public void onPushConnectFailed() { onErrorConnect(); }
    @Override public void onPushFailed() { onErrorConnect(); }
    /**
     * There is no preview counterpart, so a success is dropped.
     */
    @Override public void onPushSuccess() {}
    /**
     * The flag is inverted from the name: mic on reports onMicMute(false), mic off reports
     * onMicMute(true).
     */
    @Override public void onPushMicOn() { onMicMute(false); }
    @Override public void onPushMicOff() { onMicMute(true); }
}
