/*
 * Most events come in on/off or front/back pairs. onPushStateChanged is driven by the base
 * controller's onStartPush and onStopPush, and the beauty callbacks carry the new level.
 */
package com.galmeto.kkpush.control;

/** What a PreviewController tells its room of the camera, the beauty levels and recording. */
public interface PreviewListener {
    void onPreviewFailed(int cameraId);

    void onTorchOn();

    void onTorchOff();

    void onMirrorOn();

    void onMirrorOff();

    void onFrontCamera();

    void onBackCamera();

    void onBeautyWhiteChanged(int level);

    void onBeautySoftenChanged(int level);

    void onBeautyRuddyChanged(int level);

    void onCheekThinningChanged(int level);

    void onEyeEnlargingChanged(int level);

    void onEnterBackground(boolean background);

    void onRecordStarted();

    void onRecordStopped();

    /** The engine pushes (true) or has stopped pushing (false). */
    void onPushStateChanged(boolean pushing);
}
