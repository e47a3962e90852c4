/*
 * Keeps the latest AppConfig in a volatile field of a lazily made singleton. init first seeds it
 * with the process's AppConfig, then starts a download whose callback swaps in the fresh config
 * and re-parses the cached file into the process's AppConfig. getConfig falls back to the
 * process's AppConfig while the field is still null.
 */
package com.galmeto.kkcommon.cfg;

import android.content.Context;

import com.galmeto.kkcommon.util.Logger;

/**
 * Holds the app's remote config. At start it is the one AppConfig.init read (the cached config
 * file, else the built-in defaults); init also fetches a fresh one, which ConfigDownloader caches
 * for the next start and which replaces the held one once it has arrived; the process's AppConfig
 * takes its values then too.
 */
public class ConfigManager {
    private static final String TAG = ConfigManager.class.getSimpleName();

    private static ConfigManager instance;

    /**
     * Volatile because the download callback writes it while getConfig may read it from another
     * thread.
     */
    private volatile AppConfig config;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** Runs after AppConfig.init. The download goes on in the background. */
    public static void init(Context ctx) {
        final ConfigManager manager = getInstance();
        final Context appContext = ctx.getApplicationContext();
        manager.config = AppConfig.getInstance();
        new ConfigDownloader(appContext).fetchConfig(new ConfigDownloader.ConfigLoadListener() {
            @Override
            public void onLoaded(AppConfig config) {
                Logger.info(TAG, "config downloaded");
                manager.config = config;
                // The process's AppConfig takes the fresh values as well, from the file just cached.
                AppConfig.getInstance().parseConfig(appContext,
                        ConfigDownloader.readFile(new java.io.File(appContext.getCacheDir(), "meshow_config.txt")));
            }
        });
    }

    /** The latest config; before init, the process's AppConfig. */
    public AppConfig getConfig() {
        // Read once into a local, so the null check and the return see the same value.
        AppConfig c = config;
        return c != null ? c : AppConfig.getInstance();
    }
}
