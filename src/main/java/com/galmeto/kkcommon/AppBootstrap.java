/*
 * Runs app start-up in two static phases and tears it down again. init fills screen metrics in
 * AppPaths, loads the native libraries, and sets up AppConfig, CallbackManager, ConfigManager,
 * IjkPlayerManager and GlobalSettings. It then measures the screen again and initializes
 * ContextUtil. initAfterPermissions creates the UploadManager2, GuardEquipmentAdapter and
 * CoreManager singletons, the GiftPlayCenter helper and the storage directories, and release shuts
 * these down. startTime and permissionsReady go through synchronized accessors, while the public
 * flags and the timeout are plain static fields.
 */
package com.galmeto.kkcommon;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.ConfigManager;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.ijkplayer.IjkPlayerManager;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.service.core.CoreManager;
import com.galmeto.kkcommon.service.core.GuardEquipmentAdapter;
import com.galmeto.kkcommon.service.core.UploadManager2;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ContextUtil;
import com.galmeto.kkcommon.util.CommonUtils;

import org.cocos2dx.lib.GiftPlayCenter;

public class AppBootstrap {
    private static final String TAG = AppBootstrap.class.getSimpleName();
    /**
     * Reset to 0 by release, and read and written only through the synchronized getStartTime and
     * setStartTime.
     */
    private static long startTime = 0;
    private static boolean permissionsReady = false;
    public static boolean initialized = false;
    /** Debug mode, turned on from a debug build's chat. */
    public static boolean debugEnabled = false;
    
    public static long requestTimeoutMs = 2000;

    public static void init(Context ctx, int appId, boolean isDebug) {
        Logger.debug(TAG, "==init==");
        // 1. Set app params (no permissions needed)
        initParameters(ctx);

        // 2. Load SO libs
        loadNativeLibs(ctx);

        // 3. AppConfig global init
        AppConfig.init(ctx);

        // 4. Callback manager init
        CallbackManager.init();

        // 5. Config init
        ConfigManager.init(ctx);

        // 6. IjkPlayer init
        IjkPlayerManager.getInstance().init(KKCommonApplication.getInstance());

        // 7. Global settings
        GlobalSettings.init(appId, isDebug);
        // Platform type 1 replaces the appId set by GlobalSettings.init with 10080 and switches
        // the chatroom tag, whatever appId the caller passed in.
        if (GlobalSettings.platformType == 1) {
            GlobalSettings.appId = 10080;
            AppPaths.chatroomTag = "meshow.chatroom";
        }

        // 8. Screen dimensions (shorter side first, longer side second)
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        AppPaths.screenDensity = dm.density;
        // Stores the shorter side as screenWidth and the longer side as designWidth in either
        // orientation, so 1920x1080 and 1080x1920 both give screenWidth 1080 and designWidth 1920.
        if (dm.widthPixels > dm.heightPixels) {
            AppPaths.screenWidth = dm.heightPixels;
            AppPaths.designWidth = dm.widthPixels;
        } else {
            AppPaths.screenWidth = dm.widthPixels;
            AppPaths.designWidth = dm.heightPixels;
        }
        AppPaths.widthOffset = CommonUtils.getWidthOffset(ctx);
        AppPaths.screenHeight = CommonUtils.getScreenHeight(ctx);
        // Status bar height
        if (AppPaths.minWidthOffset == 0 && null != ctx) {
            AppPaths.minWidthOffset = CommonUtils.getStatusBarHeight(ctx);
            Logger.debug(TAG, "statusBarHeight = " + AppPaths.minWidthOffset);
        }

        // 9. Utility init
        ContextUtil.init(ctx);
        Logger.debug(TAG, "==initNoNeedPermissions end==");
    }

    public static void initAfterPermissions(int platformType) {
        Logger.debug(TAG, "==initAfterPermissions==");
        // 1. Global managers
        UploadManager2.getInstance();
        GuardEquipmentAdapter.getInstance();
        CoreManager.getInstance();

        // 2. GiftPlayCenter helper
        GiftPlayCenter.initHelper(KKCommonApplication.getInstance());

        // 3. Storage directories
        AppPaths.initStorageDirs(platformType);
        Logger.debug(TAG, "==initAfterPermissions end==");
    }

    /**
     * Runs before the native libraries and config load, filling density, both screen sides and the
     * status bar height in AppPaths by the same rules init applies later.
     */
    private static void initParameters(Context ctx) {
        Logger.debug(TAG, ">>>initParameters<<<<");
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        AppPaths.screenDensity = dm.density;
        if (dm.widthPixels > dm.heightPixels) {
            AppPaths.screenWidth = dm.heightPixels;
            AppPaths.designWidth = dm.widthPixels;
        } else {
            AppPaths.screenWidth = dm.widthPixels;
            AppPaths.designWidth = dm.heightPixels;
        }
        if (AppPaths.minWidthOffset == 0 && null != ctx) {
            AppPaths.minWidthOffset = CommonUtils.getStatusBarHeight(ctx);
            Logger.debug(TAG, "statusBarHeight = " + AppPaths.minWidthOffset);
        }
    }

    /**
     * Releases callbacks, config, core, guard adapter, upload manager and player in that order,
     * then zeroes startTime; permissionsReady and initialized keep their values.
     */
    public static void release() {
        CallbackManager.getInstance().clear();
        AppConfig.release();
        CoreManager.getInstance().release();
        GuardEquipmentAdapter.getInstance().release();
        UploadManager2.getInstance().release();
        IjkPlayerManager.getInstance().releasePlayer();
        startTime = 0;
    }

    /**
     * The SDK level is only logged. "encode" loads before "game", and System.loadLibrary throws
     * UnsatisfiedLinkError if either library is missing.
     */
    private static void loadNativeLibs(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        Logger.info(TAG, "loadSo , SDK Version: " + sdkInt);
        System.loadLibrary("encode");
        System.loadLibrary("game");
    }

    public static synchronized long getStartTime() {
        return startTime;
    }

    public static synchronized void setStartTime(long t) {
        startTime = t;
    }

    public static synchronized boolean isPermissionsReady() {
        return permissionsReady;
    }

    public static synchronized void setPermissionsReady(boolean ready) {
        permissionsReady = ready;
    }
}
