/*
 * Holds the broadcaster's settings in two places. Plain fields of one shared instance start at
 * zero each run and are lost when the process ends. The private "kk_push" preferences file is read
 * or written on every call for the big-eye, face-lift, ruddy, soften, white, filter, push-type and
 * fan-count values. The video quality is a static field, so all code shares it whatever instance
 * it goes through, and getPushConfigSource turns it back into a PushConfigSource. Callers reach
 * everything through getInstance(); the setters of the plain fields only store and write nothing
 * to the file.
 */
package com.galmeto.kkpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkpush.control.PushConfigSource;

/**
 * The broadcaster's settings: the camera settings kept on the device (the beauty levels soften,
 * white, face lift, big eye, ruddy, 0..100, and the filter picked), and for this run of the app
 * the video quality (videoResolution, one of PushConfigSource's values), the camera, the other
 * beauty levels and the states of the live controls.
 */
public class PushPreferences {

    /** The video quality pushed: a PushConfigSource value. */
    public static int videoResolution = PushConfigSource.P540.getValue();

    /**
     * Made by the first getInstance() call and kept for the life of the process.
     */
    private static PushPreferences instance;

    /**
     * Synchronized so that two threads calling it first at the same time still share one instance,
     * rather than each keeping its own fields.
     */
    public static synchronized PushPreferences getInstance() {
        if (instance == null) {
            instance = new PushPreferences();
        }
        return instance;
    }

    /**
     * In-memory beauty levels. The *Lv and *Level fields are separate from each other and from the
     * stored values that getSoftenLevel, getWhiteLevel and the like read, so setting one changes
     * none of the others.
     */
    private int beautyCheekThinningLv;
    private int beautyEyeEnlargingLv;
    private int beautyRuddyLevel;
    private int beautyRuddyLv;
    private int beautySoftenLevel;
    private int beautySoftenLv;
    private int beautyWhiteLevel;
    private int beautyWhiteLv;
    private int bitrate;
    private int cameraFacing;
    private int cameraId;
    private int cameraType;
    private int cdnType;
    private int cheekThinningLevel;
    private int eyeEnlargingLevel;
    private int flashState;
    private int flipState;
    private int frameRate;
    private int liveMode;
    private int micState;
    private int mirror;
    private int mirrorState;
    private int roomType;

    /**
     * Opened on every call through the application instance, so callers need no Context, but the
     * application object must already exist. MODE_PRIVATE keeps the file to this app.
     */
    private SharedPreferences prefs() {
        return KKCommonApplication.getInstance().getSharedPreferences("kk_push", Context.MODE_PRIVATE);
    }

    /**
     * Starts true, unlike the int fields, so a fresh instance reports that flipping is possible.
     */
    private boolean flipSupported = true;

    public int getBeautyCheekThinningLv() {
        return beautyCheekThinningLv;
    }

    public void setBeautyCheekThinningLv(int beautyCheekThinningLv) {
        this.beautyCheekThinningLv = beautyCheekThinningLv;
    }

    public int getBeautyEyeEnlargingLv() {
        return beautyEyeEnlargingLv;
    }

    public void setBeautyEyeEnlargingLv(int beautyEyeEnlargingLv) {
        this.beautyEyeEnlargingLv = beautyEyeEnlargingLv;
    }

    public int getBeautyRuddyLevel() {
        return beautyRuddyLevel;
    }

    public void setBeautyRuddyLevel(int beautyRuddyLevel) {
        this.beautyRuddyLevel = beautyRuddyLevel;
    }

    public int getBeautyRuddyLv() {
        return beautyRuddyLv;
    }

    public void setBeautyRuddyLv(int beautyRuddyLv) {
        this.beautyRuddyLv = beautyRuddyLv;
    }

    public int getBeautySoftenLevel() {
        return beautySoftenLevel;
    }

    public void setBeautySoftenLevel(int beautySoftenLevel) {
        this.beautySoftenLevel = beautySoftenLevel;
    }

    public int getBeautySoftenLv() {
        return beautySoftenLv;
    }

    public void setBeautySoftenLv(int beautySoftenLv) {
        this.beautySoftenLv = beautySoftenLv;
    }

    public int getBeautyWhiteLevel() {
        return beautyWhiteLevel;
    }

    public void setBeautyWhiteLevel(int beautyWhiteLevel) {
        this.beautyWhiteLevel = beautyWhiteLevel;
    }

    public int getBeautyWhiteLv() {
        return beautyWhiteLv;
    }

    public void setBeautyWhiteLv(int beautyWhiteLv) {
        this.beautyWhiteLv = beautyWhiteLv;
    }

    /**
     * Read from the file on each call; returns 0 when nothing was ever saved under "bigEye".
     */
    public int getBigEyeLevel() {
        return prefs().getInt("bigEye", 0);
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getCdnType() {
        return cdnType;
    }

    public int getCheekThinningLevel() {
        return cheekThinningLevel;
    }

    public void setCheekThinningLevel(int cheekThinningLevel) {
        this.cheekThinningLevel = cheekThinningLevel;
    }

    public int getEyeEnlargingLevel() {
        return eyeEnlargingLevel;
    }

    public void setEyeEnlargingLevel(int eyeEnlargingLevel) {
        this.eyeEnlargingLevel = eyeEnlargingLevel;
    }

    /**
     * Same pattern under "faceLift", with 0 when unset.
     */
    public int getFaceLiftLevel() {
        return prefs().getInt("faceLift", 0);
    }

    /** The filter picked, as its index in the filter list (0: none). */
    public int getFilterIndex() {
        // Read from the file on each call, so the choice survives restarts; a filter never saved
        // reads as 0.
        return prefs().getInt("filter", 0);
    }

    public int getFlashState() {
        return flashState;
    }

    public int getFlipState() {
        return flipState;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public int getMicState() {
        return micState;
    }

    public void setMirror(int mirror) {
        this.mirror = mirror;
    }

    public int getMirrorState() {
        return mirrorState;
    }

    public void setMirrorState(int mirrorState) {
        this.mirrorState = mirrorState;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getRuddyLevel() {
        // Defaults to 0 when unset, while soften and white default to 50.
        return prefs().getInt("ruddy", 0);
    }

    public int getSoftenLevel() {
        // On a fresh install this returns 50, so softening starts at the middle of the 0..100
        // range; whitening below does the same.
        return prefs().getInt("soften", 50);
    }

    public int getWhiteLevel() {
        return prefs().getInt("white", 50);
    }

    /** The broadcasting user: the signed-in one. */
    public long getUserId() {
        // Asked of the app config on each call rather than cached, so it follows whoever is signed
        // in at that moment.
        return com.galmeto.kkcommon.cfg.AppConfig.getInstance().getUserId();
    }

    /** Whether the camera can be flipped (front and back). */
    public boolean isFlipSupported() {
        return flipSupported;
    }

    /** The quality to push at, as videoResolution says. */
    public void setResolution(int resolution) {
        // Writes the static field, so every reader sees the change, not only this instance. An
        // unknown value is kept but reads back as P540: setResolution(720) followed by
        // getPushConfigSource() gives P540.
        videoResolution = resolution;
    }

    /** The video settings of the quality pushed (videoResolution). */
    public PushConfigSource getPushConfigSource() {
        // With videoResolution 480 this is P480, pushing 854 by 480 at 800000 bits per second and
        // 15 frames per second.
        return PushConfigSource.of(videoResolution);
    }

    /** Same as getPushConfigSource(). */
    public PushConfigSource getPushConfig() {
        return getPushConfigSource();
    }

    /** The push type saved for the actor's room (1 no link mic, 2 link mic, 3 multi-mic). */
    public int getPushType() {
        // Returns 1 when nothing was saved.
        return prefs().getInt("pushType", 1);
    }

    public void setFilterIndex(int filterIndex) {
        // apply() updates the in-memory copy at once and writes the file in the background, so
        // getFilterIndex sees the new index straight away.
        prefs().edit().putInt("filter", filterIndex).apply();
    }

    public void setMicState(int micState) {
        this.micState = micState;
    }

    /** Keeps how many fans the actor's room server listed (the fans list of the push room). */
    public void setFans(java.util.ArrayList<com.galmeto.kkcommon.struct.NearbyActor> fans) {
        // Only the count is kept, not the list. Three fans store 3 under "fansCount"; a null list
        // stores 0.
        prefs().edit().putInt("fansCount", fans == null ? 0 : fans.size()).apply();
    }
}
