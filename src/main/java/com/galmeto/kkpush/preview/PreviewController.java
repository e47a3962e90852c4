/*
 * Drives camera preview, live pushing and the in-room video layout for a broadcast screen, on top
 * of BasePreviewPusher. It picks one of two engines: a beauty-capable engine bound to the given
 * KkGLSurfaceView, or a plain engine that makes its own render views. Preview, camera facing,
 * flash, beauty levels and stickers only act once the engine is initialised and preview is
 * running; beauty levels are saved to PushPreferences and reported to the ImSettingPopup callback.
 * A dance game is started on the surface view's event queue once the surface reports its size. In
 * owner mode, per-user render regions built from join and offline events are sent to the engine as
 * a compositing layout whose canvas matches the video size chosen in createConfig.
 */
package com.galmeto.kkpush.preview;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.arcsoft.livebroadcast.ArcSpotlightFaceInfo;
import com.galmeto.engine.agroa.AgoraEngine_Push;
import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKLiveEngine_Ex;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.live.BeautyFlag;
import com.galmeto.engine.live.CameraCapture;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.ChatTypes;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.kkpush.control.PushConfigSource;
import com.galmeto.kkpush.room.BaseKKPushRoom;

import io.agora.rtc.video.VideoCompositingLayout;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.GiftPlayCenter;

/**
 * 直播推流/预览控制类
 */
public class PreviewController extends BasePreviewPusher {

    private static final String logTag = PreviewController.class.getSimpleName() + "jdoe";

    /**
     * Read by isLandscape, which passes it as the orientation flag on every engine startPreview
     * call; it can be replaced later through setPushMode.
     */
    private int pushMode = ChatTypes.FlagMasks.DEFAULT_MODE;
    /**
     * Camera facing currently in use. Beauty setters and applyStick act only while this is the
     * front camera, and switchCamera overwrites it with the value the engine returns.
     */
    private int mCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Set true at the end of startPreview(int) and false in stopPreview. startPush, switchCamera,
     * the flash methods, focusOnTouch and the startPreview(SurfaceView) overload do nothing while
     * it is false.
     */
    private boolean mIsPreviewing = false;

    private boolean mIsLocalMuted = false;
    private boolean mIsAudioMuted = false;

    /**
     * Sticker chosen through setBeautyFaceStick. It stays stored while a follow-gift sticker is
     * showing and is put back when that gift sticker times out.
     */
    private String mFaceStickPackage = null;
    /**
     * Follow-gift sticker currently shown; it takes priority over mFaceStickPackage. It is set to
     * null again by the timeout handler and by clearSticks.
     */
    private String mFollowGiftStickPackage = null;

    /**
     * May be null. When it is null, isSupportsBeauty returns false, so the plain engine path is
     * used. releaseEngine also sets it to null.
     */
    private KkGLSurfaceView surfaceView = null;
    private BaseKKPushRoom.RoomListener kkPushRoomListener;

    //for danceGame
    private int mSurfaceW = 0;
    /**
     * Together with mSurfaceW, holds the first nonzero surface size reported by surfaceChanged.
     * The dance game needs both values before nativeInit can run.
     */
    private int mSurfaceH = 0;
    /**
     * Set on the surface view's event thread once nativeInit has run, and checked again there so
     * that queueing init twice still initialises once.
     */
    private boolean mIsDanceGameInited = false;
    /**
     * Set true inside the queued beginGame task and false straight away in endDanceGame, so a
     * second begin is ignored until end is called.
     */
    private boolean mIsDanceGameRunning = false;
    /**
     * Runs on the main looper. It carries the 100 ms delayed game init, the remote render-view
     * posts, and message 1, the follow-gift sticker timeout. clear and releaseEngine purge all of
     * these.
     */
    private Handler m_handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 跟随礼物贴纸超时
                case 1:
                    // Fires 10000 ms after a non-empty follow-gift sticker is applied, unless
                    // setFollowGiftStick removed the message first.
                    onGiftStickTimeout();
                    break;
            }
        }
    };
    /**
     * Holds at most one deferred beginDanceGame call. A later early call replaces it.
     * surfaceChanged runs it once and then sets it to null.
     */
    private PendingTask surfaceReadyCallback;

    /**
     * Render regions, one per user, used to build the compositing layout. Entries are only added
     * in owner mode. The list is emptied on leaveChannel and releaseEngine.
     */
    private ArrayList<RenderRegion> regions = new ArrayList<>();
    class RenderRegion{
        int uid;
        float x;
        float y;
        float width;
        float height;
        /**
         * Compares uid and all four geometry fields, so addRenderRegion's contains check only
         * skips an exact repeat. The same uid with a different position is added as a second
         * entry.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof RenderRegion){
                return uid == ((RenderRegion) o).uid &&
                        x == ((RenderRegion) o).x&&
                        y == ((RenderRegion) o).y&&
                        width == ((RenderRegion) o).width&&
                        height == ((RenderRegion) o).height ;
            }
            return super.equals(o);
        }
    }

    protected ImSettingPopup pushCallback;

    private boolean lowVideoProfile;

    /**
     * surfaceView and pushMode are stored before init() runs, so any override here that reads them
     * already sees the constructor values if init() reaches it.
     */
    public PreviewController(Context context, long userId, boolean mIsRoomOwnerMode, KkGLSurfaceView surfaceView,
                             int pushMode, ImSettingPopup pushCallback) {
        super(context, userId, mIsRoomOwnerMode, pushCallback);

        this.surfaceView = surfaceView;
        this.pushMode = pushMode;
        configureSurfaceView();
        this.pushCallback = pushCallback;

        init();

        if (this.surfaceView != null) {
            // A size-change listener is only registered when a surface view was given, so the
            // dance game and any deferred begin request need that view.
            this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                    Logger.log(logTag, "surfaceChanged ** holder = " + surfaceHolder +
                            " ** format = " + i + " ** width = " + i1 + " ** height = " + i2);
                    //surfaceChanged后才取得surfaceView的宽高
                    if (mSurfaceW == 0 || mSurfaceH == 0) {
                        // The size is captured only while either value is still zero, so later
                        // size changes leave the stored size as it is.
                        mSurfaceW = i1;
                        mSurfaceH = i2;
                        // Passing true makes initDanceGame wait 100 ms before queueing init,
                        // giving the new surface time to become usable.
                        initDanceGame(true);
                        if (surfaceReadyCallback != null) {
                            // The deferred beginDanceGame runs right away. It sees the size is now
                            // known and calls initDanceGame(false) itself. That queues init before
                            // the 100 ms delayed one, and the second queued init then returns on
                            // the mIsDanceGameInited check.
                            surfaceReadyCallback.execute();
                            surfaceReadyCallback = null;
                        }
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                }
            });
        }
    }

    private void initDanceGame(final boolean isfromSurfaceChange) {
        Logger.log(logTag, "initDanceGame ** mIsDanceGameInited = " + mIsDanceGameInited +
                " ** kkPushRoomListener = " + kkPushRoomListener + " ** mSurfaceV = " + surfaceView +
                " ** mSurfaceW = " + mSurfaceW + " ** mSurfaceH = " + mSurfaceH +
                " ** isfromSurfaceChange = " + isfromSurfaceChange);
        // Game init needs all of these: not yet initialised, a room listener in dance-game mode, a
        // surface view, and a known surface size. Any missing condition makes this a silent no-op.
        if (mIsDanceGameInited) return;
        if (kkPushRoomListener == null || !kkPushRoomListener.isDanceGameMode() || surfaceView == null) return;
        if (mSurfaceW == 0 || mSurfaceH == 0) return;
        Logger.log(logTag, "initDanceGame 2");
        if (isfromSurfaceChange) {
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initGameEngine();
                }
            }, 100); //give decent time for surfaceview available
            return;
        }
        initGameEngine();
    }

    private void initGameEngine() {
        Logger.log(logTag, "initGameEngine *** mSurfaceV = " + surfaceView + " *** mSurfaceW = " + mSurfaceW + " *** mSurfaceH = " + mSurfaceH);
        if (surfaceView == null || mSurfaceW == 0 || mSurfaceH == 0) {
            return;
        }
        // Native game init runs on the surface view's event queue, not on the caller's thread.
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                Logger.log(logTag, "bleequeueEvent"+Thread.currentThread().getId());
                if (mIsDanceGameInited) return;
                Cocos2dxRenderer.nativeInit(mSurfaceW, mSurfaceH);
                //游戏素材自动适配，必须设置可能出现的所有Model
                GiftPlayCenter.initManager(GiftPlayCenter.ViewModel.FACE_DANCE.ordinal());
                mIsDanceGameInited = true;
            }
        });
    }

    public void beginDanceGame(final String folderPath,
                               final String musicFolderPath,
                               final GiftPlayCenter.FaceDanceListener faceDanceListener,
                               final float ratio) {
        Logger.log(logTag, "beginDanceGame folderPath = " + folderPath + " ** musicFolderPath = " + musicFolderPath
                + " ** faceDanceListener = " + faceDanceListener + " *8 mIsDanceGameInited = " + mIsDanceGameInited +
                " ** mIsDanceGameRuning = " + mIsDanceGameRunning + " ** mSurfaceV = " + surfaceView + " ** ratio = " + ratio);
        // Does nothing without a surface view or while a game is already running.
        if (surfaceView == null || mIsDanceGameRunning) return;
        if (!mIsDanceGameInited) {
            if (mSurfaceW <= 0 || mSurfaceH <= 0) {
                // Before the surface has a size, the request is parked with the same four
                // arguments and replayed by surfaceChanged.
                surfaceReadyCallback = new PendingTask() {
                    @Override
                    public void execute() {
                        beginDanceGame(folderPath, musicFolderPath, faceDanceListener, ratio);
                    }
                };
                return;
            }
            // Called with false, so init is queued at once; it sits ahead of the beginGame task
            // queued below on the same event queue.
            initDanceGame(false);
        }

        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                GiftPlayCenter.beginGame("facedance", folderPath, musicFolderPath, ratio, faceDanceListener);
                mIsDanceGameRunning = true;
            }
        });
    }

    public void endDanceGame(final boolean isPK) {

        Logger.log(logTag, "endDanceGame mIsDanceGameInited = " + mIsDanceGameInited + " ** mSurfaceV = " + surfaceView +
                " ** mIsDanceGameRuning = " + mIsDanceGameRunning);
        if (surfaceView == null || !mIsDanceGameRunning) return;
        // The running flag is cleared on the caller's thread before the queued task runs, so a new
        // beginDanceGame may be queued right after.
        mIsDanceGameRunning = false;
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // For a PK end, endGame is skipped but the running flag is still cleared.
                if (!isPK) {
                    GiftPlayCenter.endGame();
                }
            }
        });
    }

    public void destroyDanceGame() {
        Logger.log(logTag, "destoryDanceGame ** mIsDanceGameInited = " + mIsDanceGameInited + " ** mSurfaceV = " + surfaceView);
        if (surfaceView != null && mIsDanceGameInited) {
            // The init flag is cleared before destroyGame is queued, so a later beginDanceGame
            // will queue a fresh init.
            mIsDanceGameInited = false;
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    GiftPlayCenter.destroyGame();
                }
            });
        }
    }

    public void setRoomListener(BaseKKPushRoom.RoomListener roomListener) {
        kkPushRoomListener = roomListener;
    }

    private void configureSurfaceView() {
        if (surfaceView != null) {
            // Keeps the screen awake and keeps the camera surface below other windows, the same
            // setup createRenderView2 gives the owner's own view.
            surfaceView.setKeepScreenOn(true);
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
        }
    }

    @Override
    public void setPushMode(int pushMode) {
        this.pushMode = pushMode;
    }

    public boolean isLandscape() {
        return ChatTypes.FlagMasks.isLandscape(pushMode);
    }

    @Override
    public void setChannelInfo(String channelName, String channelKey) {
        super.setChannelInfo(channelName, channelKey);
        // Only the plain engine is created here, and only once both channel name and key are
        // non-empty. The beauty engine is not created in this method.
        if (!isSupportsBeauty()
                && !TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(channelKey)) {
            mEngine.createEngine();
        }
    }

    @Override
    protected KKPushConfig createConfig() {
        // The same KKPushConfig instance is reused and overwritten on each call.
        if (mPushConfig == null) {
            mPushConfig = new KKPushConfig();
        }
        mPushConfig.setAppID(mAppId);

        mPushConfig.setClientRole(mClientRole);

        // -1 is the default profile. It is replaced by 10 only when lowVideoProfile is set and no
        // restart is required.
        mPushConfig.setVideoProfile(-1);

        PushConfigSource configSource = PushPreferences.getInstance().getPushConfig();
        // The _Agora size, bit rate and frame rate always come from the saved push config,
        // whichever branch below is taken.
        mPushConfig.setVideoWidth_Agora(configSource.getVideoWidth());
        mPushConfig.setVideoHeight_Agora(configSource.getVideoHeight());
        mPushConfig.setVideoBitRate_Agora(configSource.getVideoBitRate());
        mPushConfig.setVideoFrameRate_Agora(configSource.getVideoFrameRate());

        if (kkPushRoomListener != null)
            Logger.log(logTag, "createConfig ** kkPushRoomListener.isPKMode() = " + kkPushRoomListener.isPKMode() +
                    " ** kkPushRoomListener.isDancePKMode() = " + kkPushRoomListener.isDancePKMode());
        if (KKCommonApplication.getInstance().isRestartRequired())
        {
            if (kkPushRoomListener != null && kkPushRoomListener.isPKMode()) {
                // These PK sizes match updateCompositingLayout: an 800x600 canvas for PK and
                // 720x640 for dance PK. Changing one without the other makes the layout differ
                // from the pushed size.
                mPushConfig.setVideoHeight(600);
                mPushConfig.setVideoWidth(800);
                mPushConfig.setVideoBitRate(800000);
                mPushConfig.setVideoFrameRate(15);
            } else if (kkPushRoomListener != null && kkPushRoomListener.isDancePKMode()) {
                mPushConfig.setVideoHeight(640);
                mPushConfig.setVideoWidth(720);
                mPushConfig.setVideoBitRate(800000);
                mPushConfig.setVideoFrameRate(15);
            } else {
                Logger.info("asmith", "cdn push h=" + configSource.getVideoHeight() + ",w=" + configSource.getVideoWidth() + ",bit rate=" + configSource.getVideoBitRate());
                mPushConfig.setVideoHeight(configSource.getVideoHeight());
                mPushConfig.setVideoWidth(configSource.getVideoWidth());
                mPushConfig.setVideoBitRate(configSource.getVideoBitRate());
                mPushConfig.setVideoFrameRate(configSource.getVideoFrameRate());
            }
        }
        else {
            if (lowVideoProfile)
                mPushConfig.setVideoProfile(10);
        }

        // The long user id is cast to int, so only its low 32 bits reach the config.
        mPushConfig.setUid((int) mUserId);
        mPushConfig.setChannelName(mChannelName);
        mPushConfig.setChannelKey(mChannelKey);

        mPushConfig.setPermissionKey("");

        mPushConfig.setWapWidthAndHeight(true);

        return mPushConfig;
    }

    @Override
    protected KKLiveEngine createLiveEngine() {

        // With beauty support, the extended engine renders into the given surface view. Otherwise
        // AgoraEngine_Push gets a null view, and startPreview makes a render view through
        // createRenderView2.
        return isSupportsBeauty() ?
                new KKLiveEngine_Ex(
                        surfaceView,
                        mContext,
                        KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(),
                        BeautyFlag.ARCSOFT_ENGINE,
                        true) :
                new AgoraEngine_Push(
                        null,
                        mContext,
                        KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(),
                        false);
    }

    @Override
    protected boolean isSupportsBeauty() {
        // Needs API level 20 or higher and a surface view. After releaseEngine sets surfaceView to
        // null, this returns false.
        return (Build.VERSION.SDK_INT > 19 && surfaceView != null);
    }

    @Override
    public int getDefaultCamera() {
        // Always returns the front camera and saves it to preferences, so startPreview() always
        // opens the front camera whatever facing was saved before.
        int cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
        PushPreferences.getInstance().setCameraType(cameraType);
        return cameraType;
    }

    @Override
    public void resume() {
        // resume and pause do nothing before the engine is initialised or when there is no surface
        // view.
        if (mEngine == null || !mIsEngineInited) return;
        if (surfaceView == null) {
            return;
        }

        surfaceView.setVisibility(View.VISIBLE);

        // startPreview() reopens the front camera, so a camera switched before pause comes back as
        // front after resume.
        startPreview();

        if (mIsPushing) {
            if (pushCallback != null) {
                pushCallback.onEnterBackground(false);
            }
            mEngine.enterBackGroud(false);
        }
    }

    @Override
    public void pause() {
        if (mEngine == null || !mIsEngineInited) return;
        if (surfaceView == null) {
            return;
        }

        // The engine and callback are told about the background state before preview stops, and
        // the view is hidden last. resume does these steps in reverse order.
        if (mIsPushing) {
            if (pushCallback != null) {
                pushCallback.onEnterBackground(true);
            }
            mEngine.enterBackGroud(true);
        }

        stopPreview();

        surfaceView.setVisibility(View.GONE);
    }

    @Override
    public boolean isPreviewing() {
        return mIsPreviewing;
    }

    @Override
    public void startPreview() {
        startPreview(getDefaultCamera());
    }

    @Override
    public void startPreview(final int cameraType) {
        Logger.log(logTag, "startPreview() **** ");
        // Calling this again while previewing is a no-op, so the camera cannot be switched this
        // way; use switchCamera instead.
        if (mIsPreviewing) return;
        // In plain-engine mode, preview also needs mPreviewEnabled.
        if (!isSupportsBeauty() && !mPreviewEnabled) return;
        mCameraType = cameraType;

        if (isSupportsBeauty()) {

            // Owner mode reports the view through onOwnerRenderViewCreated; other users report it
            // through onRenderViewCreated. In this path the view is the shared surfaceView,
            // created before preview starts.
            if (pushCallback != null) {
                if (mIsRoomOwnerMode) {
                    pushCallback.onOwnerRenderViewCreated(mUserId, surfaceView);
                } else {
                    pushCallback.onRenderViewCreated(mUserId, surfaceView);
                }
            }

            if (!mEngine.startPreview(
                    mCameraType,
                    surfaceView,
                    1,
                    isLandscape())
                    && pushCallback != null) {
                // A false result from the engine is reported only through onPreviewFailed.
                pushCallback.onPreviewFailed();
            }

        } else {
            SurfaceView surfaceV = createRenderView2(mUserId);
            Logger.log(logTag, "startPreview()2 **** surfaceV = " + surfaceV);
            // No render view exists until the engine is initialised, so preview stays off in that
            // case.
            if (surfaceV == null) return;

            if (!mEngine.startPreview(
                    mCameraType,
                    surfaceV,
                    1,
                    isLandscape())
                    && pushCallback != null) {
                pushCallback.onPreviewFailed();
            }
        }

        // Set after either path, so applyBeautySettings below sees preview as active and can
        // reapply the saved levels.
        mIsPreviewing = true;

        applyBeautySettings();
    }

    /*
     * 预览中时，将预览输出到指定的SurfaceView
     */
    public void startPreview(SurfaceView displaySurface) {
        // Sends an already running preview to another surface, keeping the current camera facing.
        if (!mIsPreviewing || displaySurface == null) return;

        if (!mEngine.startPreview(
                mCameraType,
                displaySurface,
                1,
                isLandscape())
                && pushCallback != null) {
            pushCallback.onPreviewFailed();
        }
    }

    private void applyBeautySettings() {
        if (mIsPreviewing) {
            // Each setter also checks engine init, front camera and the 0 to 100 range. A saved
            // level outside that range, or any level on the back camera, is skipped.
            PreviewController.this.setBeautyWhiteLv(PushPreferences.getInstance().getBeautyWhiteLv());
            PreviewController.this.setBeautySoftenLv(PushPreferences.getInstance().getBeautySoftenLv());

            PreviewController.this.setBeautyCheekThinningLv(PushPreferences.getInstance().getBeautyCheekThinningLv());
            PreviewController.this.setBeautyEyeEnlargingLv(PushPreferences.getInstance().getBeautyEyeEnlargingLv());
            PreviewController.this.setBeautyRuddyLv(PushPreferences.getInstance().getBeautyRuddyLv());
        }
    }

    /**
     * Returns null until the engine is initialised. Otherwise it asks the engine for a new view
     * and reports it through the callback; with no callback, the view is returned unreported.
     */
    private SurfaceView createRenderView2(long uid) {
        Logger.log(logTag, "createRenderView() 1 **** mIsEngineInited = " + mIsEngineInited);
        SurfaceView surfaceV = null;
        if (mIsEngineInited) {

            surfaceV = mEngine.createRenderView(mContext);
            Logger.log(logTag, "createRenderView() 2 **** surfaceV = " + surfaceV);

            if (pushCallback != null) {
                // Only the owner's own view in plain-engine mode gets the keep-screen-on and
                // z-order setup and the owner callback. Remote users and beauty mode use
                // onRenderViewCreated.
                if (uid == mUserId && mIsRoomOwnerMode && !isSupportsBeauty()) {
                    surfaceV.setKeepScreenOn(true);
                    surfaceV.setZOrderOnTop(false);
                    surfaceV.setZOrderMediaOverlay(false);
                    pushCallback.onOwnerRenderViewCreated(uid, surfaceV);
                } else {
                    pushCallback.onRenderViewCreated(uid, surfaceV);
                }
            }
        }

        return surfaceV;
    }

    @Override
    public void stopPreview() {
        Logger.log(logTag, "stopPreview()  ****  ");
        if (mEngine == null) {
            return;
        }
        // The flash is turned off before the flag is cleared, because setLight does nothing once
        // mIsPreviewing is false.
        turnOffLight();

        mEngine.stopPreview();

        mIsPreviewing = false;
    }

    @Override
    public void startPush(final String streamUrl) {
        Logger.log(logTag, "startPush()   *** mIsPreviewing = " + mIsPreviewing);
        // Pushing starts only while preview is running; otherwise the call is dropped.
        if (!mIsPreviewing) return;
        super.startPush(streamUrl);
    }

    private KKImageRenderer.OnGetMixTextureListener onGetMixTextureListener;

    @Override
    protected KKImageRenderer.OnGetMixTextureListener getMixTextureListener() {
        // The listener is made on first use and cached, so each later call returns the same
        // instance.
        if (onGetMixTextureListener != null) {
            return onGetMixTextureListener;
        }
        onGetMixTextureListener = new KKImageRenderer.OnGetMixTextureListener() {
            @Override
            public int onGetMixTextureCallBack() {
                // Gives the game's mix texture id only in dance-game mode and 0 otherwise. The
                // room-listener check runs each time the renderer asks.
                return kkPushRoomListener != null && kkPushRoomListener.isDanceGameMode() ?
                        GiftPlayCenter.getMixTextureId() : 0;
            }
        };
        return onGetMixTextureListener;
    }

    @Override
    public void onPreviewMessage(int arg0, Object arg1, Object arg2) {

        switch (arg0) {
			case 0x10000001:
				// In this message arg1 is cast to ArcSpotlightFaceInfo and sent to the game, only
				// in dance-game mode. Other message codes are ignored.
				if(kkPushRoomListener != null && kkPushRoomListener.isDanceGameMode()) {
					GiftPlayCenter.updateFaceInfo((ArcSpotlightFaceInfo)arg1);
				}
				break;
        }
    }

    @Override
    public void leaveChannel() {
        super.leaveChannel();
        // Emptying the regions means the next join builds the layout from scratch.
        if (regions != null && regions.size() != 0) {
            regions.clear();
        }
    }

    @Override
    public void setMicStatus(int type) {
        // 0 关闭麦
        // 1 打开麦
        if (type == 0) {
            // Type 0 mutes and type 1 unmutes, both on stream type 1, so mIsLocalMuted stays in
            // step with muteLocalStream. Any other type is ignored.
            mIsLocalMuted = true;
            mEngine.mutedLocalStream(1, 2, true);
        } else if (type == 1) {
            mIsLocalMuted = false;
            mEngine.mutedLocalStream(1, 2, false);
        }
    }

    @Override
    public void muteLocalStream(int streamType, int muteType, boolean isMute) {
        if (mEngine != null) {
            // Stream type 0 updates mIsAudioMuted and 1 updates mIsLocalMuted. Other types only
            // reach the engine. Without an engine nothing changes, the flags included.
            if (streamType == 0) {
                mIsAudioMuted = isMute;
            } else if (streamType == 1) {
                mIsLocalMuted = isMute;
            }
            mEngine.mutedLocalStream(streamType, muteType, isMute);
        }
    }

    @Override
    public void muteRemoteStream(int uid, boolean isMute, int streamType, boolean isSpeaker) {
        if (mEngine != null) {
            mEngine.mutedRemoteStream(uid, isMute, streamType, isSpeaker);
        }
    }

    @Override
    public boolean isLocalMuted() {
        return mIsLocalMuted;
    }

    @Override
    public void switchCamera() {
        if (!mIsEngineInited || !mIsPreviewing) return;
        // The engine returns the new facing, which is used instead of toggling locally.
        mCameraType = mEngine.switchCamera();
        // The sticker is reapplied because applyStick clears it on the back camera. The
        // follow-gift sticker wins over the face sticker when both are set.
        if (mFollowGiftStickPackage != null) {
            applyStick(mFollowGiftStickPackage);
        } else if (mFaceStickPackage != null) {
            applyStick(mFaceStickPackage);
        }
        PushPreferences.getInstance().setCameraType(mCameraType);
        if (pushCallback != null) {
            if (mCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                pushCallback.onFrontCamera();
            } else {
                pushCallback.onBackCamera();
            }
        }
    }

    private void turnOffLight() {
        // Only the owner's flash is touched, and only while preview is running.
        if (mIsPreviewing && mIsRoomOwnerMode) {
            setLight(false);
        }
    }

    @Override
    public void toggleLight() {
        if (!mIsEngineInited || !mIsPreviewing) return;
        // Only the owner can toggle the flash; other users are ignored.
        if (!mIsRoomOwnerMode) return;
        setLight(!mIsLightOn);
    }

    private void setLight(boolean isTurnOn) {
        if (!mIsEngineInited || !mIsPreviewing) return;
        // Asking for the current state does nothing, so no callback fires.
        if (isTurnOn == mIsLightOn) return;

        try {
            CameraCapture mCamera = mEngine.getCamCapture();
            if (mCamera != null) {
                if (isTurnOn) {
                    mCamera.turnLightOn();
                } else {
                    mCamera.turnLightOff();
                }

                // The state changes only after the camera call succeeds. If there is no camera
                // capture, nothing changes and no callback fires.
                mIsLightOn = isTurnOn;

                if (pushCallback != null) {
                    if (isTurnOn) {
                        pushCallback.onLightOn();
                    } else {
                        pushCallback.onLightOff();
                    }
                }
            }
        } catch (Exception e) {
            // On failure the UI is told the flash is off, while mIsLightOn keeps its old value.
            e.printStackTrace();

            if (pushCallback != null) {
                pushCallback.onLightOff();
            }
        }
    }

    @Override
    public void closeLight() {
    }

    @Override
    public void setBeautyWhiteLv(int lv) {
        Logger.log(logTag, "setBeautyWhiteLv **** mIsEngineInited = " + mIsEngineInited +
                " ** isSupportsBeauty() = " + isSupportsBeauty() + " ** lv = " + lv);
        // Beauty changes apply only with an initialised engine, the front camera, beauty support
        // and a level from 0 to 100. A rejected call saves nothing and fires no callback.
        if (!mIsEngineInited || mCameraType != Camera.CameraInfo.CAMERA_FACING_FRONT) return;
        if (!isSupportsBeauty() || lv < 0 || lv > 100) return;
        mEngine.setBeautyPara(lv, 8);
        // Preferences are written only when the value changes. The callback fires on every
        // accepted call, including reapplying the same value.
        if (PushPreferences.getInstance().getBeautyWhiteLv() != lv) {
            PushPreferences.getInstance().setBeautyWhiteLv(lv);
        }
        if (pushCallback != null) {
            pushCallback.onBeautyWhiteChanged(lv);
        }
    }

    @Override
    public void setBeautySoftenLv(int lv) {
        Logger.log(logTag, "setBeautySoftenLv **** mIsEngineInited = " + mIsEngineInited +
                " ** isSupportsBeauty() = " + isSupportsBeauty() + " ** lv = " + lv);
        if (!mIsEngineInited || mCameraType != Camera.CameraInfo.CAMERA_FACING_FRONT) return;
        if (!isSupportsBeauty() || lv < 0 || lv > 100) return;
        // The soften level is scaled to 90 percent before reaching the engine. For example 50
        // becomes 45 and 33 becomes 29 after truncation, while the unscaled value is saved and
        // reported.
        mEngine.setBeautyPara((int) (lv * 90f / 100f), 7);
        if (PushPreferences.getInstance().getBeautySoftenLv() != lv) {
            PushPreferences.getInstance().setBeautySoftenLv(lv);
        }
        if (pushCallback != null) {
            pushCallback.onBeautySoftenChanged(lv);
        }
    }

    @Override
    public void setBeautyRuddyLv(int lv) {
        Logger.log(logTag, "setBeautyRuddyLv **** mIsEngineInited = " + mIsEngineInited +
                " ** isSupportsBeauty() = " + isSupportsBeauty() + " ** lv = " + lv);
        if (!mIsEngineInited || mCameraType != Camera.CameraInfo.CAMERA_FACING_FRONT) return;
        if (!isSupportsBeauty() || lv < 0 || lv > 100) return;
        mEngine.setBeautyPara(lv, 13);
        if (PushPreferences.getInstance().getBeautyRuddyLv() != lv) {
            PushPreferences.getInstance().setBeautyRuddyLv(lv);
        }
        if (pushCallback != null) {
            pushCallback.onBeautyRuddyChanged(lv);
        }
    }

    @Override
    public void setBeautyCheekThinningLv(int lv) {
        Logger.log(logTag, "setBeautyCheekThinningLv **** mIsEngineInited = " + mIsEngineInited +
                " ** isSupportsBeauty() = " + isSupportsBeauty() + " ** lv = " + lv);
        if (!mIsEngineInited || mCameraType != Camera.CameraInfo.CAMERA_FACING_FRONT) return;
        if (!isSupportsBeauty() || lv < 0 || lv > 100) return;
        mEngine.setBeautyPara(lv, 9);
        if (PushPreferences.getInstance().getBeautyCheekThinningLv() != lv) {
            PushPreferences.getInstance().setBeautyCheekThinningLv(lv);
        }
        if (pushCallback != null) {
            pushCallback.onBeautyCheekThinningChanged(lv);
        }
    }

    @Override
    public void setBeautyEyeEnlargingLv(int lv) {
        Logger.log(logTag, "setBeautyEyeEnlargingLv **** mIsEngineInited = " + mIsEngineInited +
                " ** isSupportsBeauty() = " + isSupportsBeauty() + " ** lv = " + lv);
        if (!mIsEngineInited || mCameraType != Camera.CameraInfo.CAMERA_FACING_FRONT) return;
        if (!isSupportsBeauty() || lv < 0 || lv > 100) return;
        // Scaled to 90 percent the same way as the soften level: 100 sends 90 and 10 sends 9,
        // while the unscaled level is saved.
        mEngine.setBeautyPara((int) (lv * 90f / 100f), 10);
        if (PushPreferences.getInstance().getBeautyEyeEnlargingLv() != lv) {
            PushPreferences.getInstance().setBeautyEyeEnlargingLv(lv);
        }
        if (pushCallback != null) {
            pushCallback.onBeautyEyeEnlargingChanged(lv);
        }
    }

    @Override
    public void setBeautyFaceStick(String stickPackage) {
        Logger.log(logTag, "setBeautyFaceStick **** mIsEngineInited = " + mIsEngineInited +
                " ** isSupportsBeauty() = " + isSupportsBeauty() + " ** path = " + stickPackage);
        if (!mIsEngineInited || !isSupportsBeauty()) return;
        // Stored even while a follow-gift sticker is active. It is then applied only when that
        // gift sticker times out or on switchCamera if no gift sticker is set.
        mFaceStickPackage = stickPackage;

        if (mFollowGiftStickPackage == null) {
            applyStick(stickPackage);
        }
    }

    @Override
    public void setFollowGiftStick(String stickPackage) {
        Logger.log(logTag, "setFollowGiftStick **** mIsEngineInited = " + mIsEngineInited +
                " ** isSupportsBeauty() = " + isSupportsBeauty() + " ** path = " + stickPackage);
        if (!mIsEngineInited || !isSupportsBeauty()) return;

        // Removing the pending timeout first means each new gift sticker gets a full 10 seconds
        // from this call.
        m_handler.removeMessages(1);
        mFollowGiftStickPackage = stickPackage;
        applyStick(stickPackage);

        // A null or empty package clears the shown sticker and schedules no timeout.
        if (!TextUtils.isEmpty(stickPackage)) {
            m_handler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    private void onGiftStickTimeout() {
        if (!mIsEngineInited || !isSupportsBeauty()) return;
        // The gift sticker is forgotten first, so a later switchCamera reapplies the face sticker
        // instead.
        mFollowGiftStickPackage = null;
        if (mFaceStickPackage != null) {
            applyStick(mFaceStickPackage);
        } else {
            applyStick(null);
        }
    }

    private synchronized void applyStick(String stickPath) {
        Logger.log(logTag, "setStick ** 1 ** mIsEngineInited = " + mIsEngineInited + " *** isSupportsBeauty() = " + isSupportsBeauty());
        if (!mIsEngineInited || !isSupportsBeauty()) return;

        // On the back camera, with an empty path, or when the file is missing, the engine gets an
        // empty path, so a bad or missing sticker clears the sticker rather than failing.
        if (mCameraType != Camera.CameraInfo.CAMERA_FACING_FRONT
                || TextUtils.isEmpty(stickPath)
                || !CommonUtils.fileExists(stickPath)) {
            mEngine.setStickPicNew("");
            return;
        }
        Logger.log(logTag, "setStick ** 2 ** path = " + stickPath);
        mEngine.setStickPicNew(stickPath);
    }

    private void clearSticks() {
        // Both stored stickers are forgotten, so switchCamera and the timeout have nothing to
        // restore.
        if (mIsEngineInited && isSupportsBeauty()) {
            mFollowGiftStickPackage = null;
            mFaceStickPackage = null;
            mEngine.setStickPicNew("");
        }
    }

    @Override
    public boolean glCapture(
            SurfaceView surfaceV,
            final KKLiveEngine.BitmapReadyCallbacks callbacks,
            final int width, final int height) {
        // Returns false when there is no engine; otherwise returns whatever the engine reports.
        if (mEngine == null) return false;
        return mEngine.glCapture(surfaceV, callbacks, width, height);
    }

    @Override
    public void focusOnTouch(final MotionEvent event) {
        if (event != null && mIsEngineInited && mIsPreviewing)
            mEngine.focusOnTouch(event);
    }

    @Override
    public void pauseLocalVideo() {
    }

    @Override
    public void clear() {
        Logger.log(logTag, "clear()  ****  ** ");
        // Teardown order: end and destroy the game, purge the handler so the sticker timeout and
        // delayed game init cannot fire later, drop stickers and stop preview, then run the base
        // cleanup.
        if (mIsDanceGameRunning) {
            endDanceGame(false);
        }
        destroyDanceGame();
        m_handler.removeCallbacksAndMessages(null);
        clearSticks();
        stopPreview();
        super.clear();
    }

    @Override
    protected void releaseEngine() {
        Logger.log(logTag, "releaseEngine()  ****  ** ");
        m_handler.removeCallbacksAndMessages(null);
        // Setting the view to null makes isSupportsBeauty false from here on, so later calls take
        // the plain path or return early.
        if (surfaceView != null) surfaceView = null;
        if (regions != null && regions.size() != 0) {
            regions.clear();
        }
        super.releaseEngine();
        // The callback is dropped only after base release, so callbacks raised during release can
        // still reach it.
        if (pushCallback != null) {
            pushCallback = null;
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int arg0, int arg1, int arg2, int elapsed) {
        super.onFirstRemoteVideoDecoded(arg0, arg1, arg2, elapsed);
        // The first decoded frame from a remote user creates and binds that user's render view.
        renderRemoteUser(arg0);
    }

    @Override
    public void setRenderRegion(int uid, float xPercent, float yPercent, float wPercent, float hPercent) {
        Logger.log(logTag, "setRenderRegion ****** uid = " + uid);
        // The region is recorded only in owner mode, but the layout is sent every time. With no
        // regions, updateCompositingLayout returns early.
        addRenderRegion(uid, xPercent, yPercent, wPercent, hPercent);
        updateCompositingLayout();
    }

    private void addRenderRegion(int uid, float xPercent, float yPercent, float wPercent, float hPercent) {
        Logger.log(logTag, "createRegion ****** regions = " + regions + " *** mIsRoomOwnerMode = " + mIsRoomOwnerMode);
        // Only the owner keeps regions. An exact duplicate is not added again; see
        // RenderRegion.equals.
        if (regions == null || !mIsRoomOwnerMode) return;
        RenderRegion region = new RenderRegion();
        region.uid = uid;
        region.x = xPercent;
        region.y = yPercent;
        region.width = wPercent;
        region.height = hPercent;
        if (!regions.contains(region))
            regions.add(region);
    }

    private void removeRenderRegion(int uid) {
        if (regions == null || regions.size() == 0) return;
        if (!mIsRoomOwnerMode) return;
        int index = -1;
        int size = regions.size();
        // 将离开用户之后的uid依次前移，再去掉最后一个区域
        for (int i = 0; i < size - 1; i++) {
            if (regions.get(i).uid == uid) {
                index = i;
            }
            if (index > 0) {
                regions.get(i).uid = regions.get(i + 1).uid;
            }
        }
        // With one region left, the loop does not run and this test fails, so the last remaining
        // region is never removed here.
        if (size > 1 && (index >= 0 || regions.get(size - 1).uid == uid)) {
            regions.remove(size - 1);
        }
    }

    private void renderRemoteUser(final int uid) {
        Logger.log(logTag, "doRenderRemoteUi()  ****  ** uid = " + uid);
        // The local user's own uid is skipped. Other users' views are made on the main-looper
        // handler, so view creation runs on the UI thread.
        if (uid != mUserId) {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    SurfaceView surfaceView = createRenderView2(uid);
                    Logger.log(logTag, "doRenderRemoteUi() 22222 ****  ** uid = " + uid);
                    mEngine.doRenderRemote(uid, surfaceView, 1);
                }
            });
        }
    }

    private void updateCompositingLayout() {
        Logger.debug(logTag, "createVideoCompositingLayout()  ****  setVideoCompositingLayout  ** mEngine = "
                + mEngine + " *** mIsRoomOwnerMode = " + mIsRoomOwnerMode + " *** regions.size() = " + regions.size());
        // Only an owner with an engine and at least one region sends a layout; otherwise the
        // engine keeps its previous layout.
        if (mEngine == null || !mIsRoomOwnerMode || regions == null || regions.size() == 0) return;

        VideoCompositingLayout layout = new VideoCompositingLayout();

        if (kkPushRoomListener != null)
            Logger.log(logTag, "createVideoCompositingLayout ** kkPushRoomListener.isPKMode() = " + kkPushRoomListener.isPKMode() +
                    " ** kkPushRoomListener.isDancePKMode() = " + kkPushRoomListener.isDancePKMode());
        // Canvas sizes follow the fixed push sizes in createConfig for PK and dance PK. Other
        // modes use a 540x960 portrait canvas.
        if (kkPushRoomListener != null && kkPushRoomListener.isPKMode()) {
            layout.canvasWidth = 800;
            layout.canvasHeight = 600;
        } else if (kkPushRoomListener != null && kkPushRoomListener.isDancePKMode()) {
            layout.canvasWidth = 720;
            layout.canvasHeight = 640;
        } else {
            layout.canvasWidth = 540;
            layout.canvasHeight = 960;
        }
        layout.backgroundColor = "FFFFFF";

        int size = regions.size();
        layout.regions = new VideoCompositingLayout.Region[size];
        // Each stored region becomes one engine region in list order, fully opaque, with the same
        // zOrder and renderMode for all.
        for (int i = 0; i < size; i++) {
            VideoCompositingLayout.Region region = new VideoCompositingLayout.Region();
            region.uid = regions.get(i).uid;
            region.x = regions.get(i).x;
            region.y = regions.get(i).y;
            region.width = regions.get(i).width;
            region.height = regions.get(i).height;
            region.alpha = 1.0f;
            region.zOrder = 0;
            region.renderMode = 2;
            layout.regions[i] = region;
            Logger.debug(logTag, "createVideoCompositingLayout()  **** user.uid = " + region.uid
                    + " *** user.x = " + region.x + " *** user.y = " + region.y
                    + " *** user.width = " + region.width + " *** user.height = " + region.height);
        }

        int res = mEngine.setVideoCompositingLayout(layout);
        Logger.debug(logTag, "createVideoCompositingLayout()  ****  setVideoCompositingLayout res = " + res);
    }

    @Override
    public void onJoinChannelSuccess(String arg0, int arg1, int arg2) {
        Logger.log(logTag, "onJoinChannelSuccess()  ****  ** uid = " +
                arg1 + " ** channel = " + arg0 + " ** elapsed = " + arg2);

        // In either PK mode the joining user gets the left half of the canvas (x 0, width 0.5,
        // full height); otherwise the full canvas. For example, on the 800x600 PK canvas that is
        // the left 400-pixel-wide half.
        if (kkPushRoomListener != null && (kkPushRoomListener.isPKMode() || kkPushRoomListener.isDancePKMode())) {
            addRenderRegion(arg1, 0f, 0f, 0.5f, 1f);
        } else {
            addRenderRegion(arg1, 0f, 0f, 1f, 1f);
        }
        // The layout is sent before the base join handling runs and before any remote view is
        // made.
        updateCompositingLayout();

        super.onJoinChannelSuccess(arg0, arg1, arg2);

        renderRemoteUser(arg1);
    }

    @Override
    public void onUserOffline(int arg0, int arg1) {
        // The region is removed and the new layout sent before the base class handles the offline
        // event.
        removeRenderRegion(arg0);
        updateCompositingLayout();
        super.onUserOffline(arg0, arg1);
    }

    @Override
    public void onLastmileQuality(int quality) {
    }

    @Override
    public void setLowVideoProfile(boolean isLowVideoProfile) {
        // Read only in createConfig, and only when no restart is required, so it takes effect the
        // next time the config is built.
        lowVideoProfile = isLowVideoProfile;
    }

}
