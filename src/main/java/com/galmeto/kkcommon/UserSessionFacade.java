/*
 * Wraps the AppConfig instance taken at construction behind many short getters and setters for
 * user, room, playback, stream and network values. Every method first checks the held store for
 * null. If it is null, setters do nothing and getters return a fixed fallback: mostly -1 for
 * numbers, null for strings and objects and false for flags, with isNewUser and isGuest returning
 * true and several counters returning 0. Most setters lock the facade while most getters do not,
 * so locking orders writes through one facade but not reads. isProfileComplete is the only method
 * that combines several values.
 */
package com.galmeto.kkcommon;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.WalletInfo;
import com.galmeto.kkcommon.struct.UploadResultData;
import com.galmeto.kkcommon.struct.TagInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.cfg.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Facade over AppConfig; every accessor checks for a missing store and falls back to a default value.
 */
public class UserSessionFacade {
    private static final String TAG = UserSessionFacade.class.getSimpleName();
    /**
     * Captured once when the facade is built, so if AppConfig.getInstance() returned null then,
     * every call on this facade stays in its fallback branch even after a store exists. It is
     * protected, so subclasses can read or replace it.
     */
    protected AppConfig store = AppConfig.getInstance();

    /**
     * Synchronized setters like this one lock the facade instance, so two of them on the same
     * facade run one at a time. They do not lock the store, so calls made through another facade
     * or straight to AppConfig are not ordered against them.
     */
    public synchronized void setUserId(long uid) { if (this.store != null) store.setUserId(uid); }
    /**
     * Returns -1 without a store, so the value alone cannot tell a missing store from a stored id
     * of -1.
     */
    public long getUserId() { return this.store != null ? store.getUserId() : -1; }
    public int getUserType() { return this.store != null ? store.getUserType() : -1; }
    public synchronized void setUserType(int type) { if (this.store != null) store.setUserType(type); }
    public int getRoomType() { return this.store != null ? store.getRoomType() : -1; }
    /**
     * Like the other counts here, this gives -1 without a store, so check for a negative value
     * before treating it as a real count.
     */
    public int getFansCount() { return this.store != null ? store.getFansCount() : -1; }
    public int getFollowCount() { return this.store != null ? store.getFollowCount() : -1; }
    /**
     * String getters such as this return null without a store, so callers need a null check before
     * using the text.
     */
    public String getNickname() { return this.store != null ? store.getNickname() : null; }
    public String getAvatarUrl() { return this.store != null ? store.getAvatarUrl() : null; }
    public String getSignature() { return this.store != null ? store.getSignature() : null; }
    public synchronized void setSessionToken(String token) { if (this.store != null) store.setSessionToken(token); }
    public synchronized void setSessionKey(String key) { if (this.store != null) store.setSessionKey(key); }
    /**
     * Flag getters default to false without a store, which looks the same to a caller as a stored
     * false.
     */
    public boolean isVip() { return this.store != null ? store.isVip() : false; }
    /**
     * The uid is passed on unchanged; with no store, every uid counts as not followed.
     */
    public boolean isFollowing(long uid) { return this.store != null ? store.isFollowing(uid) : false; }
    public synchronized void setAvatarUrl(String url) { if (this.store != null) store.setAvatarUrl(url); }
    public synchronized void setSignature(String sig) { if (this.store != null) store.setSignature(sig); }
    public synchronized void setFansCount(int fans) { if (this.store != null) store.setFansCount(fans); }
    public int getScore() { return this.store != null ? store.getScore() : -1; }
    /**
     * Hands the caller's builder to the store; with no store, the builder is left exactly as it
     * was passed in.
     */
    public synchronized void appendInfo(StringBuilder sb) { if (this.store != null) store.appendInfo(sb); }
    public boolean isBlocked(long uid) { return this.store != null ? store.isBlocked(uid) : false; }
    public String getRegion() { return this.store != null ? store.getRegion() : null; }
    /**
     * Returns the store's list as given, or null without a store, so iterate only after a null
     * check.
     */
    public ArrayList<UploadResultData> getPhotos() { return this.store != null ? store.getPhotos() : null; }
    /**
     * Unlike setPhotos, this is not synchronized, so this class does not order an addPhoto against
     * a setPhotos on the same facade.
     */
    public void addPhoto(UploadResultData photo) { if (this.store != null) store.addPhoto(photo); }
    public synchronized void setPhotos(ArrayList<UploadResultData> photos) { if (this.store != null) store.setPhotos(photos); }
    public synchronized void setRoomTypeValue(int type) { if (this.store != null) store.setRoomTypeValue(type); }
    /**
     * Returns null without a store; otherwise the wallet object comes straight from the store.
     */
    public WalletInfo getWallet() { return this.store != null ? store.getWallet() : null; }
    public synchronized void setLastLoginTime(long time) { if (this.store != null) store.setLastLoginTime(time); }
    public synchronized void setCoinCount(int coins) { if (this.store != null) store.setCoinCount(coins); }
    public synchronized void setVipLevel(int level) { if (this.store != null) store.setVipLevel(level); }
    /**
     * Not synchronized, unlike most of the setters around it.
     */
    public void setGuardLevel(int level) { if (this.store != null) store.setGuardLevel(level); }
    /**
     * Passes the UserInfo reference on to the store; no copy is made in this class.
     */
    public synchronized void setRoomInfo(UserInfo info) { if (this.store != null) store.setRoomInfo(info); }
    public void setWalletInfo(WalletInfo info) { if (this.store != null) store.setWalletInfo(info); }
    /**
     * Falls back to true rather than false, so a facade without a store treats the user as new;
     * isProfileComplete builds on this.
     */
    public boolean isNewUser() { return this.store != null ? store.isNewUser() : true; }
    /**
     * Starts from isNewUser and forces true when the duration is 0 or -1 or the env tag is null or
     * empty. Example: a store reporting not new, duration 5000 and tag "a" gives false, while the
     * same with duration 0 gives true. Without a store the result is always true, because
     * isNewUser is true and the duration is -1. getDurationMs is read twice, so a value that
     * changes between the reads is checked as two samples.
     */
    public boolean isProfileComplete() {
        boolean complete = this.isNewUser();
        if (this.getDurationMs() == 0 || this.getDurationMs() == -1) complete = true;
        if (TextUtils.isEmpty(this.getEnvTag())) complete = true;
        return complete;
    }
    /**
     * Also falls back to true, so a facade without a store treats the user as a guest.
     */
    public boolean isGuest() { return this.store != null ? store.isGuest() : true; }
    public synchronized void setGender(int gender) { if (this.store != null) store.setGender(gender); }
    public int getExpLevel() { return this.store != null ? store.getExpLevel() : -1; }
    public synchronized void setMuted(boolean muted) { if (this.store != null) store.setMuted(muted); }
    public synchronized void setPrivate(boolean priv) { if (this.store != null) store.setPrivate(priv); }
    public void setNotifyEnabled(boolean enabled) { if (this.store != null) store.setNotifyEnabled(enabled); }
    public boolean isOnline() { return this.store != null ? store.isOnline() : false; }
    public boolean isAnchor() { return this.store != null ? store.isAnchor() : false; }
    public boolean isAdmin() { return this.store != null ? store.isAdmin() : false; }
    public boolean isBanned() { return this.store != null ? store.isBanned() : false; }
    public boolean isVerified() { return this.store != null ? store.isVerified() : false; }
    public boolean isRecording() { return this.store != null ? store.isRecording() : false; }
    /**
     * Forwards all ten arguments in the same order. Several share a type (four ints, six
     * booleans), so swapped arguments still compile and reach the store unnoticed.
     */
    public synchronized void setPlaybackOptions(boolean enabled, boolean look, boolean share, int bufMin, int bufSec, int fbMin, int fbSec, boolean fix, boolean diag, boolean loop) {
        if (this.store != null) store.setPlaybackOptions(enabled, look, share, bufMin, bufSec, fbMin, fbSec, fix, diag, loop);
    }
    /**
     * x, y, w and h go to the store as given; no range or sign check happens here.
     */
    public synchronized void setLayoutParams(boolean enabled, int x, int y, int w, int h) {
        if (this.store != null) store.setLayoutParams(enabled, x, y, w, h);
    }
    public boolean isMicOn() { return this.store != null ? store.isMicOn() : false; }
    public boolean isCameraOn() { return this.store != null ? store.isCameraOn() : false; }
    public boolean isSpeakerOn() { return this.store != null ? store.isSpeakerOn() : false; }
    public boolean isLiveStarted() { return this.store != null ? store.isLiveStarted() : false; }
    public boolean isRoomLocked() { return this.store != null ? store.isRoomLocked() : false; }
    /**
     * Numeric getters such as this one return -1 without a store.
     */
    public int getMicLevel() { return this.store != null ? store.getMicLevel() : -1; }
    public int getCameraMode() { return this.store != null ? store.getCameraMode() : -1; }
    public int getSeatIndex() { return this.store != null ? store.getSeatIndex() : -1; }
    public int getRoomMode() { return this.store != null ? store.getRoomMode() : -1; }
    /**
     * Not synchronized, so it can run alongside a synchronized setter on the same facade; without
     * a store, nothing is reset.
     */
    public void resetRoom() { if (this.store != null) store.resetRoom(); }
    public boolean isInRoom() { return this.store != null ? store.isInRoom() : false; }
    public synchronized void setAutoPlay(boolean autoPlay) { if (this.store != null) store.setAutoPlay(autoPlay); }
    public boolean isSubscribed() { return this.store != null ? store.isSubscribed() : false; }
    public void setShowTips(boolean show) { if (this.store != null) store.setShowTips(show); }
    public void setAutoRefresh(boolean auto) { if (this.store != null) store.setAutoRefresh(auto); }
    public String getRoomName() { return this.store != null ? store.getRoomName() : null; }
    public String getRoomTitle() { return this.store != null ? store.getRoomTitle() : null; }
    public synchronized void setRoomName(String name) { if (this.store != null) store.setRoomName(name); }
    public void setRoomTitle(String title) { if (this.store != null) store.setRoomTitle(title); }
    public synchronized void setRoomCover(String cover) { if (this.store != null) store.setRoomCover(cover); }
    public synchronized void setRecordingEnabled(boolean enabled) { if (this.store != null) store.setRecordingEnabled(enabled); }
    public boolean isPushing() { return this.store != null ? store.isPushing() : false; }
    public synchronized void setPushEnabled(boolean enabled) { if (this.store != null) store.setPushEnabled(enabled); }
    public String getStreamUrl() { return this.store != null ? store.getStreamUrl() : null; }
    /**
     * Takes the same arguments as setCachedMediaInfo but forwards them to a different store
     * method, so pick the one that matches the intended target.
     */
    public synchronized void setMediaInfo(String url, String token, int size) {
        if (this.store != null) store.setMediaInfo(url, token, size);
    }
    public String getPlayUrl() { return this.store != null ? store.getPlayUrl() : null; }
    public synchronized void setCameraEnabled(boolean enabled) { if (this.store != null) store.setCameraEnabled(enabled); }
    public boolean isWatching() { return this.store != null ? store.isWatching() : false; }
    public synchronized void setLanguage(String lang) { if (this.store != null) store.setLanguage(lang); }
    public void setMuteAll(boolean muteAll) { if (this.store != null) store.setMuteAll(muteAll); }
    public synchronized void setCachedMediaInfo(String url, String token, int size) {
        if (this.store != null) store.setCachedMediaInfo(url, token, size);
    }
    public String getRoomCover() { return this.store != null ? store.getRoomCover() : null; }
    public String getRoomCategory() { return this.store != null ? store.getRoomCategory() : null; }
    public boolean isLiveEnded() { return this.store != null ? store.isLiveEnded() : false; }
    public synchronized void setNoticeShown(boolean shown) { if (this.store != null) store.setNoticeShown(shown); }
    public boolean isSilent() { return this.store != null ? store.isSilent() : false; }
    public synchronized void setHeadphone(boolean enabled) { if (this.store != null) store.setHeadphone(enabled); }
    public boolean isFirstTime() { return this.store != null ? store.isFirstTime() : false; }
    public synchronized void setLoopPlay(boolean loop) { if (this.store != null) store.setLoopPlay(loop); }
    public boolean isHost() { return this.store != null ? store.isHost() : false; }
    public synchronized void setShareEnabled(boolean enabled) { if (this.store != null) store.setShareEnabled(enabled); }
    public String getShareUrl() { return this.store != null ? store.getShareUrl() : null; }
    public synchronized void setDeviceId(String imei) { if (this.store != null) store.setDeviceId(imei); }
    public int getBitrate() { return this.store != null ? store.getBitrate() : -1; }
    public boolean isHdEnabled() { return this.store != null ? store.isHdEnabled() : false; }
    public synchronized void setMirror(boolean mirror) { if (this.store != null) store.setMirror(mirror); }
    public boolean isEffectsOn() { return this.store != null ? store.isEffectsOn() : false; }
    public synchronized void setBeautyOn(boolean on) { if (this.store != null) store.setBeautyOn(on); }
    public synchronized void setFlashOn(boolean on) { if (this.store != null) store.setFlashOn(on); }
    public boolean isSubscribedToNotify() { return this.store != null ? store.isSubscribedToNotify() : false; }
    public boolean isTrial() { return this.store != null ? store.isTrial() : false; }
    public void setDebugMode(boolean debug) { if (this.store != null) store.setDebugMode(debug); }
    public synchronized void setCompact(boolean compact) { if (this.store != null) store.setCompact(compact); }
    public boolean isReconnecting() { return this.store != null ? store.isReconnecting() : false; }
    /**
     * One of only two getters, with getEnvTag, that lock the facade, so it waits for any
     * synchronized setter on this facade to finish before reading.
     */
    public synchronized String getAccessToken() { return this.store != null ? store.getAccessToken() : null; }
    /**
     * Without a store there is no session to clear, and the call returns quietly.
     */
    public synchronized void clearSession() { if (this.store != null) store.clearSession(); }
    public synchronized void setRegionCode(String code) { if (this.store != null) store.setRegionCode(code); }
    public String getLocale() { return this.store != null ? store.getLocale() : null; }
    public int getTimezoneOffset() { return this.store != null ? store.getTimezoneOffset() : -1; }
    public String getAppVersion() { return this.store != null ? store.getAppVersion() : null; }
    public synchronized void setNetworkType(int net) { if (this.store != null) store.setNetworkType(net); }
    public int getPingMs() { return this.store != null ? store.getPingMs() : -1; }
    public String getDeviceModel() { return this.store != null ? store.getDeviceModel() : null; }
    public synchronized void setChannel(String ch) { if (this.store != null) store.setChannel(ch); }
    public int getQuality() { return this.store != null ? store.getQuality() : -1; }
    public synchronized void setBufferSize(int buf) { if (this.store != null) store.setBufferSize(buf); }
    public String getCdnHost() { return this.store != null ? store.getCdnHost() : null; }
    public synchronized void setCdnPath(String path) { if (this.store != null) store.setCdnPath(path); }
    public String getSdkVersion() { return this.store != null ? store.getSdkVersion() : null; }
    public synchronized void setAppId(String id) { if (this.store != null) store.setAppId(id); }
    public String getOpenId() { return this.store != null ? store.getOpenId() : null; }
    public synchronized void setUnionId(String id) { if (this.store != null) store.setUnionId(id); }
    public String getAuthCode() { return this.store != null ? store.getAuthCode() : null; }
    /**
     * Key and value go to the store unchanged; this class keeps no map of its own.
     */
    public synchronized void setKeyValue(String key, int val) { if (this.store != null) store.setKeyValue(key, val); }
    public synchronized void setDefaultFlagPlaceholder(boolean f) { if (this.store != null) store.setDefaultFlagPlaceholder(f); }
    public boolean isRoomOwner() { return this.store != null ? store.isRoomOwner() : false; }
    public synchronized void setSubscribedFlag(boolean f) { if (this.store != null) store.setSubscribedFlag(f); }
    public boolean isPlaying() { return this.store != null ? store.isPlaying() : false; }
    public boolean isPaused() { return this.store != null ? store.isPaused() : false; }
    public synchronized void setPaused(boolean paused) { if (this.store != null) store.setPaused(paused); }
    public int getRetryCount() { return this.store != null ? store.getRetryCount() : -1; }
    /**
     * Returns -1 without a store, which isProfileComplete treats the same as a zero duration.
     */
    public long getDurationMs() { return this.store != null ? store.getDurationMs() : -1; }
    public long getTimestamp() { return this.store != null ? store.getTimestamp() : -1; }
    public synchronized void setReferrer(String ref) { if (this.store != null) store.setReferrer(ref); }
    /**
     * Synchronized like getAccessToken; a null or empty result makes isProfileComplete return
     * true.
     */
    public synchronized String getEnvTag() { return this.store != null ? store.getEnvTag() : null; }
    public int getMaxRetry() { return this.store != null ? store.getMaxRetry() : -1; }
    public synchronized void setSampleRate(int rate) { if (this.store != null) store.setSampleRate(rate); }
    public synchronized void setChannelCount(int count) { if (this.store != null) store.setChannelCount(count); }
    public int getMinBitrate() { return this.store != null ? store.getMinBitrate() : -1; }
    public String getUserAgent() { return this.store != null ? store.getUserAgent() : null; }
    public synchronized void setTagList(List<TagInfo> tags) { if (this.store != null) store.setTagList(tags); }
    public synchronized void setAutoSave(boolean auto) { if (this.store != null) store.setAutoSave(auto); }
    /**
     * Returns the store's filter list, or null without a store.
     */
    public List<String> getFilters() { return this.store != null ? store.getFilters() : null; }
    public synchronized void setFilterKey(String key) { if (this.store != null) store.setFilterKey(key); }
    public void clearCache() { if (this.store != null) store.clearCache(); }
    public void setPriority(int p) { if (this.store != null) store.setPriority(p); }
    public void reset() { if (this.store != null) store.reset(); }
    /**
     * From here, getCacheSize, getPendingCount, getChannelCount, getBitDepth, getFrameRate and
     * getFrameTimestamp fall back to 0 instead of -1, so a zero from them can also mean there is
     * no store.
     */
    public int getCacheSize() { return this.store != null ? store.getCacheSize() : 0; }
    public void setWindowSize(int s) { if (this.store != null) store.setWindowSize(s); }
    /**
     * Takes a boxed Boolean, so a null argument is passed on to the store unchanged.
     */
    public void setDefaultFlag(Boolean f) { if (this.store != null) store.setDefaultFlag(f); }
    /**
     * Always returns 0; whatever the store's flushPending does, no result from it reaches the
     * caller.
     */
    public int flushPending() { if (this.store != null) store.flushPending(); return 0; }
    public int getPendingCount() { return this.store != null ? store.getPendingCount() : 0; }
    /**
     * The slot index is forwarded without a range check.
     */
    public void setSlotEnabled(int slot, boolean enabled) { if (this.store != null) store.setSlotEnabled(slot, enabled); }
    public void setServerTime(long time) { if (this.store != null) store.setServerTime(time); }
    public String getServerHost() { return this.store != null ? store.getServerHost() : null; }
    public void setProxyHost(String host) { if (this.store != null) store.setProxyHost(host); }
    public void setProxyUser(String user) { if (this.store != null) store.setProxyUser(user); }
    /**
     * Forwarded as given; like the other proxy setters, it is not synchronized.
     */
    public void setProxyPassword(String pwd) { if (this.store != null) store.setProxyPassword(pwd); }
    public void setLocalPath(String path) { if (this.store != null) store.setLocalPath(path); }
    public void setLocalPort(int port) { if (this.store != null) store.setLocalPort(port); }
    public void setRemotePort(int port) { if (this.store != null) store.setRemotePort(port); }
    /**
     * Reads false without a store, so a setRemoteEnabled(true) made through such a facade never
     * shows up here.
     */
    public boolean isRemoteEnabled() { return this.store != null ? store.isRemoteEnabled() : false; }
    public void setRemoteEnabled(boolean enabled) { if (this.store != null) store.setRemoteEnabled(enabled); }
    public void setSampleRatePlaceholder(int r) { if (this.store != null) store.setSampleRatePlaceholder(r); }
    public int getChannelCount() { return this.store != null ? store.getChannelCount() : 0; }
    public void setChannelCountPlaceholder(int c) { if (this.store != null) store.setChannelCountPlaceholder(c); }
    public int getBitDepth() { return this.store != null ? store.getBitDepth() : 0; }
    public void setBitDepthPlaceholder(int d) { if (this.store != null) store.setBitDepthPlaceholder(d); }
    public int getFrameRate() { return this.store != null ? store.getFrameRate() : 0; }
    /**
     * Stores a long timestamp that getFrameTimestamp reads back. Neither call locks the facade,
     * and the getter returns 0 without a store.
     */
    public void setFrameTimestamp(long t) { if (this.store != null) store.setFrameTimestamp(t); }
    public long getFrameTimestamp() { return this.store != null ? store.getFrameTimestamp() : 0; }
}
