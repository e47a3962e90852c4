/*
 * Describes one media item of a dynamic. It carries video fields, image addresses at several
 * sizes, its dimensions and its check state.
 */
package com.galmeto.kkcommon.struct;

/**
 * A video or an image of a dynamic; isVideo tells which.
 */
public class MediaResource {
    public boolean isVideo;
    public String videoUrl;
    public int videoDuration;
    public int videoFrom;
    public int width;
    public int height;
    public String imageUrl;
    public String imageUrl400;
    public String imageUrl640;
    public String imageUrl720;
    public String imageUrl1280;
    public int checkState;
}
