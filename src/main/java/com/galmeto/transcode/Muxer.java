package com.galmeto.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes encoded tracks to an MP4 file through MediaMuxer. Samples given while it is paused
 * (until start) are dropped.
 */
public class Muxer {

    private final String outputPath;
    private MediaMuxer muxer;
    private volatile boolean paused = true;
    private boolean started;

    public Muxer(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Opens the output file; a muxer that fails to open stays unopened and takes nothing. */
    public synchronized void prepare() {
        if (muxer != null) {
            return;
        }
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized int addTrack(MediaFormat format) {
        return muxer == null ? -1 : muxer.addTrack(format);
    }

    public synchronized void start() {
        if (muxer != null) {
            muxer.start();
            started = true;
            paused = false;
        }
    }

    /** Finishes the file (once started) and closes it; the muxer takes nothing more. */
    public synchronized void stop() {
        if (muxer != null) {
            if (started) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
            started = false;
        }
    }

    public synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (muxer != null && trackIndex >= 0 && !paused) {
            muxer.writeSampleData(trackIndex, data, info);
        }
    }
}
