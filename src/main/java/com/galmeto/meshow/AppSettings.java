/*
 * Serves as the app-wide settings store. Stored getters read SharedPreferences on every call and
 * fall back to a fixed default when a key is unset, e.g. guest true, firstOption 1, stealthId -1;
 * setters write a single key with apply. Many methods are aliases onto the same key or AppConfig
 * value, so renaming a key means changing every reader of it. saveUser records a profile and marks
 * the user logged in. logout drops only the token and login state, while clearUser and clearLogin
 * also wipe id, balance, bindings and family.
 */
package com.galmeto.meshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.NameCard;
import com.galmeto.kkcommon.struct.UploadResultData;
import com.galmeto.kkcommon.struct.LoginInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.struct.EmoPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's user settings and session: one object per process (getInstance and getSettings
 * return the same one). Plain values are kept in the SharedPreferences "meshow_settings"; the
 * session values kkcommon also reads (user id, token, channel, mobile number) live in
 * {@link AppConfig} only, so both sides always see one value. Objects (the user's profile, name
 * card, emoticon packages, photos) are kept in memory.
 */
public class AppSettings {

    /**
     * Created lazily under the class lock by getInstance and never reset, so all callers share one
     * object for the life of the process.
     */
    private static AppSettings instance;

    /**
     * Held in memory only; null until saveUser stores a profile, or until getUser rebuilds one
     * from a positive stored user id.
     */
    private UserProfile user;
    private NameCard nameCard;
    /**
     * Never null: setEmoPackages turns null into an empty list, and clearCache swaps in a new one.
     */
    private List<EmoPackage> emoPackages = new ArrayList<EmoPackage>();
    /**
     * Final, so the lock object never changes; every access synchronizes on this list itself.
     */
    private final List<UploadResultData> photos = new ArrayList<UploadResultData>();
    /**
     * Kept in memory only, so after a process restart it is false again whatever was set before.
     */
    private boolean registering;

    private AppSettings() {
    }

    /**
     * Synchronized on the class, so two threads calling it first at the same moment still get a
     * single instance.
     */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /** Same object as getInstance(). */
    public static AppSettings getSettings() {
        return getInstance();
    }

    /**
     * Looked up through the application object on each call rather than kept in a field. The
     * platform returns the same SharedPreferences object for one name, so every reader and writer
     * here shares one in-memory map.
     */
    private SharedPreferences prefs() {
        return KKCommonApplication.getInstance().getSharedPreferences("meshow_settings", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply changes the in-memory map at once and writes to disk in the background, so a
        // getter called right after sees the new value. A null String removes the key, so its
        // getter falls back to its default.
        prefs().edit().putString(key, value).apply();
    }

    private void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // ---- session values shared with kkcommon (AppConfig) ----

    public long getUserId() {
        return AppConfig.getInstance().getUserId();
    }

    public void setUserId(long userId) {
        AppConfig.getInstance().setUserId(userId);
    }

    /** The user is live on a room's mic: the app keeps its foreground flag while on it. */
    public boolean isMicLive() {
        return com.galmeto.kkcommon.KKCommonApplication.getInstance().isForeground();
    }

    /** True for the logged-in user's own id; 0 or less is nobody. */
    public boolean isSelf(long userId) {
        // The > 0 test stops id 0 from matching after clearUser, when the stored id is also 0.
        // Example: isSelf(0) is always false, and isSelf(42) is true only while user 42 is logged
        // in.
        return userId > 0 && userId == getUserId();
    }

    public String getToken() {
        return AppConfig.getInstance().getToken();
    }

    public void setToken(String token) {
        AppConfig.getInstance().setToken(token);
    }

    /** The session token a login returned; the same value as getToken(). */
    public void setSessionToken(String token) {
        setToken(token);
    }

    /** The token kept from the last login, which a new login is compared against. */
    public String getSavedToken() {
        return getToken();
    }

    /** The install channel's code. */
    public String getChannelId() {
        return AppConfig.getInstance().getChannelId();
    }

    /** The mobile number the carrier reported. */
    public void setMob(String mob) {
        AppConfig.getInstance().setMobileNumber(mob);
    }

    // ---- the logged-in user ----

    /**
     * The logged-in user's profile. After a restart it is rebuilt from the stored user id, holding
     * that id only; null while no user is logged in.
     */
    public UserProfile getUser() {
        // A rebuilt profile carries only the id, so nickname, portrait and levels read null or 0
        // until saveUser stores a full profile. The rebuilt object is kept, so later calls return
        // the same instance.
        if (user == null && getUserId() > 0) {
            user = new UserProfile();
            user.setUserId(getUserId());
        }
        return user;
    }

    /** Same as getUser(). */
    public UserProfile getProfile() {
        return getUser();
    }

    /**
     * Stores the profile a login or registration returned: its id becomes the session's user id,
     * its money the balance and its phone the bound phone, and the user is logged in, no longer a
     * visitor.
     */
    public void saveUser(UserProfile profile) {
        // Assigned before the null check, so saveUser(null) drops the held profile but leaves the
        // stored id, balance and flags as they are. getUser may then rebuild an id-only profile.
        user = profile;
        if (profile == null) {
            return;
        }
        setUserId(profile.getUserId());
        setMoney(profile.getMoney());
        // An empty phone number leaves the previously bound phone in place instead of clearing it.
        if (!TextUtils.isEmpty(profile.getPhoneNum())) {
            setBindPhone(profile.getPhoneNum());
        }
        // These two writes alone do not end visitor status: isVisitor also needs a non-empty token
        // in AppConfig.
        setGuest(false);
        setLoginState(true);
    }

    /** Same as saveUser. */
    public void setProfile(UserProfile profile) {
        saveUser(profile);
    }

    /** Same as saveUser. */
    public void setUserProfile(UserProfile profile) {
        saveUser(profile);
    }

    /** A visitor has no user of its own: a guest, or nobody logged in with a token. */
    public boolean isVisitor() {
        // Default true, so a fresh install with no "guest" key counts as a visitor. Example: guest
        // stored false but an empty token still gives true.
        return prefs().getBoolean("guest", true) || TextUtils.isEmpty(getToken());
    }

    public void setGuest(boolean guest) {
        put("guest", guest);
    }

    public void setLoginState(boolean loggedIn) {
        put("loginState", loggedIn);
    }

    /** False once the server has returned a different user than the one stored. */
    public void setSessionValid(boolean valid) {
        put("sessionValid", valid);
    }

    /** True between a registration and the first login of the new account. */
    public void setRegistering(boolean registering) {
        this.registering = registering;
    }

    /**
     * Forgets the logged-in user: profile, token, balance, name card, family and bound accounts.
     * The login account and type stay, for the next login.
     */
    public void clearUser() {
        // Memory objects go first. setUserId(0) below also makes getUser return null afterwards,
        // since it rebuilds a profile only for a positive id.
        user = null;
        nameCard = null;
        setUserId(0);
        setBindPhone(null);
        setToken(null);
        setMoney(0);
        setVipType(0);
        setNewMessageCount(0);
        // Reset to true so that the next session does not begin marked invalid.
        setSessionValid(true);
        clearFamilyInfo();
        setOtherAccountBound(false);
        setType1Bound(false);
        setType2Bound(false);
        setType20Bound(false);
    }

    /** Drops what is held in memory only: emoticon packages and photos. */
    public void clearCache() {
        // A new list rather than clear(): the old one may be the very list a caller passed to
        // setEmoPackages, which clear() would empty under that caller.
        emoPackages = new ArrayList<EmoPackage>();
        synchronized (photos) {
            photos.clear();
        }
    }

    // ---- login details ----

    /** -1 is a token (account) login; other values name the platform or phone login used. */
    public int getLoginType() {
        // Default -1, so when no login has been recorded the type reads as a token login.
        return prefs().getInt("loginType", -1);
    }

    public void setLoginType(int type) {
        put("loginType", type);
    }

    public String getLoginAccount() {
        return prefs().getString("loginAccount", null);
    }

    public void setLoginAccount(String account) {
        put("loginAccount", account);
    }

    /** The account and type of the last login. */
    public void saveLoginInfo(String account, int type) {
        setLoginAccount(account);
        setLoginType(type);
    }

    /** The access token of a platform login (type 20). */
    public void setLoginToken(String token) {
        put("loginToken", token);
    }

    public String getDisplayName() {
        return prefs().getString("displayName", null);
    }

    public void setDisplayName(String name) {
        put("displayName", name);
    }

    public void setAccount(String account) {
        put("account", account);
    }

    /** An account id (0 for none) and whether to keep the account for the next login. */
    public void setAccount(long accountId, boolean saveAccount) {
        // 0 becomes null, which removes the "account" key; getAccount then falls back to the login
        // account.
        setAccount(accountId == 0 ? null : String.valueOf(accountId));
        // Kept apart from the account itself; isSaveDisabled reads it with default true.
        put("saveAccount", saveAccount);
    }

    /** The open id of a platform login and the platform's login type. */
    public void setOpenPlatform(String openId, int platform) {
        put("openId", openId);
        // Overwrites the type saveLoginInfo may have written, so whichever of the two runs last
        // wins.
        setLoginType(platform);
    }

    /** The extra id of a WeChat (type 20) login. */
    public void setExtraId(String extraId) {
        put("extraId", extraId);
    }

    public void setBindPhone(String phone) {
        put("bindPhone", phone);
    }

    public void setPhoneRegistered(boolean registered) {
        put("phoneRegistered", registered);
    }

    // ---- bound accounts ----

    public void setOtherAccountBound(boolean bound) {
        put("otherAccountBound", bound);
    }

    public void setType1Bound(boolean bound) {
        put("type1Bound", bound);
    }

    public void setType1Name(String name) {
        put("type1Name", name);
    }

    public void setType2Bound(boolean bound) {
        put("type2Bound", bound);
    }

    public void setType2Name(String name) {
        put("type2Name", name);
    }

    public void setType20Bound(boolean bound) {
        put("type20Bound", bound);
    }

    public void setType20Name(String name) {
        put("type20Name", name);
    }

    /** The name of the special (-4) account. */
    public void setSpecialAccountName(String name) {
        put("specialAccountName", name);
    }

    /**
     * Unbinds one account: key "1", "2" or "20" clears that account type's flag and name; any
     * other key is the other account.
     */
    public void removeBoundKey(String key) {
        // Constant-first equals is null-safe, so a null key falls to the else branch. Example:
        // "20" clears type20Bound and type20Name, while "3" clears only otherAccountBound.
        if ("1".equals(key)) {
            setType1Bound(false);
            setType1Name(null);
        } else if ("2".equals(key)) {
            setType2Bound(false);
            setType2Name(null);
        } else if ("20".equals(key)) {
            setType20Bound(false);
            setType20Name(null);
        } else {
            setOtherAccountBound(false);
        }
    }

    // ---- money, vip, family ----

    public long getMoney() {
        return prefs().getLong("money", 0);
    }

    public void setMoney(long money) {
        put("money", money);
    }

    /** The balance (秀币): the same as getMoney(). */
    public long getBalance() {
        return getMoney();
    }

    /** The user's gold coins. */
    public long getGoldBalance() {
        return prefs().getLong("gold", 0);
    }

    /** The first-recharge prompt is offered (the user has not had its reward yet). */
    public boolean isRechargeGuideEnabled() {
        // Only the exact status 1 enables the prompt; an unset key reads 0, and every other status
        // also gives false.
        return prefs().getInt("firstRechargeStatus", 0) == 1;
    }

    /**
     * The account the user signed in with (setAccount: an account login; else the login account
     * of a platform or phone login); null for none.
     */
    public String getAccount() {
        String account = prefs().getString("account", null);
        // Example: after setAccount(0, true) removed "account" and saveLoginInfo("abc", 2) ran,
        // this returns "abc".
        return account != null ? account : getLoginAccount();
    }

    /** The user follows that user. */
    public boolean isFollowed(long userId) {
        return AppConfig.getInstance().isFollowing(userId);
    }

    /** 0 hides the family medals in the room's lists (a setting of the user's). */
    public int getFamilyMedalSwitch() {
        // Default 1, so family medals show until the user turns them off.
        return prefs().getInt("familyMedalSwitch", 1);
    }

    /** Same as isFollowed(userId). */
    public boolean isFollowing(long userId) {
        return isFollowed(userId);
    }

    /** The id the user shows in rooms while stealthed (hidden): -1 while none is known. */
    public long getStealthId() {
        // The -1 default tells "no stealth id known" apart from any real id.
        return prefs().getLong("stealthId", -1);
    }

    /** What is known of that user: the user's own info, null for another. */
    public UserInfo getUserInfo(long userId) {
        // Another user's id always gives null; only the logged-in user's own id reaches the shared
        // UserInfo.
        return isSelf(userId) ? getUserInfo() : null;
    }

    /** Animated images (emoticons, medals) play. */
    public boolean isAnimationEnabled() {
        return prefs().getBoolean("animation", true);
    }

    /** The balance a money query returned; the same value as getMoney(). */
    public void setShowMoney(long money) {
        setMoney(money);
    }

    public void setVipType(int vipType) {
        put("vipType", vipType);
    }

    public void setFirstRechargeStatus(int status) {
        put("firstRechargeStatus", status);
    }

    public void setFirstRechargeType(int type) {
        put("firstRechargeType", type);
    }

    /** The daily task state the last task response reported. */
    public void setTaskState(int state) {
        put("taskState", state);
    }

    public void clearFamilyInfo() {
        // Removes only these two keys, in one edit; afterwards getFamilyId reads 0 and
        // getFamilyName reads null.
        prefs().edit().remove("familyId").remove("familyName").apply();
    }

    // ---- user content ----

    public void setNewMessageCount(int count) {
        put("newMessageCount", count);
    }

    public void setNameCard(NameCard card) {
        nameCard = card;
    }

    public void setEmoPackages(List<EmoPackage> packages) {
        // Stores the caller's list itself, so later changes the caller makes to it show through
        // here.
        emoPackages = packages == null ? new ArrayList<EmoPackage>() : packages;
    }

    /** Removes the photo with the same file id from the user's photos. */
    public void removePhoto(UploadResultData photo) {
        if (photo == null) {
            return;
        }
        synchronized (photos) {
            // An explicit iterator is used because removing inside a for-each loop would throw
            // ConcurrentModificationException. Every entry whose fileId matches by == is removed,
            // not just the first.
            Iterator<UploadResultData> it = photos.iterator();
            while (it.hasNext()) {
                if (it.next().fileId == photo.fileId) {
                    it.remove();
                }
            }
        }
    }

    public void setLotteryNotice(boolean show) {
        put("lotteryNotice", show);
    }

    // ---- device and app ----

    public void setDevicesInfoSent(boolean sent) {
        put("devicesInfoSent", sent);
    }

    public void setDeviceKey(String key) {
        put("deviceKey", key);
    }

    /** The key sent with client info: the client label and the user id. */
    public void setClientKey(String key) {
        put("clientKey", key);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        put("firstLaunch", firstLaunch);
    }

    /** The installed version name, or "" when it can't be read. */
    public String getVersionName() {
        PackageInfo info = packageInfo();
        // Both an unreadable package and a null version name give "", so callers never get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The installed version code, or 0 when it can't be read. */
    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo packageInfo() {
        Context context = KKCommonApplication.getInstance();
        try {
            // Flags 0 asks for no extra data. A NameNotFoundException for the app's own package is
            // caught and turned into null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void setLatestVersionUrl(String url) {
        put("latestVersionUrl", url);
    }

    public void setLatestVersionCode(int code) {
        put("latestVersionCode", code);
    }

    public void setCheckResult(int result) {
        put("checkResult", result);
    }

    public String getGameListMd5() {
        return prefs().getString("gameListMd5", null);
    }

    public void setGameListMd5(String md5) {
        put("gameListMd5", md5);
    }

    /**
     * Memory only; guarded by this object's lock, which getGameList, setGameList and getGameInfo
     * all take.
     */
    private java.util.List<com.galmeto.kkcommon.struct.GameInfo> gameList;

    /** The games an actor may run in their room, as the game list last came (null before). */
    public synchronized java.util.List<com.galmeto.kkcommon.struct.GameInfo> getGameList() {
        return gameList;
    }

    public synchronized void setGameList(java.util.List<com.galmeto.kkcommon.struct.GameInfo> games) {
        gameList = games;
    }

    /** The game of that id in the game list, or null. */
    public synchronized com.galmeto.kkcommon.struct.GameInfo getGameInfo(long id) {
        if (gameList != null) {
            // Linear scan in which the first entry with a matching id wins; a null list gives
            // null.
            for (com.galmeto.kkcommon.struct.GameInfo game : gameList) {
                if (game.id == id) {
                    return game;
                }
            }
        }
        return null;
    }

    public void setGameListChanged(boolean changed) {
        put("gameListChanged", changed);
    }

    /** The video host that Uni3G video addresses are built on. */
    public String getVideoHostUrl() {
        return prefs().getString("videoHostUrl", null);
    }

    // ---- start-up (the splash) ----

    /** The channel the app was installed from, as its channel code. */
    public String getInstallChannel() {
        // Reads the same AppConfig value as getChannelId.
        return AppConfig.getInstance().getChannelId();
    }

    /** Whether this install puts a shortcut on the home screen at its first start. */
    public boolean needsLauncherSetup() {
        return prefs().getBoolean("needsLauncherSetup", true);
    }

    public boolean isLauncherSetupDone() {
        return prefs().getBoolean("launcherSetupDone", false);
    }

    public void setLauncherSetupDone(boolean done) {
        put("launcherSetupDone", done);
    }

    /** True once the splash has started the app's logins in this process. */
    public void setAppStarted(boolean started) {
        appStarted = started;
    }

    private boolean appStarted;

    /** The user id the server gave this device's guest; 0 or less while there is none. */
    public long getGuestUserId() {
        return prefs().getLong("guestUserId", 0);
    }

    /** The open id of the last platform login. */
    public String getOpenId() {
        // Reads the key that setOpenPlatform writes.
        return prefs().getString("openId", null);
    }

    /** The access token of the last platform login. */
    public String getOpenToken() {
        // Reads the same "loginToken" key that setLoginToken writes.
        return prefs().getString("loginToken", null);
    }

    /** The token a token login signs in with; the same value as getToken(). */
    public String getAccountToken() {
        return getToken();
    }

    /** Whether the splash is still to be shown before the main screen. */
    public void setShowLoading(boolean show) {
        put("showLoading", show);
    }

    /** True once a visitor has gone on to the main screen. */
    public void setVisitorEntered(boolean entered) {
        put("visitorEntered", entered);
    }

    /** True when the user chose not to keep the account for the next login. */
    public boolean isSaveDisabled() {
        // saveAccount defaults to true, so this stays false until setAccount(id, false) stores
        // false.
        return !prefs().getBoolean("saveAccount", true);
    }

    /** Forgets the login: the user is a visitor again and must sign in anew. */
    public void clearLogin() {
        // clearUser runs first and guest is set afterwards, so isVisitor is true as soon as this
        // returns.
        clearUser();
        setGuest(true);
    }

    /** The app id, package type and value, app store flag and text the server sent for this install. */
    public void setAppId(int appId) {
        put("appId", appId);
    }

    public int getPackageType() {
        return prefs().getInt("packageType", 0);
    }

    public void setPackageValue(int value) {
        put("packageValue", value);
    }

    public void setAppstoreFlag(int flag) {
        put("appstoreFlag", flag);
    }

    public void setAppText(String text) {
        put("appText", text);
    }

    /** Same as the flag setDevicesInfoSent stores. */
    public boolean isDeviceInfoSent() {
        // Reads the key setDevicesInfoSent writes, defaulting to false; hasSentDeviceInfo reads
        // the same key.
        return prefs().getBoolean("devicesInfoSent", false);
    }


    // ---- login screen ----

    /** How the user logged in: 1 account, 2 third party; kept in AppConfig, which kkcommon reads. */
    public void setLoginSource(int source) {
        AppConfig.getInstance().setLoginSource(source);
    }

    /** The account name of the last account login. */
    public String getUserName() {
        // Reads "account" only, with no fallback to the login account as getAccount has.
        return prefs().getString("account", null);
    }

    /** The parameter a login from a web page left; null when there was none. */
    public String getWapLoginParam() {
        return prefs().getString("wapLoginParam", null);
    }

    public boolean hasSentDeviceInfo() {
        return prefs().getBoolean("devicesInfoSent", false);
    }

    /** The login record the user picked last. */
    public void setLastRecordId(long recordId) {
        put("lastRecordId", recordId);
    }

    /** The QQ session of a QQ login: open id, access token and its lifetime in seconds. */
    public void saveQqToken(String openId, String accessToken, int expiresIn) {
        put("qqOpenId", openId);
        put("qqToken", accessToken);
        // The multiplication is done in long: 7,776,000 s times 1000 is 7,776,000,000 ms, beyond
        // int range, so an int product would overflow. Adding the current time turns the lifetime
        // into an absolute expiry.
        put("qqExpiresAt", System.currentTimeMillis() + expiresIn * 1000L);
    }

    /** The Weibo session of a Weibo login: uid, access token and its lifetime in seconds. */
    public void saveWeiboToken(String uid, String accessToken, int expiresIn) {
        put("weiboUid", uid);
        put("weiboToken", accessToken);
        // Same long arithmetic as saveQqToken, giving an absolute expiry time in milliseconds.
        put("weiboExpiresAt", System.currentTimeMillis() + expiresIn * 1000L);
    }

    public String getWeiboUid() {
        return prefs().getString("weiboUid", null);
    }

    public String getWeiboToken() {
        return prefs().getString("weiboToken", null);
    }

    /** A third-party account was registered and is logged in: no longer a visitor. */
    public void onRegisterSuccess() {
        // Sets the same flags as saveUser but stores no profile or user id; isVisitor still also
        // depends on the token.
        setGuest(false);
        setLoginState(true);
        setRegistering(false);
    }

    /** True for an account registered in this session, until the app clears it. */
    public void setNewRegister(boolean newRegister) {
        put("newRegister", newRegister);
    }

    /** The user must set a password before going on (the password dialog can't be closed). */
    public boolean isPasswordRequired() {
        return prefs().getBoolean("passwordRequired", false);
    }


    /** Same as isVisitor(). */
    public boolean isGuest() {
        return isVisitor();
    }

    /** True when an action needs a login first: the user is a visitor. */
    public boolean needLogin() {
        return isVisitor();
    }

    // ---- main screen (MainActivity) ----

    /** Unread IM messages; notify also puts the new total on the "news" tab's badge. */
    public void setUnreadCount(int count, boolean notify) {
        // Written before the event is built, and apply updates memory at once, so getNewsCount
        // below already includes the new count.
        put("unreadCount", count);
        if (notify) {
            // Example: with 3 new system messages and count 5, the event carries a total of 8. The
            // event's other arguments are passed as they stand.
            com.galmeto.kkcommon.event.EventBus.getInstance().post(
                    new com.galmeto.kkcommon.event.NetEvent(2017, 0L, getNewsCount(), "news", null, null));
        }
    }

    /** New system messages plus unread IM messages: the "news" tab's badge. */
    public int getNewsCount() {
        // Both keys default to 0, so with nothing stored the badge total is 0.
        return prefs().getInt("newMessageCount", 0) + prefs().getInt("unreadCount", 0);
    }

    /** A logged-in user is told about news on the "me" tab. */
    public boolean shouldCheckMeBadge() {
        return !isVisitor();
    }

    /** The room goes on playing (in the back) after it is left. */
    public boolean isFloatPlayEnabled() {
        return prefs().getBoolean("floatPlay", false);
    }

    /** The floating entry over the main screen is on. */
    public boolean isFloatingEnabled() {
        return prefs().getBoolean("floating", false);
    }

    /** The user lets the app receive push messages. */
    public boolean isPushEnabled() {
        return prefs().getBoolean("pushEnabled", true);
    }

    /** The app looks for a new version at start. */
    public boolean isAutoCheckUpdate() {
        return prefs().getBoolean("autoCheckUpdate", true);
    }

    public boolean isStealthTipShown() {
        return prefs().getBoolean("stealthTipShown", false);
    }

    /** The stealth tip is to be shown when the user next can see it. */
    public void setStealthTipPending(boolean pending) {
        put("stealthTipPending", pending);
    }

    public boolean isTeaseShown() {
        return prefs().getBoolean("teaseShown", false);
    }

    public void setTeaseShown(boolean shown) {
        put("teaseShown", shown);
    }

    public boolean isBackPlayTipShown() {
        return prefs().getBoolean("backPlayTipShown", false);
    }

    public void setBackPlayTipShown(boolean shown) {
        put("backPlayTipShown", shown);
    }

    public boolean isGuideShown() {
        return prefs().getBoolean("guideShown", false);
    }

    public void setGuideShown(boolean shown) {
        put("guideShown", shown);
    }

    /** The guide's hint is shown; same as setGuideShown(true). */
    public void markGuideShown() {
        setGuideShown(true);
    }

    // ---- room: gifts ----

    /** Whether gifts play their animations (a setting; on by default). */
    public boolean isGiftEffectEnabled() {
        return prefs().getBoolean("giftEffect", true);
    }

    /** Whether the room's guides are off. */
    public boolean isGuideDisabled() {
        return prefs().getBoolean("guideDisabled", false);
    }

    /** The user has not been in a room yet (the gift panel opens by itself the first time). */
    public boolean isFirstEnterRoom() {
        // Default true, so a fresh install counts as a first entry until setFirstEnterRoom(false).
        return prefs().getBoolean("firstEnterRoom", true);
    }

    public void setFirstEnterRoom(boolean first) {
        put("firstEnterRoom", first);
    }

    /** How often the gift guide, and the prop guide, have shown. */
    public int getGiftGuideCount() {
        return prefs().getInt("giftGuideCount", 0);
    }

    public int getPropGuideCount() {
        return prefs().getInt("propGuideCount", 0);
    }

    // ---- home screen ----

    /** The first-visit tip over the home screen waits to be confirmed. */
    public boolean isFirstTipPending() {
        // Inverts the stored flag: true until markFirstTipShown stores firstTipShown.
        return !prefs().getBoolean("firstTipShown", false);
    }

    public void markFirstTipShown() {
        put("firstTipShown", true);
    }

    /** The "start your live here" guide still pops up over the home screen until it is tapped. */
    public boolean hasPendingPopup() {
        // Default true, so the guide pops up on a fresh install until setTopGuideEnabled(false) is
        // stored.
        return prefs().getBoolean("topGuideEnabled", true);
    }

    public void setTopGuideEnabled(boolean enabled) {
        put("topGuideEnabled", enabled);
    }

    public boolean isLocationPromptShown() {
        return prefs().getBoolean("locationPromptShown", false);
    }

    public void setLocationPromptShown(boolean shown) {
        put("locationPromptShown", shown);
    }

    /** The user who was logged in last (0 after a logout). */
    public long getLastUserId() {
        return prefs().getLong("lastUserId", 0);
    }

    public void setLastUserId(long userId) {
        put("lastUserId", userId);
    }

    /** The area the user picked for the city tab (AreaSelectActivity), over the located one. */
    public boolean isAreaSelected() {
        // 0, the default, means no area has been picked; any positive id counts as picked.
        return getSelectedAreaId() > 0;
    }

    public int getSelectedAreaId() {
        return prefs().getInt("selectedAreaId", 0);
    }

    public String getSelectedAreaName() {
        return prefs().getString("selectedAreaName", null);
    }

    public void setSelectedArea(int areaId, String name) {
        put("selectedAreaId", areaId);
        // Two separate edits; each lands in memory at once, so getSelectedAreaName sees the new
        // name as soon as this returns.
        put("selectedAreaName", name);
    }

    /** The city tab's title when no city was located: the picked area's name. */
    public String getCityName() {
        return getSelectedAreaName();
    }

    /** A room's sound plays on after the room was left (the float player is on). */
    public boolean isBackPlaying() {
        return prefs().getBoolean("backPlaying", false);
    }

    /** The user's configuration the server keeps, as its JSON text. */
    public void setUserConfig(String config) {
        put("userConfig", config);
    }

    /** The user's three options (the server's value, 1 when it had none). */
    public void setFirstOption(int option) {
        put("firstOption", option);
    }

    public void setSecondOption(int option) {
        put("secondOption", option);
    }

    public int getFirstOption() {
        return prefs().getInt("firstOption", 1);
    }

    public void setThirdOption(int option) {
        put("thirdOption", option);
    }

    /** True while a login of this session holds. */
    public boolean isLoggedIn() {
        // Default false. saveUser and onRegisterSuccess set it and logout clears it; clearUser
        // alone does not change it.
        return prefs().getBoolean("loginState", false);
    }

    /** The access token and open id of the last platform login. */
    public String getThirdPartyToken() {
        return getOpenToken();
    }

    public String getThirdPartyUid() {
        return getOpenId();
    }

    /** The logged-in user's nickname; null while unknown. */
    public String getNickname() {
        UserProfile profile = getUser();
        // Goes through getUser, so an id-only profile rebuilt after a restart gives null here
        // until saveUser runs.
        return profile == null ? null : profile.getNickname();
    }

    /** An actor (the user has an actor level). */
    /** Whether the id is the signed-in user's. */
    public boolean isCurrentUser(long userId) {
        // The same test as isSelf: ids of 0 or less never match.
        return userId > 0 && userId == getUserId();
    }

    public boolean isActor() {
        UserProfile profile = getUser();
        // Both a missing profile and an actor level of 0 give false.
        return profile != null && profile.getActorLevel() > 0;
    }

    /** Brings the held profile up to the stored values (balance). */
    public void refreshUserInfo() {
        if (user != null) {
            // Copies only the balance into the held profile, and only when one is held; it does
            // not rebuild a profile.
            user.setMoney(getMoney());
        }
    }

    /** When the user registered (milliseconds); 0 while unknown. */
    public long getRegisterTime() {
        return prefs().getLong("registerTime", 0);
    }

    /** Ends the session here: no longer logged in, a visitor without a token. */
    public void logout() {
        // Unlike clearLogin, this keeps the user id, profile and stored balance, so getUser still
        // returns a profile afterwards.
        setLoginState(false);
        setToken(null);
        setGuest(true);
    }

    /** Forgets the user's data, held and stored. */
    public void clearUserData() {
        // Wipes stored values and memory lists together; the guest flag is left unchanged.
        clearUser();
        clearCache();
    }

    // ---- password and account ----

    /** The user is to be asked to set a password. */
    public boolean needSetPassword() {
        return prefs().getBoolean("needSetPassword", false);
    }

    public void setNeedSetPassword(boolean need) {
        put("needSetPassword", need);
    }

    public boolean isPasswordSet() {
        return prefs().getBoolean("hasPassword", false);
    }

    public void setHasPassword(boolean hasPassword) {
        put("hasPassword", hasPassword);
    }

    public void setPasswordPopShown(boolean shown) {
        put("passwordPopShown", shown);
    }

    /** The password, encoded (CommonUtils.encodePassword). */
    public void setPassword(String encodedPassword) {
        put("password", encodedPassword);
    }

    /** A phone or another account is bound to the user. */
    public boolean isAccountBound() {
        SharedPreferences p = prefs();
        // Any one of five marks counts as bound: a non-empty bound phone or any of the four bound
        // flags.
        return !TextUtils.isEmpty(p.getString("bindPhone", null)) || p.getBoolean("otherAccountBound", false)
                || p.getBoolean("type1Bound", false) || p.getBoolean("type2Bound", false)
                || p.getBoolean("type20Bound", false);
    }

    /** The gifts for binding WeChat and Weibo, as the app's settings give them (0: none). */
    public int getWechatBindGift() {
        return prefs().getInt("wechatBindGift", 0);
    }

    public int getWeiboBindGift() {
        return prefs().getInt("weiboBindGift", 0);
    }

    /** The bind-phone guide shows once, to a user with no phone or other account bound. */
    public boolean isShowBindPhoneTip() {
        // The default is computed only while the key has never been written, so a user with
        // nothing bound sees the tip. Once setShowBindPhoneTip stores a value, that value wins
        // whatever is bound.
        return prefs().getBoolean("showBindPhoneTip", !isAccountBound());
    }

    public void setShowBindPhoneTip(boolean show) {
        put("showBindPhoneTip", show);
    }

    /** The actor whose room sends a user short of money no recharge offer (0: none). */
    public long getRestrictedActorId() {
        return prefs().getLong("restrictedActorId", 0);
    }

    /** The name of the account logged in with. */
    public String getAccountName() {
        return getUserName();
    }

    /** What the account name is: -3 the user id, -4 an email. */
    public int getAccountType() {
        return prefs().getInt("accountType", 0);
    }

    public String getEmail() {
        return prefs().getString("email", null);
    }

    // ---- stealth ----

    public boolean isStealth() {
        return AppConfig.getInstance().isStealth();
    }

    /** The dialog explaining stealth is shown on the first switch to stealth only. */
    public boolean shouldShowStealthDialog() {
        // Default true, so the dialog shows until setShowStealthDialog(false) is stored.
        return prefs().getBoolean("showStealthDialog", true);
    }

    public void setShowStealthDialog(boolean show) {
        put("showStealthDialog", show);
    }

    // ---- notice settings the server sent ----

    public int getNoticeType() {
        return prefs().getInt("noticeType", 0);
    }

    public void setNoticeType(int type) {
        put("noticeType", type);
    }

    public void setNoticeValue(int value) {
        put("noticeValue", value);
    }

    public void setNoticeLastId(int lastId) {
        put("noticeLastId", lastId);
    }

    public void setNoticeContent(String content) {
        put("noticeContent", content);
    }

    /** The logged-in user's sex (gender, 1 for a man); 0 while no user is known. */
    public int getSex() {
        UserProfile profile = getUser();
        return profile == null ? 0 : profile.getGender();
    }

    // ---- the personal center (me tab) ----

    /** Same as getUser(). */
    public UserProfile getUserProfile() {
        return getUser();
    }

    private UserInfo userInfo;

    /** The logged-in user's counts (fans, follows), as the server last gave them; made on first use. */
    public synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            // Made on first use and kept; every later call, and getUserInfo(long) for the user's
            // own id, returns this same object.
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /** The session of the user (id and token); null for a visitor. */
    public LoginInfo getLoginInfo() {
        return AppConfig.getInstance().getLoginInfo();
    }

    public void setUserType(int userType) {
        put("userType", userType);
    }

    public void setAccountName(String accountName) {
        // Writes the same "account" key as setAccount(String), so both getUserName and getAccount
        // read it.
        put("account", accountName);
    }

    /** What the server adds to the login for the client to keep. */
    public void setLoginExtra(String loginExtra) {
        put("loginExtra", loginExtra);
    }

    /** A phone is bound to the user's account. */
    public boolean isPhoneBound() {
        // Because clearUser stores a null phone, which removes the key, this turns false after
        // clearUser.
        return !TextUtils.isEmpty(prefs().getString("bindPhone", null));
    }

    /** A banner shows at the bottom of the main screen. */
    public boolean hasBottomBanner() {
        return prefs().getBoolean("bottomBanner", false);
    }

    /** The task reminder dot shows until the task center is opened. */
    public void setTaskRemind(boolean remind) {
        put("taskRemind", remind);
    }

    public int getFamilyId() {
        return prefs().getInt("familyId", 0);
    }

    public void setFamilyId(int familyId) {
        put("familyId", familyId);
    }

    public void setFamilyName(String familyName) {
        put("familyName", familyName);
    }

    /** The name of the user's family; null when the user is in none. */
    public String getFamilyName() {
        return prefs().getString("familyName", null);
    }

    /** The user's role in the family; 3 is a member who wears the family medal. */
    public int getFamilyRole() {
        return prefs().getInt("familyRole", 0);
    }

    public void setFamilyRole(int familyRole) {
        put("familyRole", familyRole);
    }

    public void setFamilyLevel(int familyLevel) {
        put("familyLevel", familyLevel);
    }

    /** The login guard (bound devices only) is on. */
    public boolean isBindGuardSafe() {
        return prefs().getBoolean("bindGuardSafe", false);
    }

    public void setBindGuardSafe(boolean safe) {
        put("bindGuardSafe", safe);
    }

    /** Same as saveWeiboToken. */
    public void saveWeiboAuth(String uid, String accessToken, int expiresIn) {
        saveWeiboToken(uid, accessToken, expiresIn);
    }

    /** Same as getWeiboToken. */
    public String getWeiboAccessToken() {
        return getWeiboToken();
    }

    /** A city was chosen and kept (the home tab's city list). */
    public boolean hasSavedCity() {
        return getSavedCityId() > 0;
    }

    public int getSavedCityId() {
        // The city id comes from AppConfig; any id above 0 counts as saved.
        return AppConfig.getInstance().getCityId();
    }

    // ---- the room ----

    /** The logged-in user as the room shows users; null while no profile is held. */
    public com.galmeto.kkcommon.struct.RankUser getSelfInfo() {
        UserProfile profile = getUser();
        if (profile == null) {
            return null;
        }
        // A new RankUser is made on each call and filled from the held profile, so changing the
        // returned object leaves the profile as it is.
        com.galmeto.kkcommon.struct.RankUser self = new com.galmeto.kkcommon.struct.RankUser();
        self.setUserId(profile.getUserId());
        self.setNickname(profile.getNickname());
        self.setPortrait(profile.getPortrait());
        self.setGender(profile.getGender());
        self.actorLevel = profile.getActorLevel();
        return self;
    }

    /** The user's standing kept for a room; none is kept. */
    public com.galmeto.kkcommon.struct.RoomUser getRoomUser(long roomId) {
        return null;
    }

    /** The tip that rooms can be slid through shows until the user has slid into a room once. */
    /** The date room's guide shows until it is skipped or finished once. */
    public boolean isShowDateGuide() {
        // Default true, so the guide shows until setShowDateGuide(false) is stored.
        return prefs().getBoolean("dateGuide", true);
    }

    public void setShowDateGuide(boolean show) {
        put("dateGuide", show);
    }

    /** The date room's tip on what a date brings shows until it is acknowledged. */
    public boolean isShowDateBenefitTip() {
        return prefs().getBoolean("dateBenefitTip", true);
    }

    public void setShowDateBenefitTip(boolean show) {
        put("dateBenefitTip", show);
    }

    /** The user chose not to see the date room's picking popup (the heart pop). */
    public boolean isHeartPopHidden() {
        return prefs().getBoolean("heartPopHidden", false);
    }

    public boolean isSlideTipEnabled() {
        // Default true, so the slide tip stays on until setSlideTipEnabled(false) is stored.
        return prefs().getBoolean("slideTip", true);
    }

    public void setSlideTipEnabled(boolean enabled) {
        put("slideTip", enabled);
    }

    /** Whether the user came into that room by sliding from another one. */
    public boolean isSlideRoom(long roomId) {
        // The roomId > 0 test keeps the stored default 0 from matching a room id of 0.
        return prefs().getLong("slideRoom", 0) == roomId && roomId > 0;
    }

    /** How often the user has recharged, and sent gifts; the first-gift prompt is for those who did neither. */
    public int getRechargeCount() {
        return prefs().getInt("rechargeCount", 0);
    }

    public int getSendGiftCount() {
        return prefs().getInt("sendGiftCount", 0);
    }

    /** Whether the first-gift prompt may show. */
    public boolean isGiftPromptEnabled() {
        return prefs().getBoolean("giftPrompt", true);
    }

    /** The picture overlay the user picked (its id; 0 none), and what is kept of it. */
    public int getCurrentTietuId() {
        return prefs().getInt("tietuId", 0);
    }

    public com.galmeto.kkcommon.struct.TietuInfo getTietuInfo(long id) {
        // Only the overlay currently picked has kept data; any other id, or an id of 0 or less,
        // gives null.
        if (id <= 0 || id != getCurrentTietuId()) {
            return null;
        }
        com.galmeto.kkcommon.struct.TietuInfo info = new com.galmeto.kkcommon.struct.TietuInfo();
        info.id = id;
        // May be null when no path was stored for the picked overlay.
        info.path = prefs().getString("tietuPath", null);
        return info;
    }

    /** The emotion picked in the room's emotion list (its index; 0 none), kept for the next time. */
    public void setSelectedIndex(int index) {
        put("emotionIndex", index);
    }

    public int getLastSavedIndex() {
        // Default 0, meaning no emotion was picked.
        return prefs().getInt("emotionIndex", 0);
    }

    /** The logged-in user's portrait address; null while unknown. */
    public String getAvatarUrl() {
        UserProfile profile = getUser();
        // Like getNickname, an id-only profile rebuilt after a restart gives null here.
        return profile == null ? null : profile.getPortrait();
    }

    /** Same as getNickname(). */
    public String getNickName() {
        return getNickname();
    }

    /** The phone number bound to the account; null when none. */
    public String getPhoneNumber() {
        return prefs().getString("bindPhone", null);
    }

    public int getRichLevel() {
        UserProfile profile = getUser();
        // Gives 0 while no profile is held.
        return profile == null ? 0 : profile.getRichLevel();
    }

    public int getVipType() {
        return prefs().getInt("vipType", 0);
    }

    /** The tickets the user has, as a page of the room last told. */
    public void setTickets(int tickets) {
        put("tickets", tickets);
    }

    /** The notice of the user's own room (the actor's), as the room server last gave it. */
    public void setRoomNotice(String notice) {
        put("roomNotice", notice);
    }
}
