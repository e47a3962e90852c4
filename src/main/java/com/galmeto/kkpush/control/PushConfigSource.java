/*
 * Three fixed qualities, each a value equal to its height plus a width, height, bitrate and frame
 * rate. of() finds one by value and falls back to P540, so any int stored in PushPreferences
 * yields a usable config.
 */
package com.galmeto.kkpush.control;

/**
 * The video qualities a broadcast is pushed at: each with its size (width by 9/16 of it), bitrate
 * and frame rate; getValue() is how PushPreferences.videoResolution names it.
 */
public enum PushConfigSource {
    /**
     * 640 wide by 360 tall, at 600000 bits per second and 15 frames per second.
     */
    P360(360, 640, 360, 600000, 15),
    P480(480, 854, 480, 800000, 15),
    /**
     * The highest quality and the fallback: 960 by 540 at 1000000 bits per second and 20 frames
     * per second.
     */
    P540(540, 960, 540, 1000000, 20);

    private final int value;
    private final int videoWidth;
    private final int videoHeight;
    private final int videoBitRate;
    private final int videoFrameRate;

    PushConfigSource(int value, int videoWidth, int videoHeight, int videoBitRate, int videoFrameRate) {
        this.value = value;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoBitRate = videoBitRate;
        this.videoFrameRate = videoFrameRate;
    }

    public int getValue() {
        return value;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    /** The quality of that value; P540 for an unknown one. */
    public static PushConfigSource of(int value) {
        // A linear search; the values are distinct, so at most one constant matches.
        for (PushConfigSource source : values()) {
            if (source.value == value) {
                return source;
            }
        }
        return P540;
    }
}
