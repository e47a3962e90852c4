/*
 * Drives the camera preview, beauty filters, face stickers, torch, mirroring, local recording and
 * a face dance game for a live push, using the inherited engine, lock and task runner. The surface
 * callback records the first nonzero surface size, and that size gates the dance game: setup runs
 * either at that moment or from pendingAction once the size arrives. Game calls are queued on the
 * surface view so they run in order there, while flags such as danceGameRunning change on the
 * caller's thread. Beauty levels, mirror state and camera id are kept in PushPreferences and
 * applied again whenever the preview starts or the camera switches.
 */
package com.galmeto.kkpush.control;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.arcsoft.livebroadcast.ArcSpotlightFaceInfo;
import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.engine.live.CameraCapture;
import com.galmeto.engine.render.KKImageRenderer;
import com.galmeto.engine.render.KkGLSurfaceView;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.ChatTypes;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkcommon.util.ThreadUtil;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.kkpush.room.BaseKKPushRoom;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.GiftPlayCenter;

public class PreviewController extends ActivityListAdapter implements KKImageRenderer.OnPreviewMessageListener {

    private final static String TAG = PreviewController.class.getSimpleName();

    /**
     * Orientation flags tested by isLandscape; the constructor replaces this default with the
     * phone orientation it is given, and setOrientation changes it later.
     */
    private int orientation = ChatTypes.FlagMasks.LANDSCAPE_HOME_RIGHT;

    /**
     * Set only inside the queued init runnable and cleared by destroyDanceGame, so it is written
     * both from the surface view queue and from the caller's thread.
     */
    private boolean danceGameInited = false;
    /**
     * Set when the queued beginGame runnable runs and cleared at once by endDanceGame;
     * beginDanceGame refuses to start while it is true.
     */
    private boolean danceGameRunning = false;
    /**
     * Both stay 0 until the first surfaceChanged; a zero in either means the size is unknown and
     * the dance game cannot be initialised.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * True between surfaceCreated and surfaceDestroyed for this controller's holder; focusOnTouch
     * requires it.
     */
    private boolean surfaceValid = false;
    private SurfaceHolder surfaceHolder;
    private KkGLSurfaceView surfaceView;
    private PreviewListener previewListener;
    /**
     * A single slot: a second deferred beginDanceGame that arrives before the surface has a size
     * replaces the first, and surfaceChanged empties the slot after running it.
     */
    private PendingTask pendingAction;
    private BaseKKPushRoom.RoomListener roomListener;
    private KKImageRenderer.OnGetMixTextureListener mixTextureListener;


    /**
     * Stays -1 until a preview starts; applyStick and the beauty setters compare it with the front
     * camera id, so none of them takes effect before that.
     */
    private int cameraId = -1;
    private boolean previewing = false;
    private boolean torchOn = false;
    /**
     * Face sticker chosen by the user; it is kept while a follow gift sticker is shown and applied
     * again when that ends.
     */
    private String faceStickPath = null;
    /**
     * Non-null only during the follow gift sticker window, and while set it takes priority over
     * faceStickPath.
     */
    private String followGiftStickPath = null;
    private boolean recording = false;
    private boolean localAudioMuted = false;
    private boolean localVideoMuted = false;

    /**
     * Bound to the Looper of the thread that builds the controller; message 1 is the delayed end
     * of a follow gift sticker, sent by setFollowGiftStick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://贴纸结束
                    onGiftStickFinished();
                    break;

            }
        }
    };

    /**
     * Stores the listener both in the parent and as previewListener, then calls initView, which
     * registers the surface callback and calls the inherited initEngine.
     */
    public PreviewController(Context context, KkGLSurfaceView kkGLSurfaceView, int phoneOrientation, PreviewListener listener) {
        super(context, listener);
        this.previewListener = listener;
        this.surfaceView = kkGLSurfaceView;
        this.orientation = phoneOrientation;
        initView();
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }


    @Override
    protected void initView() {
        surfaceView.setKeepScreenOn(true);
        surfaceHolder = surfaceView.getHolder();//获得Holder
        surfaceHolder.addCallback(surfaceCallback);
        surfaceView.setZOrderOnTop(false);
        initEngine();
    }

    @Override
    protected KkGLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug(TAG, "PushVideoLive  surfaceCreated");
            // Only this controller's holder counts; other holders passed to the callback are
            // ignored.
            if (holder == surfaceHolder) {
                surfaceValid = true;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug(TAG, "PushVideoLive  surfaceChanged  width : " + width + " height : " + height);
            // Only the first nonzero size is taken; once both values are nonzero, later calls
            // change nothing.
            if (surfaceWidth == 0 || surfaceHeight == 0) {
                surfaceWidth = width;
                surfaceHeight = height;
                // A beginDanceGame that came before the size is replayed now and does its own
                // init, so the plain init attempt runs only when nothing was pending.
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                } else {
                    initDanceGameIfReady(true);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (holder == surfaceHolder) {
                surfaceValid = false;
            }
        }
    };


    /**
     * 初始化舞蹈游戏
     */
    private void initDanceGameIfReady(boolean isfromSurfaceChange) {
        //如果游戏没有初始化，且顶部有舞蹈游戏入口，且surfaceview宽高都非零的情况下才能初始化舞蹈游戏
        Logger.debug(TAG, "initDanceGame ** mIsDanceGameInited = " + danceGameInited + " ** kkPushRoomListener = " + roomListener + " ** mSurfaceView = " + surfaceView + " ** mSurfaceW = " + surfaceWidth
                + " ** mSurfaceH = " + surfaceHeight + " ** isfromSurfaceChange = " + isfromSurfaceChange);
        if (!danceGameInited && roomListener != null
                && roomListener.hasDanceGame()
                && surfaceView != null && surfaceWidth != 0 && surfaceHeight != 0) {
            Logger.debug(TAG, "initDanceGame 2");
            // From surfaceChanged the init is posted on the handler 100 ms later; from
            // beginDanceGame it is queued at once, so it lands on the surface view queue ahead of
            // the beginGame runnable queued right after it.
            if (isfromSurfaceChange) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initGameEngine();
                    }
                }, 100);
            } else {
                initGameEngine();
            }
        }
    }

    /**
     * Queues the native renderer init with the stored surface size and the gift manager setup in
     * face dance mode. The inited flag is checked again inside the runnable, so if both the
     * delayed path and the direct path queue an init, the second runnable returns without
     * repeating it.
     */
    private void initGameEngine() {
        Logger.debug(TAG, "initGameEngine *** mSurfaceView = " + surfaceView + " *** mSurfaceW = " + surfaceWidth + " *** mSurfaceH = " + surfaceHeight);
        if (surfaceView != null && surfaceWidth != 0 && surfaceHeight != 0) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "zzk queueEvent" + Thread.currentThread().getId());
                    if (danceGameInited) return;
                    Cocos2dxRenderer.nativeInit(surfaceWidth, surfaceHeight);
                    GiftPlayCenter.initManager(GiftPlayCenter.ViewModel.FACE_DANCE.ordinal());
                    danceGameInited = true;
                }
            });
        }
    }

    /**
     * Starts the face dance game with the given asset folders and ratio, and returns at once
     * without a surface view or while a game is running. If the game is not inited and the size is
     * known, init is queued first; if the size is unknown, the whole call is saved in
     * pendingAction and surfaceChanged replays it with the same arguments.
     */
    public void beginDanceGame(final String folderPath, final String musicFolderPath, final GiftPlayCenter.FaceDanceListener faceDanceListener, final float ratio) {
        Logger.debug(TAG, "beginDanceGame folderPath = " + folderPath + " ** musicFolderPath = " + musicFolderPath + " ** faceDanceListener = " + faceDanceListener
                + " ** mIsDanceGameInited = " + danceGameInited + " ** mIsDanceGameRuning = " + danceGameRunning + " ** mSurfaceView = " + surfaceView);
        if (null == surfaceView || danceGameRunning)
            return;

        if (!this.danceGameInited) {
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                initDanceGameIfReady(false);
            } else {
                pendingAction = new PendingTask() {
                    @Override
                    public void run() {
                        beginDanceGame(folderPath, musicFolderPath, faceDanceListener, ratio);
                    }
                };
                return;
            }
        }
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                GiftPlayCenter.beginGame("facedance", folderPath, musicFolderPath, ratio, faceDanceListener);
                // The running flag is set only when this runnable runs, not when beginDanceGame
                // returns.
                danceGameRunning = true;
            }
        });
    }

    /**
     * 结束舞蹈游戏
     *
     * @param autoEnd 是否是自动结束的，自动结束时不再调用 endGame
     */
    public void endDanceGame(final boolean autoEnd) {
        Logger.debug(TAG, "endDanceGame mIsDanceGameInited = " + danceGameInited + " ** mSurfaceView = " + surfaceView + " ** mIsDanceGameRuning = " + danceGameRunning + " ** isAutoEnd = " + autoEnd);
        // The flag is cleared on the caller's thread right away, so isDanceGameRunning reports
        // false before the queued runnable runs; with autoEnd true the runnable does nothing.
        if (surfaceView != null && danceGameRunning) {
            danceGameRunning = false;
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (!autoEnd) {
                        GiftPlayCenter.endGame();
                    }
                }
            });
        }
    }

    public boolean isDanceGameRunning() {
        return danceGameRunning;
    }

    /**
     * Clears the inited flag at once and queues the native destroy, so the next init attempt runs
     * the full native and manager setup again.
     */
    public void destroyDanceGame() {
        Logger.debug(TAG, "destoryDanceGame ** mIsDanceGameInited = " + danceGameInited + " *** mSurfaceView = " + surfaceView);
        if (surfaceView != null && danceGameInited) {
            danceGameInited = false;
            surfaceView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    GiftPlayCenter.destroyGame();
                }
            });
        }
    }

    /**
     * The dance game checks read hasDanceGame from this listener each time; setting it does not
     * trigger init by itself.
     */
    public void setRoomListener(BaseKKPushRoom.RoomListener roomListener) {
        this.roomListener = roomListener;
    }

    /**
     * Returns the inherited pushConfig when it is set. Otherwise it builds a new config on every
     * call, without storing it, from fixed audio and codec values plus the bitrate, frame rate and
     * width in the preferences source.
     */
    @Override
    protected KKPushConfig getPushConfig() {
        if (this.pushConfig != null) {
            return pushConfig;
        } else {

            KKPushConfig config = new KKPushConfig();

            PushConfigSource configImp = PushPreferences.getInstance().getPushConfigSource();

            config.setAudioBitRate(40000);
            config.setEncodeType(2);
            config.setVideoBitRate(configImp.getVideoBitRate());
            config.setCrf(26);
            config.setVideoFormat(17);
            config.setVideoFrameRate(configImp.getVideoFrameRate());

            // Height is derived for a 16:9 frame: width 1280 gives 1280 * 9 / 16 = 720, landscape
            // keeps 1280x720 and portrait swaps it to 720x1280. Integer division rounds down, so
            // width 1000 gives 562.
            int width = configImp.getVideoWidth();
            int height = width * 9 / 16;
            //横竖屏
            if (isLandscape()) {
                config.setVideoHeight(height);
                config.setVideoWidth(width);
            } else {
                config.setVideoHeight(width);
                config.setVideoWidth(height);
            }

            config.setProfile(3);
            config.setDynamicRate(false);
            // The log flag is set only in chat room mode; otherwise the config keeps its default.
            if (GlobalSettings.chatRoomMode) {
                config.setLogFlag(2);
            }

            Logger.info(TAG, "711=========  pushEngine.createEngineConfig");

            return config;

        }
    }

    @Override
    protected KKImageRenderer.OnPreviewMessageListener getPreviewMessageListener() {
        return this;
    }

    /**
     * Created once and reused. The callback supplies the gift texture id for mixing only while the
     * room has a dance game, and 0 otherwise.
     */
    @Override
    protected KKImageRenderer.OnGetMixTextureListener getMixTextureListener() {
        if (mixTextureListener != null) {
            return mixTextureListener;
        } else {

            mixTextureListener = new KKImageRenderer.OnGetMixTextureListener() {
                @Override
                public int onGetMixTextureCallBack() {
                    if (roomListener != null && roomListener.hasDanceGame()) {
                        return GiftPlayCenter.getMixTextureId();
                    }
                    return 0;
                }
            };
            return mixTextureListener;
        }
    }


    @Override
    public void startDefaultPreview() {
        // This always starts the front camera, because getDefaultCameraId returns it and also
        // stores it in preferences.
        startPreview(getDefaultCameraId());
    }

    /**
     * Ignored while already previewing, and a negative facing reports onPreviewFailed and returns
     * before taking the lock. Under the lock, a false result or an exception from the engine also
     * reports onPreviewFailed, but the block then goes on to mark the preview running and to set
     * the torch, beauty and mirror state.
     */
    @Override
    public void startPreview(int facing) {
        Logger.debug(TAG, "startPreview *** cameraId = " + facing + " ** mIsOnPreviewing = " + previewing);
        if (!previewing) {
            cameraId = facing;
            // cameraId非法
            if (cameraId < 0) {
                if (previewListener != null) {
                    previewListener.onPreviewFailed(cameraId);
                }
                return;
            }
            synchronized (lock) {
                try {
                    if (!engine.startPreview(cameraId, surfaceView, 1, isLandscape())) {
                        if (previewListener != null) {
                            previewListener.onPreviewFailed(cameraId);
                        }
                    }
                } catch (Exception e) {
                    if (previewListener != null) {
                        previewListener.onPreviewFailed(cameraId);
                    }
                }
                previewing = true;

                // torchOn is reset first, so the setTorch(false) that follows sees no change and
                // makes no camera call; it only leaves the torch recorded as off.
                torchOn = false;
                setTorch(torchOn);
                applyBeautyLevels();
                // Mirroring is restored only on the front camera and only when the stored mirror
                // state is 1, the value setFlipped writes for mirrored; no notification is sent
                // here.
                boolean isFliped = (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && PushPreferences.getInstance().getMirrorState() == 1);
                setFlipped(isFliped, false);
            }
        }
    }

    /**
     * Replays the five stored levels through their setters while previewing. Each setter acts only
     * on the front camera above SDK 19, so on the back camera this sends nothing to the engine.
     */
    private void applyBeautyLevels() {
        if (previewing) {
            setBeautyWhiteLevel(PushPreferences.getInstance().getBeautyWhiteLevel());
            setBeautySoftenLevel(PushPreferences.getInstance().getBeautySoftenLevel());
            setCheekThinningLevel(PushPreferences.getInstance().getCheekThinningLevel());
            setEyeEnlargingLevel(PushPreferences.getInstance().getEyeEnlargingLevel());
            setBeautyRuddyLevel(PushPreferences.getInstance().getBeautyRuddyLevel());
        }
    }

    @Override
    public void stopPreview() {
        Logger.debug(TAG, "stopPreview *** mEngine = " + engine + " ** mIsOnPreviewing = " + previewing);
        if (engine != null && previewing) {
            synchronized (lock) {
                // turnOffTorch runs before previewing is cleared because it checks that flag; in
                // the other order it would skip the torch call.
                turnOffTorch();
                engine.stopPreview();
                previewing = false;
            }
        }
    }


    /**
     * Runs initView again, shows the surface, and restarts the front camera preview when the
     * engine exists. If background mode is enabled, it also tells the listener and the engine that
     * the app has left the background.
     */
    @Override
    public void onResume() {
        initView();
        if (surfaceView != null && surfaceView.getVisibility() != View.VISIBLE) {
            surfaceView.setVisibility(View.VISIBLE);
        }
        if (engine != null) {
            startDefaultPreview();

            if (backgroundEnabled) {
                if (previewListener != null) {
                    previewListener.onEnterBackground(false);
                }
                engine.enterBackGroud(false);
            }
        }
    }

    /**
     * The reverse of onResume: it stops the preview, which also turns the torch off, reports
     * entering the background when that mode is enabled, and hides the surface. Nothing happens
     * when the engine is null.
     */
    @Override
    public void onPause() {
        if (engine != null) {
            stopPreview();
            if (backgroundEnabled) {
                if (previewListener != null) {
                    previewListener.onEnterBackground(true);
                }
                engine.enterBackGroud(true);
            }
            surfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startPush(String pushUrl) {
        Logger.debug(TAG, "startPush ---- pushUrl = " + pushUrl + " ** mIsOnPreviewing = " + previewing);
        // A push starts only while previewing; otherwise the call is dropped without notice.
        if (previewing) {
            super.startPush(pushUrl);
        }
    }

    @Override
    protected void onStartPush() {
        Logger.debug(TAG, "onStartPush  ** mIsOnPreviewing = " + previewing);
        if (previewing) {
            super.onStartPush();
        }
    }

    @Override
    protected void onStopPush() {
        // Stickers are cleared before the parent stops the push, and both stored paths are
        // dropped.
        clearStick();
        super.onStopPush();
    }

    /**
     * 开始录像
     */
    public void startRecordOnThread(final String recordFile) {
        // Checked here and again in startRecord on the task runner, because the recording flag or
        // the engine may change before the task runs.
        if (!TextUtils.isEmpty(recordFile) && engine != null && !recording) {
            taskRunner.post(new ThreadUtil.Task() {
                @Override
                public void run() {
                    startRecord(recordFile);
                }
            });
        }
    }

    /**
     * Prepares and starts a recording under the lock. A nonzero engine result counts as failure
     * and goes to stopRecordInternal; otherwise the recording flag is set and onRecordStarted is
     * sent when the listener is a PreviewListener.
     */
    public void startRecord(String recordFile) {
        if (!TextUtils.isEmpty(recordFile) && engine != null && !recording) {
            synchronized (lock) {
                prepareRecord();
                if (engine.startRecord(recordFile) != 0) {
                    stopRecordInternal();
                } else {
                    recording = true;
                    if (listener != null && listener instanceof PreviewListener) {
                        listener.onRecordStarted();
                    }
                }
            }
        }
    }

    /**
     * 停止录像
     */
    public void stopRecord() {
        // Always posted; stopRecordInternal itself returns when nothing is recording.
        taskRunner.post(new ThreadUtil.Task() {
            @Override
            public void run() {
                stopRecordInternal();
            }
        });
    }

    /**
     * Stops the recording under the lock and logs the engine result without acting on it, then
     * clears the flag before notifying.
     */
    private void stopRecordInternal() {
        if (engine != null && recording) {
            synchronized (lock) {
                int ret = engine.stopRecord();
                Logger.debug(TAG, "onStopRecord ---- ret = " + ret);
                recording = false;
                if (listener != null && listener instanceof PreviewListener) {
                    listener.onRecordStopped();
                }
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public void switchCamera() {
        if (previewing && engine != null) {
            // The engine returns the new camera id. Stickers are applied again because applyStick
            // shows one only on the front camera: switching to the back clears it, and switching
            // to the front restores it, follow gift sticker first.
            cameraId = engine.switchCamera();
            if (followGiftStickPath != null) {
                applyStick(followGiftStickPath);
            } else if (faceStickPath != null) {
                applyStick(faceStickPath);
            }
            PushPreferences.getInstance().setCameraId(cameraId);

            // Beauty levels are replayed for the new camera; on the back camera the setters skip
            // the engine.
            applyBeautyLevels();

            if (previewListener != null) {
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    previewListener.onFrontCamera();
                } else {
                    previewListener.onBackCamera();
                }
            }
        }
    }


    @Override
    public void toggleTorch() {
        if (previewing) {
            setTorch(!torchOn);
        }
    }

    private void turnOffTorch() {
        if (previewing)
            setTorch(false);
    }

    // 切换闪光灯开关
    private void setTorch(boolean needLight) {
        // Nothing happens when the requested state equals torchOn. torchOn changes only after the
        // capture call returns; an exception leaves it as it was but still reports onTorchOff, and
        // a null capture changes nothing.
        if (engine != null && needLight != torchOn)
            try {
                CameraCapture localKKCameraCapture = engine.getCamCapture();
                if (localKKCameraCapture != null) {
                    if (needLight) {
                        localKKCameraCapture.turnLightOn();
                    } else {
                        localKKCameraCapture.turnLightOff();
                    }
                    torchOn = needLight;
                    if (previewListener != null) {
                        if (torchOn) {
                            previewListener.onTorchOn();
                        } else {
                            previewListener.onTorchOff();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (previewListener != null) {
                    previewListener.onTorchOff();
                }
            }

    }


    /**
     * 非后置摄像头时切换左右镜像状态，并通知监听者
     */
    @Override
    public void toggleFlip() {
        if (cameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
            // A stored state of 1 means mirrored, so state 1 flips to unmirrored and any other
            // value flips to mirrored, and the listener is notified.
            setFlipped(PushPreferences.getInstance().getMirrorState() != 1, true);
        }
    }

    /**
     * Applies the horizontal flip to the engine on any camera but the back one, stores 1 for
     * mirrored and 2 for not, and notifies only when asked. With no engine, or on the back camera,
     * nothing is stored.
     */
    private void setFlipped(boolean isFliped, boolean needNotify) {
        Logger.debug(TAG, " *** isFliped = " + isFliped + " **  needNotify = " + needNotify);

        if (engine != null) {
            if (cameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
                engine.setFlipHorizontal(isFliped);
                if (isFliped) {
                    PushPreferences.getInstance().setMirrorState(1);
                    if (needNotify) {
                        previewListener.onMirrorOn();
                    }
                } else {
                    PushPreferences.getInstance().setMirrorState(2);
                    if (needNotify) {
                        previewListener.onMirrorOff();
                    }
                }
            }
        }
    }

    /**
     * doc :身份-美白：普通
     *
     * @param lv [0,100]
     */
    @Override
    public void setBeautyWhiteLevel(int lv) {
        Logger.debug(TAG, "setBeautyWhiteLv **** mEngine = " + engine + " ** lv = " + lv);
        // All five beauty setters share this shape: they act only on the front camera, above SDK
        // 19 and with an engine. Levels outside 0..100 are dropped without notice, the preference
        // is written only when it differs, and the listener hears of every accepted level.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && Build.VERSION.SDK_INT > 19) {
            if (engine != null) {
                if (lv >= 0 && lv <= 100) {
                    engine.setBeautyPara(lv, 8);
                    if (PushPreferences.getInstance().getBeautyWhiteLevel() != lv) {
                        PushPreferences.getInstance().setBeautyWhiteLevel(lv);
                    }
                    if (previewListener != null) {
                        previewListener.onBeautyWhiteChanged(lv);
                    }
                }
            }
        }
    }

    /**
     * doc :身份-磨皮：普通
     *
     * @param lv [0,100]
     */
    @Override
    public void setBeautySoftenLevel(int lv) {
        Logger.debug(TAG, "setBeautySoftenLv **** mEngine = " + engine + " ** lv = " + lv);
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && Build.VERSION.SDK_INT > 19) {
            if (engine != null) {
                if (lv >= 0 && lv <= 100) {
                    engine.setBeautyPara(lv, 7);
                    if (PushPreferences.getInstance().getBeautySoftenLevel() != lv) {
                        PushPreferences.getInstance().setBeautySoftenLevel(lv);
                    }
                    if (previewListener != null) {
                        previewListener.onBeautySoftenChanged(lv);
                    }
                }
            }
        }
    }

    /**
     * doc :身份-红润：普通
     *
     * @param lv [0,100]
     */
    @Override
    public void setBeautyRuddyLevel(int lv) {
        Logger.debug(TAG, "setBeautyRuddyLv **** mEngine = " + engine + " ** lv = " + lv);
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && Build.VERSION.SDK_INT > 19) {
            if (engine != null) {
                if (lv >= 0 && lv <= 100) {
                    engine.setBeautyPara(lv, 13);
                    if (PushPreferences.getInstance().getBeautyRuddyLevel() != lv) {
                        PushPreferences.getInstance().setBeautyRuddyLevel(lv);
                    }
                    if (previewListener != null) {
                        previewListener.onBeautyRuddyChanged(lv);
                    }
                }
            }
        }
    }

    /**
     * doc :身份-瘦脸：普通
     *
     * @param lv [0,100]
     */
    @Override
    public void setCheekThinningLevel(int lv) {
        Logger.debug(TAG, "setBeautyCheekThinningLv **** mEngine = " + engine + " ** lv = " + lv);
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && Build.VERSION.SDK_INT > 19) {
            if (engine != null) {
                if (lv >= 0 && lv <= 100) {
                    engine.setBeautyPara(lv, 9);
                    if (PushPreferences.getInstance().getCheekThinningLevel() != lv) {
                        PushPreferences.getInstance().setCheekThinningLevel(lv);
                    }
                    if (previewListener != null) {
                        previewListener.onCheekThinningChanged(lv);
                    }
                }
            }
        }
    }

    /**
     * doc :身份-大眼：普通
     *
     * @param lv [0,100]
     */
    @Override
    public void setEyeEnlargingLevel(int lv) {
        Logger.debug(TAG, "setBeautyEyeEnlargingLv **** mEngine = " + engine + " ** lv = " + lv);
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && Build.VERSION.SDK_INT > 19) {
            if (engine != null) {
                if (lv >= 0 && lv <= 100) {
                    // The engine gets the level scaled to 0..90: 50 gives 50 * 90.0 / 100 = 45,
                    // 100 gives 90, and the cast truncates, so 33 gives 29.7 and then 29. The
                    // preference keeps the unscaled level.
                    engine.setBeautyPara((int) (lv * 90.0f / 100), 10);
                    if (PushPreferences.getInstance().getEyeEnlargingLevel() != lv) {
                        PushPreferences.getInstance().setEyeEnlargingLevel(lv);
                    }
                    if (previewListener != null) {
                        previewListener.onEyeEnlargingChanged(lv);
                    }
                }
            }
        }
    }

    @Override
    public void setFaceStick(String path) {
        Logger.debug(TAG, "setBeautyFaceStick **** path = " + path);
        // The path is stored even while a follow gift sticker is showing, so onGiftStickFinished
        // can apply it when that ends. At SDK 19 and below the call is ignored entirely.
        if (Build.VERSION.SDK_INT > 19) {
            faceStickPath = path;
            //正在展示贴纸时不会替换
            if (followGiftStickPath == null) {
                applyStick(path);
            }
        }
    }

    @Override
    public void setFollowGiftStick(String path) {
        Logger.debug(TAG, "setFollowGiftStick **** path = " + path);
        if (Build.VERSION.SDK_INT > 19) {
            // Removing the pending end message first means a new gift restarts the full window
            // instead of ending at the old deadline.
            handler.removeMessages(1);
            //关注礼物的贴纸持续10s
            followGiftStickPath = path;
            applyStick(path);
            handler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    /**
     * Runs from the handler's message 1. It falls back to the stored face sticker, or clears the
     * sticker when none is stored.
     */
    private void onGiftStickFinished() {
        Logger.debug(TAG, "finishGiftStick **** mFaceStickPath = " + faceStickPath);
        if (Build.VERSION.SDK_INT > 19) {
            followGiftStickPath = null;
            //优先应用面部贴纸档位
            if (faceStickPath != null) {
                applyStick(faceStickPath);
            } else {
                applyStick(null);
            }
        }
    }

    /**
     * 设置sdk支持的动态贴图，仅前置摄像头且文件存在时生效，否则清除贴图
     */
    private synchronized void applyStick(String path) {
        if (Build.VERSION.SDK_INT > 19 && engine != null) {
            // 1 is the value of Camera.CameraInfo.CAMERA_FACING_FRONT. Any other camera, an empty
            // path or a missing file sends an empty string, which clears the sticker.
            if (cameraId == 1 && !TextUtils.isEmpty(path) && CommonUtils.isFileExist(path)) {
                Logger.debug(TAG, "setStick **** path = " + path);
                engine.setStickPicNew(path);
            } else {
                engine.setStickPicNew("");
            }
        }
    }

    /**
     * Drops both stored paths, so neither a camera switch nor the end of a gift window brings a
     * sticker back.
     */
    private void clearStick() {
        if (Build.VERSION.SDK_INT > 19 && engine != null) {
            followGiftStickPath = null;
            faceStickPath = null;
            engine.setStickPicNew("");
        }
    }

    @Override
    public void muteLocalStream(int streamType, int media, final boolean muted) {
        if (engine != null) {
            if (streamType == 0) {
                localVideoMuted = muted;
            } else if (streamType == 0) {
                localAudioMuted = muted;
            }
            engine.mutedLocalStream(streamType, media, muted);
        }
    }

    @Override
    public void muteRemoteStream(int streamType, boolean muted, int media, boolean pub2All) {
        if (engine != null) {
            engine.mutedRemoteStream(streamType, muted, media, pub2All);
        }
    }

    @Override
    public boolean captureFrame(SurfaceView surfaceView, KKLiveEngine.BitmapReadyCallbacks pcallback, int maxWidth, int maxHeight) {
        // Returns false without an engine; otherwise it returns the engine's result for capturing
        // the given view within maxWidth by maxHeight.
        if (engine == null) {
            return false;
        } else {
            return engine.glCapture(surfaceView, pcallback, maxWidth, maxHeight);
        }
    }

    @Override
    public void focusOnTouch(MotionEvent motionEvent) {
        // Focus needs a live surface on this holder and a running preview; in any other state the
        // event is dropped.
        if (motionEvent != null && engine != null && surfaceView != null && surfaceValid && previewing) {
            engine.focusOnTouch(motionEvent);
        }
    }

    @Override
    public void resizeSurface() {
        // Only while previewing and not in background mode. In landscape the holder is fixed to
        // the screen width minus the status bar height, by that width times 16/9: 1080 minus 72
        // gives 1008, and 1008 * 16 / 9 = 1792. On the task runner pushConfig is then cleared, so
        // getPushConfig builds a fresh config from the current orientation and preferences.
        if (engine != null && surfaceHolder != null && previewing && !backgroundEnabled) {
            if (isLandscape()) {
                int width = AppPaths.screenWidth - CommonUtils.getStatusBarHeight(context);
                int height = width * 16 / 9;
                surfaceHolder.setFixedSize(width, height);//横屏时按16：9固定尺寸
            }
            taskRunner.post(new ThreadUtil.Task() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT > 18) {
                        if (isLandscape() && cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        }
                    } else {
                        if (isLandscape()) {
                        }
                    }
                    pushConfig = null;
                    getPushConfig();
                }
            });
        }

    }

    @Override
    public void release() {
        // A running game is ended with endGame called, then destroyed, and both steps are queued
        // on the surface view before the parent release runs. The mirror state is reset to 1,
        // mirrored, for the next session.
        if (danceGameRunning) {
            endDanceGame(false);
        }
        destroyDanceGame();
        PushPreferences.getInstance().setMirrorState(1);
        super.release();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the preview while the surface view is still set, then drops the surface view, the
     * callback and the preview listener; later calls that check these for null then do nothing.
     */
    @Override
    protected void onRelease() {
        stopPreview();
        handler.removeCallbacksAndMessages(null);
        surfaceView = null;
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        previewListener = null;
    }

    /**
     * Always the front camera; as a side effect it is stored in PushPreferences as the current
     * camera.
     */
    @Override
    public int getDefaultCameraId() {
        PushPreferences.getInstance().setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private boolean isLandscape() {
        return ChatTypes.FlagMasks.matchesBitsB(orientation);
    }


    /**
     * Only the face detection message is handled. arg1 is cast to ArcSpotlightFaceInfo and
     * forwarded to the game only while the room has a dance game; every other message is ignored.
     */
    @Override
    public void onPreviewMessage(int what, Object arg1, Object arg2) {
        switch (what) {
            case 268435457://人脸检测信息
                if (roomListener != null && roomListener.hasDanceGame()) {
                    ArcSpotlightFaceInfo faceInfo = (ArcSpotlightFaceInfo) arg1;
                    GiftPlayCenter.updateFaceInfo(faceInfo);
                }
                break;
        }
    }
}
