/*
 * Runs one KkIjkMediaPlayer at a time behind a SurfaceView. setVideoPath releases any old player
 * and opens a new one that prepares asynchronously, and the surface callback attaches or detaches
 * the drawing surface as it comes and goes. Two fields steer playback: currentState is what the
 * player is doing, and targetState is what callers last asked for. onPrepared reconciles them by
 * calling start() when playing was requested earlier. Callbacks from a player that has since been
 * replaced are ignored by comparing it with mediaPlayer, and the release, reset and destroy
 * methods differ only in how much of this state they wipe.
 */
package com.galmeto.kkcommon.ijkplayer.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.callback.RoomCallback;
import com.galmeto.kkcommon.util.Logger;

import java.io.IOException;

import tv.danmaku.ijk.media.player.KkIMediaPlayer;
import tv.danmaku.ijk.media.player.KkIjkMediaPlayer;

/**
 * The room's video: a surface and the player that plays a stream address on it. The player is
 * opened as soon as an address is set; the picture goes to the surface once the surface is there
 * (and away from it when the surface goes), so hiding the surface keeps the sound playing.
 * <p>
 * States follow the player: start() before the player is prepared only asks for playing, which
 * starts once it is prepared.
 */
public class IjkVideoView extends FrameLayout {

    private static final String TAG = "IjkVideoView";

    /**
     * Only compared for equality; the numbers carry no order.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /** Told what happens to the video; set by the room through IjkPlayerManager. */
    public interface VideoViewListener {
    }

    private SurfaceView surfaceView;
    /**
     * Kept between surface events so that a player opened later can be handed the surface at once
     * in openVideo.
     */
    private Surface surface;
    private Uri uri;
    private KkIMediaPlayer mediaPlayer;
    /**
     * What the current player is doing; only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED
     * allow calls on the player.
     */
    private int currentState = STATE_IDLE;
    /**
     * What callers last asked for; it outlives a player swap through release(false), so a start()
     * made before the player is ready still takes effect on prepare.
     */
    private int targetState = STATE_IDLE;
    private RoomCallback roomCallback;
    private VideoViewListener videoViewListener;
    /**
     * The surface's bottom margin, never negative because setGameHeight clamps it.
     */
    private int gameHeight;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(surfaceCallback);
        // setGameHeight casts these to FrameLayout.LayoutParams and changes only the bottom
        // margin, which relies on the view being added with this type here.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Remembered even when there is no player, so that openVideo can attach it later.
            surface = holder.getSurface();
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surface = null;
            // The player keeps running without a surface to draw on, sound included; the next
            // surfaceCreated attaches the new surface.
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
        }
    };

    private final KkIMediaPlayer.OnPreparedListener preparedListener = new KkIMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(KkIMediaPlayer mp) {
            // A prepare from a player that has already been replaced is ignored, so it cannot mark
            // the current, still-preparing player as prepared.
            if (mp != mediaPlayer) {
                return;
            }
            currentState = STATE_PREPARED;
            // Example: setVideoPath followed by start() leaves currentState PREPARING and
            // targetState PLAYING; this callback moves to PREPARED, and start() then really starts
            // the player.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final KkIMediaPlayer.OnCompletionListener completionListener = new KkIMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(KkIMediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            // Setting targetState as well drops any pending wish to play; a later start() sets it
            // again.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
        }
    };

    private final KkIMediaPlayer.OnErrorListener errorListener = new KkIMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(KkIMediaPlayer mp, int what, int extra) {
            // Logged for every player, replaced ones included; only the current player's errors
            // change the state.
            Logger.warn(TAG, "play error " + what + "," + extra + " uri=" + uri);
            if (mp == mediaPlayer) {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
            }
            // True for every error, so each one counts as handled by this view.
            return true;
        }
    };

    /** Plays the address (opens a new player for it); empty clears the address. */
    public void setVideoPath(String path) {
        // A null or empty path only sets uri to null: openVideo then returns before releasing, so
        // any running player is left as it is.
        uri = TextUtils.isEmpty(path) ? null : Uri.parse(path);
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // release(false) drops the old player but keeps targetState, so a wish to play carries
        // over to the new stream.
        release(false);
        KkIMediaPlayer player = new KkIjkMediaPlayer();
        // Assigned before the listeners are attached, so callbacks from the new player pass the mp
        // == mediaPlayer checks.
        mediaPlayer = player;
        try {
            player.setOnPreparedListener(preparedListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            // setDataSource may throw IOException, and these calls may throw RuntimeExceptions
            // such as IllegalStateException; both end in the catch below.
            player.setDataSource(getContext(), uri, null);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            // Without a surface yet, surfaceCreated attaches it once it exists.
            if (surface != null) {
                player.setSurface(surface);
            }
            // Set before prepareAsync so that the state is already PREPARING when onPrepared
            // arrives.
            currentState = STATE_PREPARING;
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Logger.warn(TAG, "unable to open " + uri + ": " + e);
            // Cleared before release so that no listener of this player treats it as current.
            mediaPlayer = null;
            player.release();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    /**
     * True in PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && currentState == STATE_PLAYING;
    }

    /**
     * Before prepare only targetState changes, and onPrepared later calls this again; in IDLE or
     * ERROR the wish is only recorded.
     */
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // The player is paused only while PLAYING; otherwise only the wish becomes PAUSED, which
        // stops a pending onPrepared from starting playback.
        if (isInPlaybackState() && currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /** Stops the stream; the player is kept until release(). */
    public void stopPlayer() {
        // Afterwards currentState is IDLE, so start(), pause() and stopPlayer() make no more
        // player calls until openVideo runs again.
        if (isInPlaybackState()) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.warn(TAG, "stop: " + e);
            }
            currentState = STATE_IDLE;
        }
    }

    /** Stops and releases the player; nothing is asked to play any more. */
    public void stopPlayback() {
        stopPlayer();
        // The player is stopped before it is released, and release(true) then also drops
        // targetState.
        release(true);
    }

    /**
     * Releases the player. With clearTargetState false the wish to play is kept (a suspend), with
     * true it is dropped too.
     */
    public void release(boolean clearTargetState) {
        // The field is cleared before release so that the released player's listeners see a
        // different mediaPlayer and do nothing.
        KkIMediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            player.release();
        }
        currentState = STATE_IDLE;
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    /** Back to the state of a new view: no player state and no address. */
    public void resetState() {
        // Leaves the player untouched; resetView and destroy release it before calling this.
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        uri = null;
    }

    /** Releases the player but keeps the wish to play. */
    public void suspend() {
        // A later setVideoPath opens a new player, which starts on prepare if start() had been
        // asked for.
        release(false);
    }

    /** Readies the view for another room: no player, no address, no game area. */
    public void resetView() {
        release(true);
        resetState();
        // resetState has already cleared the address; a height of 0 gives the surface the whole
        // frame again.
        setGameHeight(0);
    }

    /** The view is done with: the player is released and callbacks and listener dropped. */
    public void destroy() {
        // With the surface callback removed, later surface events no longer reach this player-less
        // view.
        release(true);
        resetState();
        roomCallback = null;
        videoViewListener = null;
        surfaceView.getHolder().removeCallback(surfaceCallback);
    }

    /** Shows or hides the picture; the sound goes on either way. */
    public void setSurfaceVisible(boolean visible) {
        // INVISIBLE keeps the view's space in the layout, and the SurfaceView's surface is
        // destroyed with it, which reaches surfaceDestroyed.
        surfaceView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Height of the game area under the video in a game room; the picture is laid out above it.
     * 0 gives the picture the whole view.
     */
    public void setGameHeight(int height) {
        // Negative heights become 0. Example: 300 sets bottomMargin to 300; calling again with 300
        // changes nothing and requests no layout.
        gameHeight = Math.max(0, height);
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        if (lp.bottomMargin != gameHeight) {
            lp.bottomMargin = gameHeight;
            surfaceView.setLayoutParams(lp);
        }
    }

    /**
     * The room's callback. active is true when the room takes the video (setCallback) and false
     * when it lets it go (clearCallback), which drops the callback here.
     */
    public void setRoomCallback(RoomCallback callback, boolean active) {
        // With active false the callback is dropped, whatever callback is passed.
        roomCallback = active ? callback : null;
    }

    public void setVideoViewListener(VideoViewListener listener) {
        videoViewListener = listener;
    }
}
