/*
 * Brings the app up once per process and takes it down on exit. onCreate installs the crash
 * handler, then calls init. The initialized flag guards init, so a second caller such as the
 * splash does nothing. init and exit are both synchronized on the instance, so they cannot
 * interleave. The app's own flag and AppBootstrap.initialized change together: both are raised at
 * the end of init and both are cleared after exit's releases. getProxy keeps one media cache
 * server in a static field, apart from that flag.
 */
package com.galmeto.meshow;

import android.app.Application;

import com.galmeto.bangim.BangImInitializer;
import com.galmeto.crash.CrashHandler;
import com.galmeto.kkcommon.AppBootstrap;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppEnvironment;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.main.homeFrag.FollowManager;

/**
 * The meshow application. It starts the app (AppBootstrap) when it is created; the splash does it
 * instead if it finds the app not started yet, and exit() undoes it.
 */
public class MeshowApp extends KKCommonApplication {
    private static final String TAG = MeshowApp.class.getSimpleName();

    /** The platform type meshow runs as: AppBootstrap then sets meshow's app id and chat room. */
    private static final int PLATFORM_TYPE = 1;

    /**
     * Set only as the last step of init and cleared only at the end of exit; isInitialized reads
     * it under the instance lock.
     */
    private boolean initialized;

    /**
     * Casts whatever KKCommonApplication.getInstance returns, so a ClassCastException follows if
     * the running application is not a MeshowApp.
     */
    public static MeshowApp getInstance() {
        return (MeshowApp) KKCommonApplication.getInstance();
    }

    /** The signed-in user as the settings have them: id, nickname, portrait and city. */
    public com.galmeto.kkcommon.struct.UserInfo getUserInfo() {
        AppSettings settings = AppSettings.getInstance();
        com.galmeto.kkcommon.struct.UserInfo info = new com.galmeto.kkcommon.struct.UserInfo();
        // A new UserInfo is built on every call from the current settings, so each call reflects
        // the latest stored values.
        info.getDetail().userId = settings.getUserId();
        info.getDetail().nickname = settings.getNickName();
        info.getDetail().portrait = settings.getAvatarUrl();
        info.setCity(com.galmeto.kkcommon.cfg.AppConfig.getInstance().getCityId());
        return info;
    }

    private static com.danikula.videocache.HttpProxyCacheServer proxy;

    /** The cache server that media (music) is played through; one for the app, made on first use. */
    public static synchronized com.danikula.videocache.HttpProxyCacheServer getProxy(Application app) {
        // Static and guarded by the class lock, so concurrent first calls still create a single
        // server; only the first caller's app is used and later arguments are ignored.
        if (proxy == null) {
            proxy = new com.danikula.videocache.HttpProxyCacheServer(app.getApplicationContext());
        }
        return proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // a crash of any thread is written to the crash log (analytics) before the process ends
        CrashHandler.getInstance().init(this);
        // The crash handler is installed before init, so a crash during the start-up steps is
        // covered too.
        init(this);
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs both start-up phases once: the settings, config and player (AppBootstrap.init), then
     * the global managers and storage folders (AppBootstrap.initAfterPermissions); then the IM,
     * which signs in after the user does.
     */
    public synchronized void init(Application app) {
        // A repeated call, such as onCreate followed by the splash, returns here. The start-up
        // steps therefore run at most once until exit clears the flag.
        if (initialized) {
            return;
        }
        Logger.info(TAG, "init");
        AppBootstrap.setStartTime(System.currentTimeMillis());
        // If any step here throws, initialized stays false and the next call runs every step
        // again. AppBootstrap.initialized is raised after FollowManager.init and before the IM and
        // analytics start.
        AppBootstrap.init(app, PLATFORM_TYPE, AppEnvironment.debugMode);
        AppBootstrap.initAfterPermissions(GlobalSettings.platformType);
        FollowManager.init();
        AppBootstrap.initialized = true;
        BangImInitializer.init(app);
        // the events the app reports go to the analytics store, and from there to its server
        initAnalytics();
        initialized = true;
    }

    /**
     * Leaves the app: every open screen is finished and what init started is released, so the
     * next launch starts the app again.
     */
    public synchronized void exit() {
        Logger.info(TAG, "exit");
        // exitApp runs even when init never completed, so open screens are finished in every case;
        // the releases below run only for an initialized app.
        exitApp();
        if (initialized) {
            // FollowManager may have no instance, so destroy is called only when getInstance
            // returns one.
            if (FollowManager.getInstance() != null) {
                FollowManager.getInstance().destroy();
            }
            AppBootstrap.release();
            stopAnalytics();
            // Both flags are cleared, so a later init in the same process runs every start-up step
            // again.
            AppBootstrap.initialized = false;
            initialized = false;
        }
    }
}
