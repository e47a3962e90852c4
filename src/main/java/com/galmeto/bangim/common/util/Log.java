package com.galmeto.bangim.common.util;

import com.galmeto.kkcommon.util.Logger;

/**
 * Log calls named like android.util.Log's; they write through the app's Logger, so only while
 * logging is enabled.
 */
public class Log {

    public static void v(String tag, String msg) {
        Logger.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
