/*
 * Shared base of an RTC preview controller that also receives the renderer's preview messages.
 * init builds the engine with the subclass's config, creating it at once only when beauty is
 * supported. setChannelInfo stores the channel and reapplies the config, and startPush then starts
 * the push and reports the join itself; leaveChannel and clear undo it. Join and leave reach the
 * room through ImSettingPopup's onChannelStateChanged, and releaseEngine drops that callback so
 * nothing is reported afterward.
 */
package com.galmeto.kkpush.preview;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.render.KKImageRenderer;

/**
 * The base of the RTC preview controller (preview.PreviewController): it makes the engine for the
 * controller's config, joins the channel it is given and pushes, and is told of the channel's
 * users; the camera, beauty and layout are the controller's.
 */
public abstract class BasePreviewPusher implements KKImageRenderer.OnPreviewMessageListener {

    protected final Context mContext;
    protected final long mUserId;
    protected final boolean mIsRoomOwnerMode;
    /**
     * Nulled by releaseEngine. Every use checks it, so events after clear are dropped.
     */
    private ImSettingPopup callback;

    protected KKLiveEngine mEngine;
    protected KKPushConfig mPushConfig;
    protected boolean mIsEngineInited;
    protected boolean mIsPushing;
    /** Without the beauty engine, the preview waits for the channel (setChannelInfo). */
    protected boolean mPreviewEnabled;
    protected boolean mIsLightOn;
    /**
     * Empty until a subclass sets it.
     */
    protected String mAppId = "";
    /** 1: the actor (broadcaster), 2: an audience member. */
    protected int mClientRole;
    protected String mChannelName;
    protected String mChannelKey;

    protected BasePreviewPusher(Context context, long userId, boolean roomOwnerMode, ImSettingPopup callback) {
        this.mContext = context;
        this.mUserId = userId;
        this.mIsRoomOwnerMode = roomOwnerMode;
        this.callback = callback;
        // Fixed from the mode at construction: owner mode gives 1, otherwise 2.
        this.mClientRole = roomOwnerMode ? 1 : 2;
    }

    /** Makes the engine; with the beauty engine it is created at once, else once the channel is known. */
    protected void init() {
        mEngine = createLiveEngine();
        // The config goes on before the optional createEngine, so an engine created here starts
        // with it.
        mEngine.setConfig(createConfig());
        if (isSupportsBeauty()) {
            mEngine.createEngine();
        }
        // Set even when createEngine is left for later, so it only marks that the engine object
        // exists.
        mIsEngineInited = true;
    }

    protected abstract KKPushConfig createConfig();

    protected abstract KKLiveEngine createLiveEngine();

    protected abstract boolean isSupportsBeauty();

    protected abstract KKImageRenderer.OnGetMixTextureListener getMixTextureListener();

    public abstract void setPushMode(int pushMode);

    public abstract int getDefaultCamera();

    public abstract void resume();

    public abstract void pause();

    public abstract boolean isPreviewing();

    public abstract void startPreview();

    public abstract void startPreview(int cameraType);

    public abstract void stopPreview();

    public abstract void setMicStatus(int type);

    public abstract void muteLocalStream(int streamType, int muteType, boolean isMute);

    public abstract void muteRemoteStream(int uid, boolean isMute, int streamType, boolean isSpeaker);

    public abstract boolean isLocalMuted();

    public abstract void switchCamera();

    public abstract void toggleLight();

    public abstract void closeLight();

    public abstract void setBeautyWhiteLv(int lv);

    public abstract void setBeautySoftenLv(int lv);

    public abstract void setBeautyRuddyLv(int lv);

    public abstract void setBeautyCheekThinningLv(int lv);

    public abstract void setBeautyEyeEnlargingLv(int lv);

    public abstract void setBeautyFaceStick(String stickPackage);

    public abstract void setFollowGiftStick(String stickPackage);

    public abstract boolean glCapture(SurfaceView view, KKLiveEngine.BitmapReadyCallbacks callbacks, int width, int height);

    public abstract void focusOnTouch(MotionEvent event);

    public abstract void pauseLocalVideo();

    public abstract void setRenderRegion(int uid, float xPercent, float yPercent, float wPercent, float hPercent);

    public abstract void onLastmileQuality(int quality);

    public abstract void setLowVideoProfile(boolean isLowVideoProfile);

    /** The channel to join; without the beauty engine the preview may start once it is known. */
    public void setChannelInfo(String channelName, String channelKey) {
        mChannelName = channelName;
        mChannelKey = channelKey;
        // Both parts must be non-empty. TextUtils.isEmpty treats null as empty, so "room1" with a
        // null key gives false.
        mPreviewEnabled = !TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(channelKey);
        if (mEngine != null) {
            // Reapplied so the engine gets a config built after the channel changed. Before init
            // there is no engine, and only the fields change.
            mEngine.setConfig(createConfig());
        }
    }

    /** Pushes to the address (the engine joins the channel for it); the controller is told it joined. */
    public void startPush(String streamUrl) {
        // A call while already pushing is ignored. A nonzero result leaves mIsPushing false and
        // reports nothing.
        if (mEngine != null && !mIsPushing && mEngine.startPush(streamUrl) == 0) {
            mIsPushing = true;
            // The join is reported here with elapsed 0 and the user id cast to int. It uses
            // whatever mChannelName holds, which is null if setChannelInfo was never called.
            onJoinChannelSuccess(mChannelName, (int) mUserId, 0);
        }
    }

    public void leaveChannel() {
        // Only a push started through startPush is stopped and reported as a leave.
        if (mEngine != null && mIsPushing) {
            mEngine.stopPush();
            mIsPushing = false;
            if (callback != null) {
                callback.onChannelStateChanged(false);
            }
        }
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        if (callback != null) {
            callback.onChannelStateChanged(true);
        }
    }

    /**
     * Empty defaults for subclasses to override.
     */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    /** Leaves the channel and lets go of the engine. */
    public void clear() {
        // Leaving first matters: releaseEngine nulls the callback, so the leave must be reported
        // before it runs.
        leaveChannel();
        releaseEngine();
    }

    protected void releaseEngine() {
        if (mEngine != null) {
            mEngine.release();
            mEngine = null;
        }
        // After this the engine must be made again through init. Until then startPush and
        // leaveChannel do nothing, because mEngine is null.
        mIsEngineInited = false;
        callback = null;
    }
}
