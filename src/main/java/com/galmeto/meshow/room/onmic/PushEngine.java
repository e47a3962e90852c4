package com.galmeto.meshow.room.onmic;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;

/**
 * The mic's capture engine: while it runs it records the microphone (16-bit mono PCM) on its own
 * thread and hands each block to its listener, silence while muted; its preview is the panel's
 * view. It says its state, the microphone's level (0-100, the last block's peak) and the network's
 * quality (CommonUtils.getNetworkState), and the configs a pusher encodes the stream with.
 */
public class PushEngine {
    private static final String TAG = "PushEngine";
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PREVIEW = 1;
    public static final int STATE_PUSHING = 2;
    public static final int STATE_PAUSED = 3;

    public interface PushEngineListener {
        void onAudioData(byte[] data);

        void onMuteChanged(boolean isMute);
    }

    /** How the sound is sampled and encoded. */
    public static class AudioConfig {
        public final int sampleRate = 44100;
        public final int channels = 1;
        public final int bitrate = 64000;
    }

    /** How the picture is encoded. */
    public static class VideoConfig {
        public final int width = 360;
        public final int height = 640;
        public final int fps = 15;
        public final int bitrate = 600000;
    }

    private final Context context;
    private final View previewView;
    private final AudioConfig audioConfig = new AudioConfig();
    private final VideoConfig videoConfig = new VideoConfig();
    private PushEngineListener listener;
    private volatile int state = STATE_STOPPED;
    private volatile boolean muted;
    private volatile int level;
    private Thread capture;

    public PushEngine(Context context, View previewView) {
        this.context = context;
        this.previewView = previewView;
    }

    public void setListener(PushEngineListener listener) {
        this.listener = listener;
    }

    /** Starts recording the microphone. */
    public synchronized void start() {
        if (capture != null) {
            return;
        }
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
            int read = state == STATE_PAUSED ? 0 : recorder.read(block, 0, block.length);
            if (read <= 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            byte[] data = new byte[read];
            if (!muted) {
                System.arraycopy(block, 0, data, 0, read);
            }
            level = peak(data);
            PushEngineListener l = listener;
            if (l != null) {
                l.onAudioData(data);
            }
        }
        recorder.stop();
        recorder.release();
    }

    /** The block's loudest sample, 0-100. */
    private static int peak(byte[] pcm) {
        int max = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        return max * 100 / 32768;
    }

    public void pause() {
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
        if (state == STATE_STOPPED) {
            state = STATE_PREVIEW;
        }
    }

    public void stopPreview() {
        previewView.setVisibility(View.GONE);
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
        if (listener != null) {
            listener.onMuteChanged(muted);
        }
    }

    /** Stops recording and lets the microphone go. */
    public synchronized void release() {
        state = STATE_STOPPED;
        if (capture != null) {
            capture.interrupt();
            capture = null;
        }
    }
}
