/*
 * Extends PushListener, so an implementer receives both the pusher's callbacks and these.
 * PreviewListenerAdapter leaves them all empty and forwards the pusher's names to the ones
 * declared here.
 */
package com.galmeto.kkpush.preview;

import android.view.SurfaceView;

import com.galmeto.kkpush.agora.PushListener;

/**
 * What a mic room's RTC preview and pusher tell the room: the channel's events (a PushListener's,
 * some under shorter names, which PreviewListenerAdapter joins), the users' render views, the
 * stream's settings and the camera's and engine's failures.
 */
public interface PreviewListener extends PushListener {
    void onCameraSwitch();

    /**
     * PreviewListenerAdapter routes the pusher's timeout, connect-failure and push-failure reports
     * here.
     */
    void onErrorConnect();

    /**
     * The flag is the muted state: true when the mic was turned off.
     */
    void onMicMute(boolean muted);

    void onFlashToggle();

    void onBeautyToggle();

    void onFilterChange();

    void onStreamReset();

    void onPushStart();

    void onPushStop();

    void onBitrate(int bitrate);

    void onFrameRate(int frameRate);

    void onResolution(int resolution);

    void onFacing(int facing);

    void onMirror(int mirror);

    /** A user's video shows in the view (the user's own: their preview). */
    void onRenderViewCreated(long userId, SurfaceView surfaceView);

    /**
     * Pairs with onRenderViewCreated for the same user and view.
     */
    void onRenderViewDestroyed(long userId, SurfaceView surfaceView);

    void onReconnect();

    /**
     * Distinct from PushListener's onInValidChannelName, which the adapter forwards here.
     */
    void onInvalidChannelName();

    void onLookUpRejected();

    void onLoadEngineFailed();

    void onOpenCameraFailed();

    void onCameraError();
}
