/*
 * Thin wrappers over android.util.Log that skip a message when it is null or when
 * AppConfig.isLogEnabled() is false. The flag is checked on each call, so toggling it takes effect
 * immediately.
 */
package com.galmeto.log;

import android.util.Log;

import com.galmeto.kkcommon.cfg.AppConfig;

public class LogUtil {

    public static void logVerbose(String TAG, String msg) {
        if (null != msg && AppConfig.isLogEnabled()) {
            Log.v(TAG, msg);
        }
    }

    public static void logDebug(String TAG, String msg) {
        if (null != msg && AppConfig.isLogEnabled()) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String TAG, String msg) {
        if (null != msg && AppConfig.isLogEnabled()) {
            Log.e(TAG, msg);
        }
    }

    /**
     * The same null-message and flag check applies; the throwable is passed to Log.e so its stack
     * trace is logged.
     */
    public static void logErrorWithThrowable(String TAG, String msg, Throwable t) {
        if (null != msg && AppConfig.isLogEnabled()) {
            Log.e(TAG, msg, t);
        }
    }
}
