// Stand-in for the live-push engine's push settings (KKPushConfig) that can't be had here: it
// keeps the values its callers set.
package com.galmeto.engine.kklivepush;

public class KKPushConfig {
    private int audioBitRate, encodeType, videoBitRate, crf, videoFormat, videoFrameRate, videoWidth, videoHeight,
            profile, logFlag, clientRole, videoProfile, uid;
    private int videoWidthAgora, videoHeightAgora, videoBitRateAgora, videoFrameRateAgora;
    private boolean dynamicRate, wapWidthAndHeight;
    private String appId, channelName, channelKey, permissionKey;

    public void setAudioBitRate(int v) { audioBitRate = v; }
    public void setEncodeType(int v) { encodeType = v; }
    public void setVideoBitRate(int v) { videoBitRate = v; }
    public void setCrf(int v) { crf = v; }
    public void setVideoFormat(int v) { videoFormat = v; }
    public void setVideoFrameRate(int v) { videoFrameRate = v; }
    public void setVideoWidth(int v) { videoWidth = v; }
    public void setVideoHeight(int v) { videoHeight = v; }
    public void setProfile(int v) { profile = v; }
    public void setDynamicRate(boolean v) { dynamicRate = v; }
    public void setLogFlag(int v) { logFlag = v; }
    public void setAppID(String v) { appId = v; }
    public void setClientRole(int v) { clientRole = v; }
    public void setVideoProfile(int v) { videoProfile = v; }
    public void setVideoWidth_Agora(int v) { videoWidthAgora = v; }
    public void setVideoHeight_Agora(int v) { videoHeightAgora = v; }
    public void setVideoBitRate_Agora(int v) { videoBitRateAgora = v; }
    public void setVideoFrameRate_Agora(int v) { videoFrameRateAgora = v; }
    public void setUid(int v) { uid = v; }
    public void setChannelName(String v) { channelName = v; }
    public void setChannelKey(String v) { channelKey = v; }
    public void setPermissionKey(String v) { permissionKey = v; }
    public void setWapWidthAndHeight(boolean v) { wapWidthAndHeight = v; }

    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
}
