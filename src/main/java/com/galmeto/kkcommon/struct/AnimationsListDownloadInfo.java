package com.galmeto.kkcommon.struct;

/**
 * One downloadable animation (sticker or in-video gift animation).
 */
public class AnimationsListDownloadInfo {
    public int animationId;
    public String animationName;
    public String downLoadUrl;
    public String previewUrl;
    public int platform;
    public long dtime;
    public int packVersion;
}
