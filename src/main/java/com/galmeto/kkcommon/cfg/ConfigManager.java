package com.galmeto.kkcommon.cfg;

import android.content.Context;

import com.galmeto.kkcommon.util.Logger;

/**
 * Holds the app's remote config. At start it is the one AppConfig.init read (the cached config
 * file, else the built-in defaults); init also fetches a fresh one, which ConfigDownloader caches
 * for the next start and which replaces the held one once it has arrived.
 */
public class ConfigManager {
    private static final String TAG = ConfigManager.class.getSimpleName();

    private static ConfigManager instance;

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
        manager.config = AppConfig.getInstance();
        new ConfigDownloader(ctx.getApplicationContext()).fetchConfig(new ConfigDownloader.ConfigLoadListener() {
            @Override
            public void onLoaded(AppConfig config) {
                Logger.info(TAG, "config downloaded");
                manager.config = config;
            }
        });
    }

    /** The latest config; before init, the process's AppConfig. */
    public AppConfig getConfig() {
        AppConfig c = config;
        return c != null ? c : AppConfig.getInstance();
    }
}
