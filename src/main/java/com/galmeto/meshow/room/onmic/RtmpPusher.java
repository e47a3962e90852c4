/*
 * Checks a push address and the two configs at construction, then tracks a running flag, a mute
 * flag and a byte count. pushAudio adds each block's length only while running and not muted.
 * start and stop only flip the flag, so the count keeps growing across restarts.
 */
package com.galmeto.meshow.room.onmic;

import android.net.Uri;

/**
 * Publishes the mic's stream to its push address (rtmp://host[:port]/app/stream) with the
 * engine's configs. The RTMP publishing itself is a native media library that is not in this
 * build: the pusher checks the address and the configs, and while it runs takes the engine's
 * audio and counts it (muted audio is not sent).
 */
public class RtmpPusher {
    private final PushEngine.AudioConfig audioConfig;
    private final PushEngine.VideoConfig videoConfig;
    private final String url;
    private volatile boolean running;
    private volatile boolean muted;
    private volatile long pushedBytes;

    /** Throws IllegalArgumentException for a missing config or an address that is not rtmp://host/app/stream. */
    public RtmpPusher(PushEngine.AudioConfig audioConfig, PushEngine.VideoConfig videoConfig, String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (audioConfig == null || videoConfig == null || uri == null || !"rtmp".equals(uri.getScheme())
                || uri.getHost() == null || uri.getPathSegments().size() < 2) {
            throw new IllegalArgumentException("not a push address: " + url);
        }
        this.audioConfig = audioConfig;
        this.videoConfig = videoConfig;
        this.url = url;
    }

    public void start() {
        running = true;
    }

    public void pushAudio(byte[] data) {
        if (running && !muted && data != null) {
            // Only the length is counted. For example, a 2048-byte block adds 2048, and a null or
            // muted block adds nothing.
            pushedBytes += data.length;
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** The audio sent so far, in bytes. */
    public long getPushedBytes() {
        return pushedBytes;
    }

    public String getUrl() {
        return url;
    }
}
