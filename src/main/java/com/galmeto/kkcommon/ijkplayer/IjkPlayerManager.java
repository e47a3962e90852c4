/*
 * Drives one shared IjkVideoView through a room's life. Room events clear the stored URLs and
 * queue a preview-URL request and a socket-URL request through TaskManager. Preview answers and
 * socket notifications, which reach onResult after registration with CallbackManager, compete to
 * set videoUrl, and setVideoSource posts the actual path change to the main thread under
 * videoLock. Before a URL plays, handleUni3gRedirect may take it over for a mobile-data flow check
 * that shows a dialog, requests a converted address or reports state 3 to the PlayerListener. The
 * preparing flag blocks both URL paths and the posted start, and preLock keeps the two response
 * handlers from interleaving.
 */
package com.galmeto.kkcommon.ijkplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.ChatTypes;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.callback.RoomCallback;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.ijkplayer.services.MediaPlayerService;
import com.galmeto.kkcommon.ijkplayer.widget.media.IjkVideoView;
import com.galmeto.kkcommon.room.RoomCache;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.MediaAddressParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.parser.StreamUrlParser;
import com.galmeto.kkcommon.parser2.RoomUrlInfo;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.server.task.request.PreviewUrlRequest;
import com.galmeto.kkcommon.server.task.request.SocketUrlRequest;
import com.galmeto.kkcommon.server.task.request.Uni3gUrlRequest;
import com.galmeto.kkcommon.util.BackgroundExecutor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkcommon.util.UrlUtils;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.kkcommon.wirelessplans.FlowPlanConstants;

import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.KkIMediaPlayer;
import tv.danmaku.ijk.media.player.KkIjkMediaPlayer;

/**
 * 针对IjkVideoView的房间管理
 */
public class IjkPlayerManager implements Callback2<BaseParser> {
    private static final String TAG = IjkPlayerManager.class.getSimpleName();
    // 单例
    static IjkPlayerManager instance = null;

    /**
     * URL from the preview request; applyVideoUrl falls back to it only when videoUrl is empty,
     * and every room change and resetSourceAsync clears it.
     */
    protected String previewUrl;
    /**
     * Preferred playback URL, filled by socket notifications or by a Uni3g address conversion;
     * while it is non-empty a preview answer is stored in previewUrl but not started.
     */
    String videoUrl;
    private int roomType;
    private int videoSource;
    private int urlIndex = 0;
    private String[] urlPrefixes;
    /**
     * When true, handleUni3gRedirect runs the carrier and flow-plan checks; it is turned off for
     * network type 1, when no check applies, or while a conversion request is pending, and turned
     * back on once a URL is let through or a conversion answer arrives.
     */
    private boolean networkCheckEnabled = true;
    /**
     * Held by onPreviewResponse and onSocketUrlResponse so their reads and writes of videoUrl and
     * previewUrl do not interleave.
     */
    Object preLock = new Object();
    Context context;
    private IjkVideoView videoView;
    /**
     * Bound to the looper of the thread that first calls getInstance; every posted stop, reset,
     * release and setVideoPath runs on that thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Stream mode for the current room; 0, set by releasePlayer, makes onSocketUrlResponse ignore
     * socket URLs, and 2 passes true as the last argument of UrlUtils.buildUrl.
     */
    private int urlMode = 2;
    /**
     * Copied from a socket notification's enabled flag; when true the socket URL replaces an
     * existing videoUrl and the player is stopped before the new path is set.
     */
    private boolean needsRefresh;
    /**
     * 0 after releasePlayer and -1 after clearFlags; startPlayback tears the player down whenever
     * the requested id differs from this value.
     */
    public long roomId = 0;
    RoomCallback roomCallback;
    /**
     * Set when a -65503 notification pauses playback; read through isCallPaused.
     */
    private boolean pausedByCall;
    /**
     * Id returned by registering under "VideoLive"; null means not registered, so
     * ensureRequestRegistered registers once until releasePlayer unregisters and nulls it.
     */
    String liveRequestId;
    boolean hangedUp;
    String lastVideoUrl = null;
    /**
     * Makes the preparing check and the change of video path in the posted setVideoSource task
     * happen as one step.
     */
    Object videoLock = new Object();
    /**
     * One-shot task run after the next preview URL arrives, from cache or network, and then
     * dropped; releasePlayer and release drop it without running it.
     */
    PendingTask previewCallback = null;
    /**
     * True while a Uni3g address request is in flight; socket and preview URLs then skip both
     * handleUni3gRedirect and setVideoSource, leaving the conversion answer to start playback.
     */
    private boolean isRequestingUrl;
    PlayerListener listener;
    /**
     * Set when the socket reply asks for a refresh; preview answers are then ignored until
     * onRoomEntered clears it.
     */
    private boolean isOtherRoom;

    public boolean isCallPaused() {
        return pausedByCall;
    }

    /**
     * Creates the manager on the first call; later calls return that same object.
     */
    public static IjkPlayerManager getInstance() {
        if (instance == null) {
            synchronized (IjkPlayerManager.class) {
                if (instance == null) {
                    instance = new IjkPlayerManager();
                }
            }
        }
        return instance;
    }

    private IjkPlayerManager() {
    }

    /**
     * Stores the context used for requests, dialogs and network checks, and loads the native
     * player libraries; the profiling begun here is ended by releasePlayer.
     */
    public void init(Context context) {
        this.context = context;
        KkIjkMediaPlayer.loadLibrariesOnce(null);
        KkIjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * Stores source and room type and, when roomId differs from the stored id, tears down the old
     * player and view first; this.roomId itself is set by the room-event methods, not here, so the
     * comparison is against the id they last stored (0 after releasePlayer, -1 after clearFlags).
     */
    public void startPlayback(IjkVideoView ijkVideoView, int videoSource, int roomType, long roomId, int urlMode) {
        this.roomType = roomType;
        this.videoSource = videoSource;
        // Lifts any hold placed by setPreparing so URLs that arrive for this room can start
        // playback.
        preparing = false;
        if (this.roomId != roomId) {
            releasePlayer();
            if (ijkVideoView != null) {
                ijkVideoView.resetView();
            }
            if (listener != null) {
                listener.onStop();
            }
        }
        // Assigned after releasePlayer, which zeroes urlMode, so the new mode survives the
        // teardown.
        this.urlMode = urlMode;
        if (ijkVideoView != null) {
            this.videoView = ijkVideoView;
        }
        // Registers again for socket and call notifications, which is needed after releasePlayer
        // has unregistered.
        ensureRequestRegistered();
    }

    private void ensureRequestRegistered() {
        if (liveRequestId == null) {
            liveRequestId = CallbackManager.getInstance().register(this, "VideoLive");
        }
    }

    /**
     * Restarts with the stored view, source and room type but a new room id and mode.
     */
    public void playRoom(long p_roomId, int p_urlMode) {
        preparing = false;
        startPlayback(videoView, videoSource, roomType, p_roomId, p_urlMode);
    }

    public boolean isHangedUp() {
        return hangedUp;
    }

    /**
     * Only a playing view is suspended and marked hung up; resumeFromHangUp clears the mark but
     * does not restart the view.
     */
    public synchronized void hangUp(long roomid) {
        Logger.debug("PlayerTrace", "=====> hangup roomid=" + roomid);
        if (isPlaying()) {
            hangedUp = true;
            pausePlayer();
        }
    }

    public synchronized void resumeFromHangUp() {
        Logger.debug("PlayerTrace", "=====> resume hangup roomid=" + roomId);
        if (hangedUp) {
            hangedUp = false;
        }
    }


    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }


    /**
     * Overrides videoUrl with a quality-level entry: room type 10 takes "level10", any other type
     * takes "level7", and a missing or empty entry keeps the URL from getUrl; for example roomType
     * 3 with a map holding only level7=u7 yields u7.
     */
    private void applyLevelUrl(Map<String, String> levelUrlMap) {
        if (levelUrlMap != null && levelUrlMap.size() > 0) {
            switch (roomType) {
                case 10:
                    if (!TextUtils.isEmpty(levelUrlMap.get("level10"))) {
                        videoUrl = levelUrlMap.get("level10");
                    }
                    break;
                default:
                    if (!TextUtils.isEmpty(levelUrlMap.get("level7"))) {
                        videoUrl = levelUrlMap.get("level7");
                    }
                    break;
            }
        }
    }

    @Override
    public void onResult(BaseParser parser) {
        // Only ResultHolder results are read; anything else, including null, is ignored.
        if (parser == null || !(parser instanceof ResultHolder)) {
            return;
        }
        ResultHolder hold = (ResultHolder) parser;
        // Dispatches on the holder's flag: -65535 hands the room URL to onSocketUrlResponse,
        // -65514 carries a call state in getCount, -65513 pauses, -65512 resumes, and -65503
        // pauses and sets pausedByCall.
        switch (hold.getFlag()) {
            // socket通知
            case -65535:
                onSocketUrlResponse(hold);
                break;
            // 拨打电话
            case -65514:
                // Ringing pauses and idle resumes; off-hook changes nothing, so a call answered
                // after ringing stays paused until the idle state arrives.
                switch (((ResultHolder) parser).getCount()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        Logger.debug("PlayerTrace", "CALL_STATE_IDLE");
                        resumePlayback();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Logger.debug("PlayerTrace", "CALL_STATE_OFFHOOK");
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        Logger.debug("PlayerTrace", "CALL_STATE_RINGING");
                        pausePlayback();
                        break;
                }
                break;
            case -65513:
                pausePlayback();
                break;
            case -65512:
                resumePlayback();
                break;
            case -65503:
                pausePlayback();
                pausedByCall = true;
                break;
        }
    }

    /**
     * With no view attached, starts the player held by MediaPlayerService instead.
     */
    public void resumePlayback() {
        if (videoView != null) {
            videoView.start();
        } else {
            MediaPlayerService.getMediaPlayer().start();
        }
    }


    public void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
        } else {
            MediaPlayerService.getMediaPlayer().pause();
        }
    }

    public void setCallback(RoomCallback roomCallback) {
        this.roomCallback = roomCallback;
        if (videoView != null)
            videoView.setRoomCallback(roomCallback, true);
    }

    /**
     * Stores the given callback rather than nulling the field, and differs from setCallback only
     * in the false flag passed to the view.
     */
    public void clearCallback(RoomCallback roomCallback) {
        this.roomCallback = roomCallback;
        if (videoView != null)
            videoView.setRoomCallback(roomCallback, false);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoViewListener(IjkVideoView.VideoViewListener listener) {
        if (videoView != null) {
            videoView.setVideoViewListener(listener);
        }
    }


    /**
     * The listener is dropped first, so no listener event fires for this stop or afterwards until
     * setListener is called again.
     */
    public void stopPlayback() {
        listener = null;
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /**
     * 刷新播放
     */
    public void refreshPlayer() {
        // The stop is posted, so it runs after the caller returns; in onSocketUrlResponse it is
        // queued before setVideoSource's own post and therefore runs first.
        if (videoView != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopVideo();
                }
            });
        }
    }

    /**
     * Runs on the caller's thread, unlike refreshPlayer and resetSourceAsync.
     */
    public void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayer();
            videoView.release(true);
            videoView.resetState();
        }
    }

    private void pausePlayer() {
        if (videoView != null) {
            videoView.suspend();
        }
    }

    /**
     * Both URLs are cleared inside the posted task, so a URL stored between the post and its run
     * is also wiped.
     */
    public void resetSourceAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    if (GlobalSettings.platformType == 1) {
                    }
                    videoView.stopPlayer();
                    videoView.release(true);
                    videoView.resetState();
                }
                videoUrl = null;
                previewUrl = null;
            }
        });
    }

    /**
     * Runs later on the main thread; a second release or a release with no view skips the
     * destroy.
     */
    public void release() {
        // Dropped at once rather than in the posted task, so a preview answer arriving before the
        // teardown runs no task.
        previewCallback = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopPlayback();
                clearFlags();
                if (videoView != null) {
                    videoView.destroy();
                }
                videoView = null;
            }
        });
    }

    /**
     * Runs synchronously; clearFlags comes after releasePlayer, so roomId ends at -1 rather than
     * 0.
     */
    public void stop() {
        stopPlayback();
        releasePlayer();
        clearFlags();
    }

    private void clearFlags() {
        hangedUp = false;
        roomId = -1;
    }

    /**
     * Resets all room state and unregisters from CallbackManager so no further socket or call
     * notifications reach onResult; with no view attached, the player held by MediaPlayerService
     * is cleared instead.
     */
    public synchronized void releasePlayer() {
        roomId = 0;
        urlMode = 0;
        videoUrl = null;
        previewUrl = null;
        previewCallback = null;
        if (liveRequestId != null) {
            CallbackManager.getInstance().unregister(liveRequestId);
            liveRequestId = null;
        }
        listener = null;
        if (videoView != null) {
            stopVideo();
            videoView.destroy();
            videoView = null;
        } else {
            MediaPlayerService.setMediaPlayer((KkIMediaPlayer) null);
        }
        KkIjkMediaPlayer.native_profileEnd();
    }

    /**
     * Set through setPreparing; while true, socket and preview URLs are ignored and posted
     * setVideoSource tasks do nothing. startPlayback and playRoom clear it.
     */
    private boolean preparing = false;

    /**
     * Stores url at once but changes the view later on the main thread; an empty url only clears
     * videoUrl. preparing is read again inside the post, so setPreparing(true) between the post
     * and its run cancels the start.
     */
    public void setVideoSource(final String url) {
        Logger.debug(TAG, "===setVideoSource = " + preparing + " === url = " + url);
        videoUrl = url;
        if (!TextUtils.isEmpty(url)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (videoLock) {
                        if (!preparing) {
                            if (isPlaying()) {
                                // A playing view is stopped and released first so the new path
                                // starts on a fresh player.
                                stopVideo();
                            }
                            if (videoView != null) {
                                Logger.debug("PlayerTrace", "room time node setVideoPath " + System.currentTimeMillis() % 100000);
                                videoView.setSurfaceVisible(true);
                                videoView.setVideoPath(url);
                                videoView.start();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears URLs, queues a view reset, requests the socket URL, then the preview URL unless the
     * mode is 13, 14, 16, 17 or isType8; unlike onRoomEntered it leaves isOtherRoom as it was.
     */
    public void switchRoom(long actorId, long roomId, int urlMode) {
        videoUrl = null;
        previewUrl = null;
        this.roomId = roomId;

        resetSourceAsync();
        requestSocketUrl(actorId, roomId, urlMode);
        onRoomClosed(roomId);
        if (urlMode != 13
                && !ChatTypes.MediaTypeCodes.isType8(urlMode)
                && urlMode != 14
                && urlMode != 17
                && urlMode != 16) {
            requestPreviewUrl(roomId, urlMode);
        }
    }

    /**
     * Unlike switchRoom it queues no view reset and clears isOtherRoom so preview answers are
     * accepted again; the preview request is sent before the socket request.
     */
    public void onRoomEntered(long actorId, long roomId, int urlMode) {
        videoUrl = null;
        previewUrl = null;
        this.roomId = roomId;
        isOtherRoom = false;
        if (urlMode != 13
                && !ChatTypes.MediaTypeCodes.isType8(urlMode)
                && urlMode != 14
                && urlMode != 17
                && urlMode != 16) {
            requestPreviewUrl(roomId, urlMode);
        }
        requestSocketUrl(actorId, roomId, urlMode);
    }

    /**
     * The preview is requested by actorId rather than roomId, and only mode 13 skips it.
     */
    public void onRoomActorChanged(long actorId, long roomId, int urlMode) {
        Logger.info(TAG, "========== onProgRoomActorChanged");
        this.roomId = roomId;
        videoUrl = null;
        previewUrl = null;
        resetSourceAsync();
        if (urlMode != 13) {
            requestPreviewUrl(actorId, urlMode);
        }
    }

    /**
     * For the same room only the view and URLs are reset and nothing is requested; otherwise the
     * new id is stored and a preview is requested unless the mode is 13.
     */
    public void onRoomLoaded(boolean sameRoom, long roomId, int urlMode) {
        if (sameRoom) {
            resetSourceAsync();
        } else {
            this.roomId = roomId;
            videoUrl = null;
            previewUrl = null;
            onRoomClosed(roomId);
            resetSourceAsync();
            if (urlMode != 13) {
                requestPreviewUrl(roomId, urlMode);
            }
        }
    }

    public void onRoomClosed(long roomId) {
    }

    /**
     * When the reply succeeds and p.shouldRefresh(roomId, roomSource) is true, isOtherRoom is set
     * and a size change is reported; otherwise a non-empty wsUrl goes to onUrlReady. A failed
     * reply passes its code to onRoomChanged, and a null reply is ignored.
     */
    public void requestSocketUrl(final long actorId, final long roomId, int roomSource) {
        Logger.debug("PlayerTrace", "==========1202  request SocketUrl mListener==null->" + (listener == null));
        if (listener != null) {
            listener.onReady();
        }
        SocketUrlRequest task = new SocketUrlRequest(context, actorId, new Callback2<RoomSocketParser>() {
            @Override
            public void onResult(RoomSocketParser p) {
                Logger.debug("PlayerTrace", "==========1202  response SocketUrl p=" + p);
                if (p != null) {
                    if (p.isSuccess()) {
                        Logger.info("RoomTrace", "IjkVideoManager ** requestSocketUrl isOtherRoom = " + p.shouldRefresh(roomId, roomSource) + " ** roomId = " + roomId + " ** roomSouce = " + roomSource);
                        if (p.shouldRefresh(roomId, roomSource)) {
                            isOtherRoom = true;
                            if (listener != null) {
                                listener.onSizeChanged(p.roomId, p.roomSource, p.screenType);
                            }
                        } else if (!TextUtils.isEmpty(p.wsUrl)) {
                            // With caching on, the websocket URL is rewritten by
                            // CommonUtils.convertUrl before it is delivered.
                            if (GlobalSettings.cacheEnabled) {
                                p.wsUrl = CommonUtils.convertUrl(p.wsUrl, context);
                            }
                            if (listener != null)
                                listener.onUrlReady(p.wsUrl);
                        }
                    } else {
                        if (listener != null) {
                            listener.onRoomChanged(p.getCode());
                        }
                    }
                }
            }
        });
        TaskManager.getInstance().addTask(task, "BaseKKRoom");
    }

    /**
     * A cached room answers synchronously from RoomCache, runs previewCallback at once and stores
     * no previewUrl; it skips the isOtherRoom and videoUrl checks of onPreviewResponse, and
     * preparing is checked only when the posted start runs. An uncached room answers through
     * onPreviewResponse and then runs previewCallback.
     */
    public void requestPreviewUrl(long roomId, int urlMode) {
        if (listener != null)
            listener.onShow();
        Logger.debug("PlayerTrace", "room time node request preview " + System.currentTimeMillis() % 100000);
        if (RoomCache.getInstance().contains(roomId)) {
            Logger.debug("PlayerTrace", "room time  request preview  from cache " + System.currentTimeMillis() % 100000);
            if (!isRequestingUrl && !handleUni3gRedirect(RoomCache.getInstance().get(roomId).url, new JSONObject(), roomId)) {
                setVideoSource(RoomCache.getInstance().get(roomId).url);
            }
            if(previewCallback!=null){
                previewCallback.run();
                previewCallback = null;
            }
        } else {
            Logger.debug("PlayerTrace", "room time node request preview " + System.currentTimeMillis() % 100000);
            PreviewUrlRequest task = new PreviewUrlRequest(roomId, roomType, new Callback2<StreamUrlParser>() {
                @Override
                public void onResult(final StreamUrlParser p) {
                    onPreviewResponse(p, roomId);
                    if(previewCallback!=null){
                        previewCallback.run();
                        previewCallback = null;
                    }
                }
            });
            TaskManager.getInstance().addTask(task, "BaseKKRoom");
        }
    }
    /**
     * Stores the preview URL when the code is 0 and the room is not flagged as another room, but
     * starts it only when no socket URL has arrived; a pending Uni3g request or a redirect claimed
     * by handleUni3gRedirect also stops it.
     */
    private void onPreviewResponse(StreamUrlParser p,long roomId){
        synchronized (preLock) {
            Logger.debug("PlayerTrace", "room time node got preview url" + System.currentTimeMillis() % 100000);
            if (!isOtherRoom && !preparing) {
                if (p != null && p.getCode() == 0) {
                    previewUrl = p.getLiveStream();
                    if (!isRequestingUrl && !handleUni3gRedirect(previewUrl, new JSONObject(), roomId)) {
                        Logger.debug(TAG, "==========1202 PreviewUrl = " + previewUrl);
                        if (!TextUtils.isEmpty(videoUrl)) {
                            Logger.debug(TAG, "======513 ip already got from socket");
                        } else {
                            Logger.debug(TAG, "======513 ip  redirect");
                            setVideoSource(previewUrl);
                        }
                    }
                }
            }
        }
    }

    private void onSocketUrlResponse(ResultHolder hold) {
        synchronized (preLock) {
            Logger.debug("PlayerTrace", "room time node got socket url" + System.currentTimeMillis() % 100000);
            // Accepted unless preparing, urlMode is 0, or the mode is 14, 16, 17 or isType8.
            if (!preparing && urlMode != 0 && !ChatTypes.MediaTypeCodes.isType8(urlMode) && urlMode != 14 && urlMode != 17 && urlMode
                    != 16) {
                needsRefresh = hold.isEnabled();
                // The URL is taken only when none is stored yet or the notification asks for a
                // refresh.
                if (videoUrl == null || needsRefresh) {
                    RoomUrlInfo info = (RoomUrlInfo) hold.getData();
                    videoUrl = info.getUrl();
                    Logger.debug("PlayerTrace", "VideoManager getUrl " + videoUrl);
                    applyLevelUrl(info.getLevelUrls());
                    info.process();
                    if (!TextUtils.isEmpty(videoUrl)) {
                        if (urlPrefixes != null && urlPrefixes.length > 0) {
                            String newVideoLiveUrl = UrlUtils.buildUrl(urlPrefixes[urlIndex], videoUrl, urlMode == 2);
                            if (!TextUtils.isEmpty(newVideoLiveUrl)) {
                                videoUrl = newVideoLiveUrl;
                            }
                        }
                        // The redirect check gets info.getUrl(), the URL before level and prefix
                        // changes, while playback uses the adjusted videoUrl.
                        if (!isRequestingUrl && !handleUni3gRedirect(info.getUrl(), info.getRoomUrlJson(), info.getRoomId())) {
                            Logger.debug(TAG, "==========1202 KKType.AppMessageType.TYPE_ROOM_URL = " + videoUrl);
                            if (needsRefresh) {
                                refreshPlayer();
                            }
                            setVideoSource(videoUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays videoUrl when set, else previewUrl, without passing through handleUni3gRedirect; used
     * once the flow checks or the user have allowed playback.
     */
    private void applyVideoUrl() {
        if (needsRefresh) {
            refreshPlayer();
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            setVideoSource(videoUrl);
        } else {
            setVideoSource(previewUrl);
        }
    }

    /**
     * isRequestingUrl stays true until the answer, so socket and preview URLs arriving meanwhile
     * do not start playback; a null answer only clears the flag.
     */
    public void requestUni3gUrl(final String videoLiveUrl, String videoProgramUrl, long roomId, JSONObject roomUrl) {
        isRequestingUrl = true;
        Uni3gUrlRequest task = new Uni3gUrlRequest(videoLiveUrl, videoProgramUrl, roomId, roomUrl, new Callback2<MediaAddressParser>() {
            @Override
            public void onResult(MediaAddressParser parser) {
                isRequestingUrl = false;
                Logger.debug("NetTrace", "========== response getUni3GVideoUrl");
                if (parser != null) {
                    if (parser.getCode() == 0) {// 成功获取流量地址
                        long flowByte = parser.getFlowByte();// 获取计费流量
                        // For example a billed flow of 6144 or more sets the limit-reached flag,
                        // and 6143 clears it.
                        FlowPlanConstants.getInstance(context).setFlowLimitReached(flowByte >= 6144L);
                    }
                    // An exceeded plan on mobile data stops here, and checkUni3gNetwork decides
                    // whether playback goes ahead.
                    if (checkUni3gNetwork()) {
                        return;
                    }
                    RoomUrlInfo roomUrlsBean = new RoomUrlInfo(parser.getAddressJson());
                    roomUrlsBean.parse();
                    if (!TextUtils.isEmpty(roomUrlsBean.getUrl())) {
                        // Marked converted only when the new URL is neither contained in the
                        // current videoUrl nor equal to previewUrl; handleUni3gRedirect resets
                        // this mark before each check.
                        if ((IjkPlayerManager.this.videoUrl == null || !IjkPlayerManager.this.videoUrl.contains(roomUrlsBean.getUrl())) && (!roomUrlsBean.getUrl().equals(previewUrl))) {
                            AppConfig.getInstance().setUrlConverted(true);
                        }
                        IjkPlayerManager.this.videoUrl = roomUrlsBean.getUrl();
                    }
                    networkCheckEnabled = true;
                    applyVideoUrl();
                }
            }
        });
        TaskManager.getInstance().addTask(task, "BaseKKRoom");
    }

    /**
     * True on mobile data with an enabled, active and exceeded plan; playback then proceeds
     * through applyVideoUrl only when handleExceedFlow returns false, meaning overage is already
     * allowed.
     */
    private boolean checkUni3gNetwork() {
        if (CommonUtils.isMobileNetwork(context)
                && FlowPlanConstants.getInstance(context).isEnabled()
                && FlowPlanConstants.getInstance(context).isPlanActive()
                && FlowPlanConstants.getInstance(context).isExceeded()) {
            if (!handleExceedFlow()) {
                applyVideoUrl();
            }
            networkCheckEnabled = true;
            return true;
        }
        return false;
    }

    public void setGameHeight(int height) {
        if (videoView != null)
            videoView.setGameHeight(height);
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    /**
     * Returns true when it takes the URL over (dialog, conversion request or blocked state) and
     * false when the caller should play the URL directly.
     */
    private boolean handleUni3gRedirect(final String url, final JSONObject roomUrl, final long roomId) {
        AppConfig.getInstance().setUrlConverted(false);
        // Network type 1 turns the carrier checks off for this call.
        if (CommonUtils.getNetworkType(context) == 1) {
            networkCheckEnabled = false;
        }

        if (networkCheckEnabled) {
            if (FlowPlanConstants.getInstance(context).isUnicom3g()) { // 联通3G网络
                // In check state 3 the subscription is queried, first re-asserting the last result
                // when it was 1 or 2; the checks below then still run.
                switch (FlowPlanConstants.getInstance(context).getCheckState()) {
                    case 3:
                        if (AppConfig.getInstance().getSubscriptionResult() == 2 || AppConfig.getInstance().getSubscriptionResult() == 1) {
                            FlowPlanConstants.getInstance(context).setForceCheck(true);
                            FlowPlanConstants.getInstance(context).setLastResult(AppConfig.getInstance().getSubscriptionResult());
                        }
                        FlowPlanConstants.getInstance(context).querySubscription();
                        Logger.info("uni3gnet ==", "联通3g网络，查询订购关系");
                        break;
                    default:
                        break;
                }
            } else { // 非联通网络
                // Off Unicom, mobile data with an enabled but inactive plan is stopped: an
                // exceeded plan goes to handleExceedFlow, otherwise the APN tip dialog shows; any
                // other case turns the checks off so the URL plays directly.
                if (CommonUtils.isMobileNetwork(context) && FlowPlanConstants.getInstance(context).isEnabled() && !FlowPlanConstants.getInstance(context).isPlanActive()) {
                    if (FlowPlanConstants.getInstance(context).isExceeded()) {
                        return handleExceedFlow();
                    } else {
                        showNetworkTipDialog(roomUrl);
                    }
                    return true;
                } else {
                    networkCheckEnabled = false;
                }
            }
        }

        // Plays directly, re-enabling checks for the next call, when checks are off, the URL is
        // empty or the text "null", the room id is one of the three listed ids, or the flow plan
        // is disabled.
        if (!networkCheckEnabled || TextUtils.isEmpty(url) || url.equals("null")
                || roomId == 100101L
                || roomId == 100102L
                || roomId == 100103L
                || !FlowPlanConstants.getInstance(context).isEnabled()) { // 直接播放
            networkCheckEnabled = true;
            return false;
        }

        if (context != null) {
            if (FlowPlanConstants.getInstance(context).isPlanActive()) {
                if (FlowPlanConstants.getInstance(context).isExceeded()) { // 流量超额
                    Logger.info("uni3gnet ==", "联通3g网络流量超额");
                    return handleExceedFlow();
                } else {
                    // Checks stay off until requestUni3gUrl answers and turns them back on.
                    networkCheckEnabled = false;
                    requestUni3gUrl(url, null, roomId, roomUrl);
                    Logger.info("uni3gnet ==", "联通3g网络，进行地址转换");
                }
            } else {
                if (FlowPlanConstants.getInstance(context).isExceeded()) { // 流量超额
                    return handleExceedFlow();
                } else {
                    showNetworkTipDialog(roomUrl);
                    Logger.info("uni3gnet ==", "联通3g网络，接入点为3gwap");
                }
            }
        }
        // A null context also ends here, returning true without playing anything.
        return true;

    }

    /**
     * Returns false only when the tip is off and overage is allowed; with the tip on the dialog
     * decides later, and otherwise state 3 goes to the listener.
     */
    private boolean handleExceedFlow() {
        if (AppConfig.getInstance().isExceedTipEnabled()) {
            showExceedDialog();
        } else if (AppConfig.getInstance().isExceedAllowed()) {
            return false;
        } else {
            if (listener != null) {
                listener.onStateChanged(3, null);
            }
        }
        return true;
    }

    /**
     * The JSON passed in is attached to the dialog as extra data; the dialog cannot be cancelled,
     * and its one button opens APN settings and then reports state 3, so playback does not resume
     * from here.
     */
    private void showNetworkTipDialog(final JSONObject userId) {
        TipDialog.Builder builder = new TipDialog.Builder(context);
        builder.setMessage(context.getString(R.string.uni3gnet_network_tip));
        builder.setPositiveButton(context.getString(R.string.uni3gnet_go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
                // A failure to open the settings screen, such as no activity handling the intent,
                // is caught so the click still reports state 3.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onStateChanged(3, null);
                }
            }
        });
        builder.setCancelable(false);
        TipDialog dialog = builder.create();
        dialog.setExtraData(userId);
        dialog.show();
    }

    /**
     * Yes stores the permission and plays through applyVideoUrl without further checks; No stores
     * the refusal and reports state 3.
     */
    private void showExceedDialog() {
        TipDialog.Builder builder = new TipDialog.Builder(context);
        builder.setMessage(context.getString(R.string.uni3gnet_exceed_tip));
        builder.setPositiveButton(context.getString(R.string.uni3gnet_exceed_tip_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppConfig.getInstance().setExceedAllowed(true);
                applyVideoUrl();
            }
        });
        builder.setNegativeButton(context.getString(R.string.uni3gnet_exceed_tip_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppConfig.getInstance().setExceedAllowed(false);
                if (listener != null) {
                    listener.onStateChanged(3, null);
                }
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Keeps a copy of the current URL, which later room changes clear.
     */
    public void saveVideoUrl() {
        lastVideoUrl = videoUrl;
    }

    /**
     * onReady fires before a socket request, onShow before a preview request, onUrlReady with a
     * socket address, onSizeChanged when the reply asks for a refresh, onRoomChanged with the
     * reply's failure code, onStateChanged with event 3 when mobile-data playback is blocked, and
     * onStop on room teardown.
     */
    public interface PlayerListener {
        void onReady();

        void onUrlReady(String url);

        void onStateChanged(int event, Object data);

        void onRoomChanged(long currentRoomId);

        void onSizeChanged(long roomId, int roomSource, int screenType);

        void onStop();

        void onShow();
    }

    /**
     * 隐藏surface
     */
    public void hideSurface() {
        if (videoView != null)
            videoView.setSurfaceVisible(false);
    }

    /**
     * 显示surface
     */
    public void showSurface() {
        if (videoView != null)
            videoView.setSurfaceVisible(true);
    }

    /**
     * Runs once after the next preview URL arrives.
     */
    public void setPreviewCallback(PendingTask previewCallback) {
        this.previewCallback = previewCallback;
    }
}
