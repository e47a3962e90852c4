package com.galmeto.bangim.common.log;

import com.galmeto.kkcommon.util.Logger;

/**
 * The IM module's log helper: writes through the app's Logger, so it logs only while logging is
 * enabled.
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    /** Same as debug. */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    /** Same as debug. */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
