/*
 * Plays a video from a URL inside a FrameLayout: a black container holds a VideoTextureView at the
 * bottom and a VideoController above it, and a media player renders into the TextureView's
 * SurfaceTexture. Each start method goes through openMediaPlayer, which either reuses a player
 * from PlayerCache for the current userNews or builds a new one. A new player is prepared as soon
 * as a surface texture exists, either in onSurfaceTextureAvailable or directly in resetPlayer.
 * Player callbacks move an integer playState through preparing, prepared, playing, paused, two
 * buffering states, completed and error, and most changes are pushed to the controller and some to
 * the status listener. The SurfaceTexture is kept across TextureView rebuilds and is released only
 * by release or saveAndRelease, which return the view to idle.
 */
package com.galmeto.meshow.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galmeto.bangim.common.util.Log;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.kkcommon.util.CommonUtils;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.KkAndroidMediaPlayer;
import tv.danmaku.ijk.media.player.KkIMediaPlayer;
import tv.danmaku.ijk.media.player.KkIjkMediaPlayer;

/**
 * 用来播放视频的播放器
 */
public class TextureVideoPlayer extends FrameLayout
        implements TextureView.SurfaceTextureListener, PlaybackControl {

    private static final String TAG = TextureVideoPlayer.class.getSimpleName();

    /**播放状态*/
    private static final int STATE_ERROR = -1;
    /**
     * States are compared only for equality, so their numeric order has no meaning here; ERROR,
     * IDLE and COMPLETED are the only states from which the start methods open a player.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_BUFFERING_PLAYING = 5;
    private static final int STATE_BUFFERING_PAUSED = 6;
    private static final int STATE_COMPLETED = 7;

    /**屏幕模式*/
    private static final int SCREEN_MODE_NORMAL = 10;
    /**
     * screenMode picks the scaling used in updateVideoSize and is passed along with every state
     * change sent to the controller.
     */
    private static final int SCREEN_MODE_FULL = 11;

    /**onInfo 回调中的 what 值*/
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /**
     * Matched against the what argument in onInfo; any other code is ignored there.
     */
    private static final int MEDIA_INFO_BUFFERING_START = 701;
    private static final int MEDIA_INFO_BUFFERING_END = 702;
    private static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    /**包裹着播放器控件*/
    protected FrameLayout container;
    /**
     * Parsed as a Uri in prepareDataSource; a null or empty url makes preparing do nothing.
     */
    private String url;
    private Map<String, String> headers;
    /**媒体播放器，具体播放的功能由该对象实现*/
    private KkIMediaPlayer mediaPlayer;

    /**
     * Also the key for PlayerCache lookups and puts; when CommonUtils.isValid rejects it, the
     * cache is bypassed and markPlaying changes nothing.
     */
    private ServerConfig userNews;  //主要是用来记录缓存的视频

    /**播放器类型，默认是 111*/
    protected int playerType = 111;
    /**当前播放器的状态*/
    protected int playState = STATE_IDLE;
    /**屏幕模式，默认正常*/
    protected int screenMode = SCREEN_MODE_NORMAL;

    /**视频播放的控制控件*/
    protected VideoController controller;

    /**显示视频画面的 TextureView*/
    protected VideoTextureView textureView;
    /**
     * Set by the first onSurfaceTextureAvailable and kept while TextureViews come and go so a new
     * view can reuse it; only releasePlayer releases and nulls it.
     */
    private SurfaceTexture surfaceTexture;

    private AudioManager audioManager;
    /**
     * Registered in createMediaPlayer and unregistered and nulled in releaseMediaPlayer.
     */
    private BroadcastReceiver volumeReceiver;
    /**是否打开音量*/
    private boolean volumeOpen = false;

    /**
     * Taken from the rotation-changed info extra and passed to the texture view's sizing calls.
     */
    private int rotation = 0;
    private int bufferPercentage;
    /**
     * A positive value is applied once in onPrepared; completion, error and releasePlayer set it
     * back to 0.
     */
    private long seekPosition = 0;
    /**是否保存（缓存）视频*/
    private boolean keepCache;

    /**
     * Stays 0 until the first non-zero size callback; updateVideoSize does nothing while either
     * dimension is 0.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Used to build views, register the volume receiver and look up the AudioManager.
     */
    private Context context;

    /**播放器状态的监听器*/
    protected VideoPlayerStatusListener statusListener = null;

    /**
     * Created on first use, reused for every full-screen switch, and nulled when the view leaves
     * the window.
     */
    private Runnable fullScreenRunnable = null;

    public TextureVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in initView, so container exists before any setter or start call can
     * touch it.
     */
    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 初始化播放器状态布局
     */
    private void initView() {
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The container fills this view; the texture view and controller are added inside the
        // container, not to this view directly.
        this.addView(container, layoutParams);

        keepCache = false;
    }

    /**设置数据源地址和请求头*/
    public void setDataSource(String path, Map<String, String> headers) {
        url = path;
        this.headers = headers;
    }
    
    public void setUserNews(ServerConfig news){
    	userNews = news;
    }

    public String getUrl(){
        return url;
    }
    /**传入一个VideoController类型的对象*/
    public void setController(VideoController controller){
        // A View can have only one parent, so a controller attached elsewhere is detached first;
        // the cast expects that parent to be a FrameLayout.
        if (controller.getParent() != null){
            ((FrameLayout)controller.getParent()).removeView(controller);
        }
        if (this.controller != null){
            this.controller.clear();
        }

        container.removeView(this.controller);
        this.controller = controller;
        // The controller gets a reference back to this player, and it is added after the texture
        // view's slot, which attachTextureView always fills at index 0, so it is drawn on top.
        this.controller.setDynamicVideoPlayer(this);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //把控制器添加进容器
        container.addView(this.controller, layoutParams);
    }
    
    /**
     * 设置播放器类型：222 使用 KkAndroidMediaPlayer，其他使用 KkIjkMediaPlayer
     */
    public void setPlayerType(int type) {
        // Read only in createMediaPlayer, so it affects the next new player, not one already held
        // or taken from PlayerCache.
        playerType = type;
    }
    /**获得 当前播放器（实质上就是mediaplayer对象）的播放状态*/
    public int getCurrentState() {
        return playState;
    }
    /**获得 当前的屏幕模式（正常或全屏）*/
    public int getPlayerState(){
        // Returns screenMode (10 normal, 11 full), not playState.
        return screenMode;
    }
    /**set the videoplayerstatuslistener to the player*/
    public void setVideoPlayerStatusListener(VideoPlayerStatusListener listener){
        // Optional; every use of statusListener in this class checks it for null first.
        statusListener = listener;
    }

    /**开始视频播放，设置数据源需要在调用此方法之前*/
    @Override
    public void start() {
        // Calls in any other state are ignored. keepCache keeps whatever an earlier KeepingCache
        // start set, because only releaseMediaPlayer puts it back to false.
        if (playState == STATE_IDLE
                || playState == STATE_ERROR
                || playState == STATE_COMPLETED) {
            openMediaPlayer();
        }
    }
    /**开始视频，不使用也不清除缓存的播放器*/
    public void startKeepingCache(){
        if (playState == STATE_IDLE
                || playState == STATE_ERROR
                || playState == STATE_COMPLETED) {

            // With keepCache set, openMediaPlayer goes straight to resetPlayer, which then neither
            // clears PlayerCache nor drops an existing mediaPlayer.
            keepCache = true;

            openMediaPlayer();
        }
    }
    /**从指定位置开始播放*/
    public void startFromPosition(long position){
        if (playState == STATE_IDLE
                || playState == STATE_ERROR
                || playState == STATE_COMPLETED) {
            // A non-positive position leaves seekPosition as it is; for example
            // startFromPosition(15000) stores 15000 and onPrepared then seeks there, while
            // startFromPosition(0) uses the current seekPosition, which is 0 after release,
            // completion or error.
            if (position > 0) {
                this.seekPosition = position;
            }

            openMediaPlayer();
        }
    }
    /**从指定位置开始播放，不使用也不清除缓存的播放器*/
    public void startFromPositionKeepingCache(long position){
        if (playState == STATE_IDLE
                || playState == STATE_ERROR
                || playState == STATE_COMPLETED) {
            // Same position rule as startFromPosition, combined with the keepCache behaviour of
            // startKeepingCache.
            if (position > 0) {
                this.seekPosition = position;
            }

            keepCache = true;

            openMediaPlayer();
        }
    }

    /**
     * Decides between reusing a cached player and building a fresh one; a cached player is used
     * only when keepCache is false, userNews is valid, PlayerCache.obtain returns a player and
     * PlayerCache.isCached(userNews) is true.
     */
    private void openMediaPlayer() {
        if (keepCache || !CommonUtils.isValid(userNews)) {
            resetPlayer();
        } else {
            // The obtained player is stored even when it does not match userNews; in that case
            // resetPlayer below clears the cache and releases that player before creating a new
            // one.
            mediaPlayer = PlayerCache.obtain();
            if (mediaPlayer != null && PlayerCache.isCached(userNews)) {
                // A reused player goes through no prepare step and no texture view is built here:
                // the state is set to playing directly, a ResettableController is reset, and the
                // completion listener is set again so completion reaches this view.
                markPlaying();
                if (controller != null && controller instanceof ResettableController) {
                    ((ResettableController) controller).reset();
                }
                mediaPlayer.setOnCompletionListener(completionListener);
            } else {
                resetPlayer();
            }
        }

        Log.v("dev_log", "init mMediaPlayer => " + mediaPlayer);
    }

    /**
     * With keepCache false any cached and current player is discarded first; with keepCache true
     * an existing mediaPlayer survives, and the create steps below leave it as it is.
     */
    private void resetPlayer() {
        if (!keepCache) {
            PlayerCache.clear();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        }
        // True only when createMediaPlayer will make a new instance; with keepCache true and a
        // live player it is false, so that player is not given the data source again.
        boolean created = mediaPlayer == null;
        createMediaPlayer();
        // releasePlayer nulls textureView, so after a release a new view is built here and its own
        // onSurfaceTextureAvailable later triggers preparation.
        createTextureView();
        attachTextureView();
        // A held texture makes onSurfaceTextureAvailable skip preparing, so a new player is
        // prepared here on that texture.
        if (created && surfaceTexture != null) {
            prepareDataSource();
        }
    }

    /**重开播放器*/
    @Override
    public void resume() {
        // Only the two paused states resume: PAUSED becomes PLAYING and BUFFERING_PAUSED becomes
        // BUFFERING_PLAYING. The first branch leaves PLAYING, so the second if cannot also match.
        // Both branches expect mediaPlayer and controller to be set.
        if (playState == STATE_PAUSED) {
            mediaPlayer.start();
            playState = STATE_PLAYING;
            controller.onPlayStateChanged(screenMode, playState);
            if (statusListener != null){
                statusListener.onPlaying();
            }
            Log.d(TAG, "STATE_PLAYING");
        }if (playState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            playState = STATE_BUFFERING_PLAYING;
            controller.onPlayStateChanged(screenMode, playState);
            if (statusListener != null){
                statusListener.onPlaying();
            }
            Log.d(TAG, "STATE_BUFFERING_PLAYING");
        }
    }

    @Override
    public void pause() {
        Log.v("dev_log", "pause mMediaPlayer => " + mediaPlayer);

        // PREPARING, PREPARED and PLAYING become PAUSED in the first if, so the second if only
        // acts on BUFFERING_PLAYING, which becomes BUFFERING_PAUSED. A pause made while preparing
        // is kept because onPrepared pauses again when it finds a paused state.
        if (playState == STATE_PREPARING
                || playState == STATE_PREPARED
                || playState == STATE_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_PAUSED;
            controller.onPlayStateChanged(screenMode, playState);
            Log.d(TAG, "STATE_PAUSED");
        }if (playState == STATE_PREPARING
                || playState == STATE_PREPARED
                || playState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_BUFFERING_PAUSED;
            controller.onPlayStateChanged(screenMode, playState);
            Log.d(TAG, "STATE_BUFFERING_PAUSED");
        }
    }

    @Override
    public void seekTo(long pos) {
        // No state check: any existing player gets the seek, prepared or not, and the call is
        // dropped when there is no player. seekPosition is not touched.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    @Override
    public boolean isBuffering() {
        // Only the playing side of buffering counts here; BUFFERING_PAUSED is reported by
        // isBufferingPaused, and neither buffering state counts for isPlaying or isPaused.
        return playState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return playState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    @Override
    public boolean isError() {
        return playState == STATE_ERROR;
    }

    @Override
    public boolean isCompleted() {
        return playState == STATE_COMPLETED;
    }

    @Override
    public long getDuration() {
        // 0 when there is no player, for example after release(); otherwise the player's value is
        // returned whatever the state.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0L;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public int getBufferPercentage() {
        // Last percent stored by bufferingListener; 0 before the first update, and release does
        // not reset it.
        return bufferPercentage;
    }
/**创建媒体播放器，设置监听器并注册音量监听*/
    private void createMediaPlayer(){
        if (mediaPlayer == null) {
            // 222 selects KkAndroidMediaPlayer; every other value, including the default 111,
            // selects KkIjkMediaPlayer.
            switch (playerType) {
                case 222:
                    mediaPlayer = new KkAndroidMediaPlayer();
                    break;
                default:
                    mediaPlayer = new KkIjkMediaPlayer();
                    break;
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Every listener reports into this view's fields, so each new player drives the same
            // playState; the info listener comes from getOnInfoListener so a subclass can supply
            // its own.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(getOnInfoListener());
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            if (!volumeOpen) { //没有打开声音时静音
                mute();
            }
            //声明音量监听器对象
            if (volumeReceiver == null){
                volumeReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // A volume change re-applies the stream volume only while volumeOpen is
                        // true, so a muted player stays muted.
                        if ("android.media.VOLUME_CHANGED_ACTION".equals(action)
                                ) {
                            if (volumeOpen) {
                                restoreVolume();
                            }
                        }
                        else if ("android.media.RINGER_MODE_CHANGED".equals(action)) {
                            // A ringer change matters only when the mode becomes normal; for
                            // example leaving silent mode with volumeOpen true restores the
                            // player's volume.
                            if (getAudioManager().getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                if (volumeOpen) {
                                    restoreVolume();
                                }
                            }
                        }
                    }
                };
            }

            //声明意图过滤器的对象
            IntentFilter volumeReceiverFilter = new IntentFilter();
            // The receiver is registered for each newly created player; releaseMediaPlayer
            // unregisters and nulls it, so the next player builds and registers a new one.
            volumeReceiverFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            volumeReceiverFilter.addAction("android.media.RINGER_MODE_CHANGED");
            //注册音量监听器
            context.registerReceiver(volumeReceiver, volumeReceiverFilter);
        }
    }
    /**创建 VideoTextureView，并在布局变化时更新视频尺寸*/
    protected void createTextureView() {
        // The view and its layout listener are built once per textureView reference; releasePlayer
        // nulls the reference, so the next reset builds a new pair.
        if(textureView == null){
            textureView = new VideoTextureView(context);
            textureView.setSurfaceTextureListener(this);

            textureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Each global layout re-fits the video, which picks up container size changes
                    // and any rotation stored earlier by onInfo.
                    updateVideoSize();
                }
            });
        }
    }
    /**把 textureView 添加到容器的最底层*/

    protected void attachTextureView(){
        // Removing first avoids adding a view that already has a parent; index 0 keeps the video
        // beneath the controller added by setController.
        container.removeView(textureView);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(textureView, 0, layoutParams);
    }

    /**
     * TextureView.SurfaceTextureListener 的回调，纹理可用时设置数据源
     * @param surfaceTexture processor for every frame uploaded to the surface
     * @param width
     * @param height
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable");
        // The first texture is kept for the whole playback. prepareDataSource reports to the
        // controller, so a default VideoController is created when none was set; that default one
        // is not added to the container.
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            if(controller == null){
                controller = new VideoController(context);
            }
            prepareDataSource();
        } else {
            // Later calls come when the TextureView gets a new texture, for example after being
            // detached and re-attached to a window; handing back the held texture keeps the
            // player's Surface, built on that texture, drawing into the view. Any exception is
            // only logged.
            try {
                this.textureView.setSurfaceTexture(this.surfaceTexture);
            }catch(Exception e){
                Log.w("TextureVideoPlayer", "Exception e:" + e.toString());
            }
        }
    }

    /**设置播放器的数据源*/
    private void prepareDataSource() {
        // Does nothing without a player or with an empty url, leaving playState unchanged. The
        // Surface wraps the held surfaceTexture, which both callers make sure is non-null;
        // prepareAsync returns at once and preparedListener carries on later. On IOException only
        // a log line is written and the state stays as it was.
        if(mediaPlayer != null && !TextUtils.isEmpty(url)) {
            try {
                mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
                mediaPlayer.setSurface(new Surface(surfaceTexture));
                mediaPlayer.prepareAsync();
                playState = STATE_PREPARING;
                controller.onPlayStateChanged(screenMode, playState);
                if (statusListener != null){
                    statusListener.onPreparing();
                }
                Log.d(TAG, "STATE_PREPARING");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG,"\u6253\u5f00\u64ad\u653e\u5668\u53d1\u751f\u9519\u8bef---" + e);
            }
        }
    }

    /**设置音量打开*/
    public void setVolumeOpen(boolean open){
        // Only records the flag: a new player is muted while it is false, and a true value is
        // applied at the next onPrepared or volume broadcast.
        volumeOpen = open;
    }
    /**mute音量*/
    public void mute(){
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
    }
    /**重置音量*/
    public void restoreVolume(){
        if (mediaPlayer != null) {
            AudioManager audioManager = getAudioManager();
            // 3 is the platform value of AudioManager.STREAM_MUSIC, the same stream set in
            // createMediaPlayer; both channels get that stream's current volume index.
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.setVolume(audioManager.getStreamVolume(3),
                    audioManager.getStreamVolume(3));
        }
    }

    /**音频控制器*/
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        // Returning false while a texture is held tells TextureView not to release it, so
        // onSurfaceTextureAvailable can hand it back later; once releasePlayer has released and
        // nulled it, true lets the view release its own.
        return this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Serves paths that reach playing without a rendering-start report: the cached player in
     * openMediaPlayer and onPrepared. With an invalid userNews nothing changes, so after
     * onPrepared the state stays PREPARED until onInfo reports rendering start.
     */
    private void markPlaying() {
        if (CommonUtils.isValid(userNews)) {
            playState = STATE_PLAYING;
            controller.onPlayStateChanged(screenMode, playState);
            if (statusListener != null) {
                statusListener.onPlaying();
            }
        }
    }

    /**更新视频的尺寸*/
    private void updateVideoSize() {
        if (videoWidth != 0 && videoHeight != 0) {
            if (this.textureView != null){
                if (screenMode == SCREEN_MODE_FULL){
                    // Full-screen mode calls cropToFill and normal mode calls fitInside, each with
                    // the stored width, height and rotation.
                    textureView.cropToFill(videoWidth, videoHeight, rotation);
                }else {
                    textureView.fitInside(videoWidth, videoHeight, rotation);
                }
            }

        }
    }
    /**设置播放器全屏播放或是正常播放，参数传入 true 全屏播放，false，正常播放*/
    public void setPlayerFullScreen(boolean isFull) {

        if (isFull) {
            screenMode = SCREEN_MODE_FULL;
        }else {
            screenMode = SCREEN_MODE_NORMAL;
        }
        if (fullScreenRunnable == null)
            fullScreenRunnable = new Runnable(){
                public void run() {
                    updateVideoSize();
                }
            };

        // The size update runs 100 ms after the mode switch rather than at once; the same runnable
        // instance is posted each time, and onDetachedFromWindow removes any still pending.
        this.postDelayed(fullScreenRunnable, 100);
    }

    protected KkIMediaPlayer.OnInfoListener getOnInfoListener() {
        return new KkIMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(KkIMediaPlayer player, int what, int extra) {
                // Rendering start always sets PLAYING, even when the state was paused.
                if (what == MEDIA_INFO_VIDEO_RENDERING_START) {
                    playState = STATE_PLAYING;
                    controller.onPlayStateChanged(screenMode, playState);
                    if (statusListener != null){
                        statusListener.onPlaying();
                    }
                    Log.d(TAG, "onInfo \u2014\u2014> MEDIA_INFO_VIDEO_RENDERING_START\uff1aSTATE_PLAYING");
                }
                else if (what == MEDIA_INFO_BUFFERING_START) {
                    // Buffering keeps the paused or playing split: PAUSED and BUFFERING_PAUSED
                    // become BUFFERING_PAUSED, and every other state, PREPARED included, becomes
                    // BUFFERING_PLAYING. statusListener is not told.
                    if (playState == STATE_PAUSED || playState == STATE_BUFFERING_PAUSED) {
                        playState = STATE_BUFFERING_PAUSED;
                        Log.d(TAG, "onInfo \u2014\u2014> MEDIA_INFO_BUFFERING_START\uff1aSTATE_BUFFERING_PAUSED");
                    } else {
                        playState = STATE_BUFFERING_PLAYING;
                        Log.d(TAG, "onInfo \u2014\u2014> MEDIA_INFO_BUFFERING_START\uff1aSTATE_BUFFERING_PLAYING");
                    }
                    controller.onPlayStateChanged(screenMode, playState);
                }
                else if (what == MEDIA_INFO_BUFFERING_END) {			//缓冲结束
                    // Buffering end undoes that split: BUFFERING_PLAYING goes back to PLAYING and
                    // BUFFERING_PAUSED to PAUSED, and other states are left alone. The first if
                    // leaves PLAYING, so the second cannot also match.
                    if (playState == STATE_BUFFERING_PLAYING) {
                        playState = STATE_PLAYING;
                        controller.onPlayStateChanged(screenMode, playState);
                        if (statusListener != null){
                            statusListener.onPlaying();
                        }
                        Log.d(TAG, "onInfo \u2014\u2014> MEDIA_INFO_BUFFERING_END\uff1a STATE_PLAYING");
                    }
                    if (playState == STATE_BUFFERING_PAUSED) {
                        playState = STATE_PAUSED;
                        controller.onPlayStateChanged(screenMode, playState);
                        Log.d(TAG, "onInfo \u2014\u2014> MEDIA_INFO_BUFFERING_END\uff1a STATE_PAUSED");
                    }

                }
                else if (what == MEDIA_INFO_VIDEO_ROTATION_CHANGED && textureView != null) {
                    Log.d(TAG, "onInfo \u2014\u2014> MEDIA_INFO_VIDEO_ROTATION_CHANGED\uff1a rotate = " + rotation);
                    // The rotation is only stored here and is applied by the next updateVideoSize
                    // from a layout pass, a size callback or a full-screen switch; without a
                    // textureView the report is ignored.
                    rotation = extra;
                }
                return true;
            }
        };

    }

    /**重置视频ui*/
    @Override
    public void release() {
        Log.d(TAG, "release");
        // Full teardown: the player is released rather than put in PlayerCache.
        releasePlayer(true);
    }

    public void saveAndRelease() {
        // The current player is handed to PlayerCache under userNews, and the views and texture
        // are torn down without releasing it. mediaPlayer and the volume receiver stay referenced,
        // and a later start with the same valid userNews can pick the player up again in
        // openMediaPlayer.
        PlayerCache.put(mediaPlayer, userNews);
        releasePlayer(false);
    }
    /**释放视图内存 的方法
     * @param releaseMedia 是否 释放媒体的标志位 mediaplayer
     * */
    private void releasePlayer(boolean releaseMedia) {
        if (statusListener != null) {
            statusListener.onReleased();
        }
        seekPosition = 0;//重置下“视频位置” 为0
        if (releaseMedia) {  //需要时释放媒体播放器
            releaseMediaPlayer();
        }
        //从容器中移除 textureView
        container.removeView(textureView);
        // 释放纹理，并置空这个变量
        if (surfaceTexture != null) {
            // Releasing the held texture means the next playback gets a fresh one, and
            // onSurfaceTextureDestroyed returns true from here on.
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // 置空 textureview 的引用
        if (textureView != null) {
            textureView = null;
        }
        // 清空重置 VideoController 控制器
        if (controller != null) {
            controller.clear();
        }
        //最后 设置 播放器状态置位 ：STATE_IDLE = 0；
        playState = STATE_IDLE;
    }
    /**释放视频媒体的播放方法*/
    private void releaseMediaPlayer() {
        // A keepCache player is left in PlayerCache unless it is the cached player itself, which is
        // released here. keepCache goes back to false only when a player is actually released.
        if (!keepCache || (mediaPlayer != null && PlayerCache.obtain() == mediaPlayer)) {
            PlayerCache.remove(userNews);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            keepCache = false;
        }
        if (volumeReceiver != null) {
            // Nulling after unregistering means a later release finds no receiver and does not
            // unregister the same registration twice.
            context.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }
    /**从窗口移除时取消尚未执行的尺寸更新任务*/
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fullScreenRunnable != null){
            // Removes a full-screen size update still waiting to run; the next setPlayerFullScreen
            // builds a new runnable.
            removeCallbacks(fullScreenRunnable);
            fullScreenRunnable = null;
        }
    }

    /**
     * Outside listener for player events: onPreparing after prepareAsync starts; onPlaying on
     * resume, from markPlaying, on rendering start and when buffering ends into PLAYING;
     * onCompletion2 with the finished player; onReleased at the start of every release or
     * saveAndRelease. Buffering, pause and error changes are not sent here.
     */
    public interface VideoPlayerStatusListener{

        void onPreparing();

        void onCompletion2(KkIMediaPlayer iMediaPlayer);

        void onPlaying();

        void onReleased();
    }
//以下监听器分别是 prepared、videosizechanged、completion、error、buffering，在此作重要的播放状态设置和标志位的改变。
    private KkIMediaPlayer.OnPreparedListener preparedListener = new KkIMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(KkIMediaPlayer mediaPlayer) {
            //开始播放，
            mediaPlayer.start();
            // A pause made while preparing wins: the player is started and paused at once, the
            // paused state is kept, and neither seekPosition nor the volume is applied on this
            // path.
            if (playState == STATE_PAUSED || playState == STATE_BUFFERING_PAUSED) {
                mediaPlayer.pause();
                controller.onPlayStateChanged(screenMode, playState);
            } else {
                //跳到指定的位置
                if (seekPosition > 0) {
                    mediaPlayer.seekTo(seekPosition);
                }
                //打开音量
                if (volumeOpen) {
                    restoreVolume();
                }

                // PREPARED is reported first, then markPlaying moves to PLAYING when userNews is
                // valid, so the controller sees two changes in a row.
                playState = STATE_PREPARED;
                controller.onPlayStateChanged(screenMode, playState);
                markPlaying();

            }
        }
    };

    private KkIMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new KkIMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(KkIMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            // Zero sizes are ignored so the last valid size stays; for example a 1280x720 report
            // stores both values and re-fits the view at once.
            if (width != 0 && height != 0) {
                videoWidth = width;
                videoHeight = height;
                updateVideoSize();
            }
        }
    };
//播放结束的监听
    private KkIMediaPlayer.OnCompletionListener completionListener = new KkIMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(KkIMediaPlayer iMediaPlayer) {
            playState = STATE_COMPLETED;
            controller.onPlayStateChanged(screenMode, playState);

            if (statusListener != null){
                statusListener.onCompletion2(iMediaPlayer);
            }

            // Clearing seekPosition makes the next start play from the beginning unless a position
            // is given.
            seekPosition = 0;
            Log.d(TAG, "onCompletion \u2014\u2014> STATE_COMPLETED");
        }
    };

    private KkIMediaPlayer.OnErrorListener errorListener = new KkIMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(KkIMediaPlayer mediaPlayer, int what, int extra) {
            // ERROR is one of the states from which the start methods open a player again, and
            // seekPosition is dropped, so a retry begins at the start.
            playState = STATE_ERROR;
            seekPosition = 0;
            controller.onPlayStateChanged(screenMode, playState);
            Log.d(TAG, "onError \u2014\u2014> STATE_ERROR \u2014\u2014\u2014\u2014 what\uff1a" + what );
            return false;
        }
    };

    private KkIMediaPlayer.OnBufferingUpdateListener bufferingListener = new KkIMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(KkIMediaPlayer mediaPlayer, int percent) {
            bufferPercentage = percent;
        }
    };
}
