/*
 * Callbacks come in pairs (front/back camera, light on/off), and the beauty ones carry the new
 * level. BasePreviewPusher calls onChannelStateChanged with true from a successful startPush and
 * with false from leaveChannel.
 */
package com.galmeto.kkpush.preview;

import android.view.SurfaceView;

/** What the RTC preview controller (preview.PreviewController) tells its room. */
public interface ImSettingPopup {
    /** The actor's own preview shows in the view. */
    void onOwnerRenderViewCreated(long uid, SurfaceView view);

    /** A user of the channel (or the actor as a guest) shows in the view. */
    void onRenderViewCreated(long uid, SurfaceView view);

    void onPreviewFailed();

    void onEnterBackground(boolean background);

    void onFrontCamera();

    void onBackCamera();

    void onLightOn();

    void onLightOff();

    void onBeautyWhiteChanged(int level);

    void onBeautySoftenChanged(int level);

    void onBeautyRuddyChanged(int level);

    void onBeautyCheekThinningChanged(int level);

    void onBeautyEyeEnlargingChanged(int level);

    /** The engine joined the channel (true) or left it (false). */
    void onChannelStateChanged(boolean joined);
}
