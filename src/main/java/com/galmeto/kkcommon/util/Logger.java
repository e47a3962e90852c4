/*
 * Wraps android.util.Log behind a single gate: each level method writes only when the message is
 * non-null and logging is enabled in the config. The short names (d, log, e, v, i) forward to
 * those level methods, so they obey the same gate.
 */
package com.galmeto.kkcommon.util;

import android.util.Log;

import com.galmeto.kkcommon.cfg.AppConfig;

/**
 * App-wide log helper; every method writes only when AppConfig.isLogEnabled() is true.
 */
public class Logger {

	public static void verbose(String tag, String msg) {
		// A null message is dropped instead of being passed to Log.
		if (msg != null && AppConfig.isLogEnabled()) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (msg != null && AppConfig.isLogEnabled()) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	/** Same as log(tag, msg) under the tag "Logger". */
	public static void log(String msg) {
		debug("Logger", msg);
	}

	public static void info(String tag, String msg) {
		if (msg != null && AppConfig.isLogEnabled()) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (msg != null && AppConfig.isLogEnabled()) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (msg != null && AppConfig.isLogEnabled()) {
			Log.e(tag, msg);
		}
	}

	/** Same as verbose. */
	public static void v(String tag, String msg) {
		verbose(tag, msg);
	}

	/** Same as info. */
	public static void i(String tag, String msg) {
		info(tag, msg);
	}
}
