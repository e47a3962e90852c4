/*
 * Two uses share this class and its listener. Built with a context and a preview view, start()
 * launches a capture thread that reads the microphone in fixed blocks until state returns to
 * STATE_STOPPED. Each block is passed to the listener (zeroed while muted), and its peak is kept
 * as level. pause, resume and the preview calls only move the volatile state between the four
 * constants. Built with a listener only, the Agora path needs init, then joinChannel, then
 * startAudio, and sendVoice recomputes the engine's mute after each change. release ends both
 * paths.
 */
package com.galmeto.meshow.room.onmic;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The mic's capture engine: while it runs it records the microphone (16-bit mono PCM) on its own
 * thread and hands each block to its listener, silence while muted; its preview is the panel's
 * view. It says its state, the microphone's level (0-100, the last block's peak) and the network's
 * quality (CommonUtils.getNetworkState), and the configs a pusher encodes the stream with.
 * <p>
 * Made with a listener only (PushEngine(listener), then init and joinChannel), it is the date
 * room's voice engine on the Agora SDK instead: it joins the room's channel as the user, sends the
 * user's voice while the audio is started and not muted, and tells the listener of joining, users
 * leaving, a user's video (a renderer view) and who speaks how loud.
 */
public class PushEngine {
    private static final String TAG = "PushEngine";
    /**
     * STOPPED ends the capture loop; PREVIEW only marks the preview as shown; PUSHING reads the
     * microphone; PAUSED keeps the thread alive but reads nothing.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PREVIEW = 1;
    public static final int STATE_PUSHING = 2;
    public static final int STATE_PAUSED = 3;

    public interface PushEngineListener {
        /**
         * This is called on the capture thread, not the main thread, with a new array for each
         * block.
         */
        default void onAudioData(byte[] data) {
        }

        default void onMuteChanged(boolean isMute) {
        }

        /** The voice engine joined the channel as uid. */
        default void onJoinSuccess(String channel, int uid) {
        }

        default void onUserLeft(long uid, int reason) {
        }

        /** A user's video shows in this view. */
        default void onVideoSurface(long uid, SurfaceView surface) {
        }

        /** Who speaks (uid 0: the user) and how loud, every few hundred ms. */
        default void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        }
    }

    /** How the sound is sampled and encoded. */
    public static class AudioConfig {
        /**
         * record() reads only sampleRate and always captures mono. channels and bitrate are not
         * read in this class.
         */
        public final int sampleRate = 44100;
        public final int channels = 1;
        public final int bitrate = 64000;
    }

    /** How the picture is encoded. */
    public static class VideoConfig {
        /**
         * These values are not read in this class; they are only handed out by getVideoConfig.
         */
        public final int width = 360;
        public final int height = 640;
        public final int fps = 15;
        public final int bitrate = 600000;
    }

    /**
     * The field is not final because init replaces it with the context it is given.
     */
    private Context context;
    /**
     * The preview calls use this view, so they need an engine that was built with one.
     */
    private final View previewView;
    private final AudioConfig audioConfig = new AudioConfig();
    private final VideoConfig videoConfig = new VideoConfig();
    private PushEngineListener listener;
    /**
     * The state is volatile because the caller's thread writes it while the capture loop polls it.
     */
    private volatile int state = STATE_STOPPED;
    private volatile boolean muted;
    /**
     * The capture thread writes this after each block, and getLevel reads it from any thread.
     */
    private volatile int level;
    /**
     * This is non-null while a capture thread is owned. start() and release() are synchronized
     * around it.
     */
    private Thread capture;

    public PushEngine(Context context, View previewView) {
        this.context = context;
        this.previewView = previewView;
    }

    // ---- the voice engine (Agora) ----

    private RtcEngine rtcEngine;
    private int roomId;
    private String channelId;
    private String token;
    private long uid;
    /**
     * This records whether the user wants to send audio. The engine's actual mute is derived from
     * it together with muted.
     */
    private boolean audioOn;

    public PushEngine(PushEngineListener listener) {
        // Delegating leaves previewView null, and context stays null until init sets it.
        this(null, null);
        this.listener = listener;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /** Makes the voice engine of the app id for the channel, as uid; the microphone starts off. */
    public void init(Context context, String appId, String channelId, String token, long uid) {
        this.context = context;
        this.channelId = channelId;
        this.token = token;
        this.uid = uid;
        try {
            // If creation fails, rtcEngine stays null, and joinChannel and sendVoice do nothing.
            rtcEngine = RtcEngine.create(context, appId, rtcHandler);
        } catch (Exception e) {
            Logger.error(TAG, "no voice engine for room " + roomId + ": " + e);
            return;
        }
        // The local stream starts muted, so nothing is sent before startAudio.
        rtcEngine.muteLocalAudioStream(true);
        // Volume reports come every 300 ms; the second argument is the SDK's smoothing factor.
        // They reach the listener as onAudioVolume.
        rtcEngine.enableAudioVolumeIndication(300, 3);
    }

    public void joinChannel() {
        if (rtcEngine != null) {
            // The uid is cast to int, which keeps its low 32 bits.
            rtcEngine.joinChannel(token, channelId, "", (int) uid);
        }
    }

    /** The user's voice goes to the channel (unless muted), or stops. */
    public void startAudio() {
        audioOn = true;
        sendVoice();
    }

    public void stopAudio() {
        audioOn = false;
        sendVoice();
    }

    public boolean isMicOn() {
        // For example, after startAudio then muteMic, audioOn and muted are both true, so this
        // returns false; unmuteMic makes it true again.
        return audioOn && !muted;
    }

    public void muteMic() {
        setMuted(true);
        sendVoice();
    }

    public void unmuteMic() {
        setMuted(false);
        sendVoice();
    }

    private void sendVoice() {
        if (rtcEngine != null) {
            // One place derives the engine's mute from both flags, so the order of the start,
            // stop, mute and unmute calls does not matter.
            rtcEngine.muteLocalAudioStream(!isMicOn());
        }
    }

    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            listener.onJoinSuccess(channel, uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            listener.onUserLeft(uid, reason);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // The field is copied once, so a release between the check and the use cannot null it
            // under the callback.
            RtcEngine engine = rtcEngine;
            if (engine != null) {
                SurfaceView surface = RtcEngine.CreateRendererView(context);
                engine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                listener.onVideoSurface(uid, surface);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            listener.onAudioVolume(speakers, totalVolume);
        }
    };

    public void setListener(PushEngineListener listener) {
        this.listener = listener;
    }

    /** Starts recording the microphone. */
    public synchronized void start() {
        // A second start while a thread is owned does nothing. release() clears the thread so that
        // start can run again.
        if (capture != null) {
            return;
        }
        // State is set before the thread starts, so the loop's first check sees it as running.
        state = STATE_PUSHING;
        capture = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "mic-capture");
        capture.start();
    }

    private void record() {
        // The block size is the platform minimum for 44.1 kHz mono 16-bit, raised to at least 2048
        // bytes.
        int size = Math.max(AudioRecord.getMinBufferSize(audioConfig.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, audioConfig.sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
        } catch (RuntimeException e) {
            Logger.error(TAG, "no microphone: " + e);
            return;
        }
        byte[] block = new byte[size];
        while (state != STATE_STOPPED) {
            // While paused, nothing is read. A zero or negative read (an error code) sleeps 20 ms
            // and polls again.
            int read = state == STATE_PAUSED ? 0 : recorder.read(block, 0, block.length);
            if (read <= 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // release() interrupts the thread, so an interrupt during the sleep ends the
                    // loop at once.
                    break;
                }
                continue;
            }
            // Each block gets a new array sized to what was read. While muted it stays zero, so
            // listeners receive silence of the same length.
            byte[] data = new byte[read];
            if (!muted) {
                System.arraycopy(block, 0, data, 0, read);
            }
            // The peak is taken from the data actually sent, so a muted block reports level 0.
            level = peak(data);
            PushEngineListener l = listener;
            if (l != null) {
                l.onAudioData(data);
            }
        }
        // The recorder is stopped and released on the capture thread once the loop ends.
        recorder.stop();
        recorder.release();
    }

    /** The block's loudest sample, 0-100. */
    private static int peak(byte[] pcm) {
        int max = 0;
        // Samples are little-endian: the low byte is masked and the high byte is shifted with its
        // sign. An odd trailing byte is skipped.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        // For example, a loudest sample of 16384 gives 16384*100/32768 = 50, and -32768 has abs
        // 32768, which gives 100.
        return max * 100 / 32768;
    }

    public void pause() {
        // Only a pushing engine pauses; pausing a stopped or previewing one does nothing.
        if (state == STATE_PUSHING) {
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_PUSHING;
        }
    }

    public void startPreview() {
        previewView.setVisibility(View.VISIBLE);
        // Starting the preview never overrides a pushing or paused state.
        if (state == STATE_STOPPED) {
            state = STATE_PREVIEW;
        }
    }

    public void stopPreview() {
        previewView.setVisibility(View.GONE);
        // Hiding the preview stops only an engine that was merely previewing.
        if (state == STATE_PREVIEW) {
            state = STATE_STOPPED;
        }
    }

    public int getState() {
        return state;
    }

    public int getLevel() {
        return level;
    }

    public int getQuality() {
        // The quality is the device's current network state, not a measure of the stream itself.
        return CommonUtils.getNetworkState(context);
    }

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // The listener is told on every call, even when the value did not change.
        if (listener != null) {
            listener.onMuteChanged(muted);
        }
    }

    /** Stops recording and lets the microphone go (the voice engine leaves its channel). */
    public synchronized void release() {
        if (rtcEngine != null) {
            // The field is nulled before destroy, so the video callback's copy sees the engine
            // gone.
            rtcEngine = null;
            RtcEngine.destroy();
        }
        // STOPPED ends the capture loop at its next check, and the interrupt wakes it from the 20
        // ms sleep.
        state = STATE_STOPPED;
        if (capture != null) {
            capture.interrupt();
            capture = null;
        }
    }
}
