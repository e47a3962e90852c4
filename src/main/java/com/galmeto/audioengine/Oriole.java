package com.galmeto.audioengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/**
 * The audio engine's capture side: records the microphone as 44.1 kHz 16-bit stereo PCM (the
 * format PcmPlayer plays) and hands it out in blocks. Recording starts with the first read and
 * ends with release().
 */
public class Oriole {

    private static final int SAMPLE_RATE = 44100;
    private static final int FRAME = 4;
    private AudioRecord record;

    /**
     * Reads up to len bytes into data at offset; returns how many were read (0 when the microphone
     * gives nothing or can't be opened).
     */
    public synchronized int orioleDataBlockRead(ByteBuffer data, int offset, int len) {
        if (record == null) {
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT), len);
            // whole frames of 4 bytes (16-bit stereo)
            size += (FRAME - size % FRAME) % FRAME;
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                record = null;
                return 0;
            }
            record.startRecording();
        }
        data.position(offset);
        int read = record.read(data.slice(), len);
        data.position(0);
        return Math.max(read, 0);
    }

    /** Stops the recording and lets the microphone go; a later read starts a new one. */
    public synchronized void release() {
        if (record != null) {
            record.release();
            record = null;
        }
    }
}
