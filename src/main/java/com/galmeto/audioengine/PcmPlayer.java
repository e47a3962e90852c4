/*
 * Plays back pushData.pcm, the same path PcmCapture writes, through an AudioTrack at 44.1 kHz with
 * 16-bit samples and channel mask 12. It streams the file in chunks of a quarter of the minimum
 * buffer size until stop() is called or too little data remains. It then stops and releases the
 * track and calls the finish listener once before clearing it.
 */
package com.galmeto.audioengine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;

import com.galmeto.kkcommon.util.Logger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class PcmPlayer implements Runnable {

    private OnFinishListener finishListener;

    private volatile boolean stopFlag;

    private static final int SAMPLE_RATE = 44100;// 44.1Khz
    /**
     * Passed as the output channel mask to both getMinBufferSize and the AudioTrack; 12 equals
     * AudioFormat.CHANNEL_OUT_STEREO.
     */
    private static final int CHANNELS = 12; // CHANNEL_IN_MONO = 16; CHANNEL_IN_STEREO = 12
    private static final int SAMPLE_BITS = AudioFormat.ENCODING_PCM_16BIT;

    private static final String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String pcmFilePath = sdPath + File.separator + "pushData.pcm";

    private BufferedInputStream bis;
    private FileInputStream fis;
    private DataInputStream dis;

    public PcmPlayer() {
        stopFlag = false;
    }

    /**
     * The listener is cleared after it fires, so each registration is notified at most once.
     */
    public void setL(OnFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public void run() {
        try {

            fis = new FileInputStream(pcmFilePath);
            bis = new BufferedInputStream(fis);
            dis = new DataInputStream(bis);

            int bufferSizeInBytes = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNELS, SAMPLE_BITS);

            final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    SAMPLE_RATE, CHANNELS, SAMPLE_BITS, bufferSizeInBytes, AudioTrack.MODE_STREAM);

            // A quarter of the minimum buffer size; for example, a minimum of 14144 bytes gives
            // 3536-byte chunks.
            byte[] audiodata = new byte[bufferSizeInBytes / 4];
            audioTrack.play();

            // 开始读取本地的PCM音频数据并播放
            while (dis.available() > audiodata.length && !stopFlag) {
                dis.read(audiodata, 0, audiodata.length);
                audioTrack.write(audiodata, 0, audiodata.length);
            }

            audioTrack.stop();
            audioTrack.release();

            if (finishListener != null) {
                finishListener.onFinish();
                // Cleared so that a later run() without a new setL() does not notify the same
                // listener again.
                finishListener = null;
            }

            Logger.log("play pcm over!!!");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closed from the outermost wrapper inward; any exception raised while closing is
                // caught and printed.
                dis.close();
                bis.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        stopFlag = true;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
