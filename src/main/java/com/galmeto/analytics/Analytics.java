package com.galmeto.analytics;

import android.content.Context;

import com.galmeto.log.LogUtil;

import java.util.Arrays;

/**
 * Static entry point of the analytics module: holds the upload url, the delivery channel and the
 * config, and whether the module is initialized. Not synchronized; call it from the main thread.
 */
public class Analytics {

	private static boolean initialized = false;
	private static String serverUrl;
	private static Context context;
	private static AnalyticsChannel channel;
	private static String config;

	private static long userId;
	private static boolean firstLogin;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	public static void init(Context ctx, AnalyticsChannel ch) {
		context = ctx;
		channel = ch;
		initialized = true;
	}

	public static void setConfig(String cfg) {
		config = cfg;
	}

	/** Stops reporting; init must be called again before events are reported. */
	public static void stop() {
		initialized = false;
	}

	/** Drops the context, channel and config, and leaves the module uninitialized. */
	public static void release() {
		initialized = false;
		context = null;
		channel = null;
		config = null;
	}

	/**
	 * Records an event of a page: the page id, the action id, then optional key/value pairs. The
	 * analytics store joins the build with the app services; until then events go to the log.
	 */
	public static void onEvent(String page, String action, String... params) {
		int n = params == null ? 0 : params.length;
		String[] event = new String[2 + n];
		event[0] = page;
		event[1] = action;
		for (int i = 0; i < n; i++) {
			event[2 + i] = params[i];
		}
		LogUtil.logDebug("Analytics", Arrays.toString(event));
	}

	/** Same as onEvent(page, action). */
	public static void track(String page, String action) {
		onEvent(page, action);
	}

	/** Same as onEvent(page, action, params). */
	public static void trackWithParams(String page, String action, String[] params) {
		onEvent(page, action, params);
	}

	/** Same as onEvent(context, page, action). */
	public static void trackEvent(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** An event about a room (roomId) with one more key and value. */
	public static void trackEvent(Context context, String page, String action, long roomId, String key, String value) {
		onEvent(page, action, "roomId", String.valueOf(roomId), key, value);
	}

	/** Same as trackEvent(context, page, action). */
	public static void logEvent(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** Same as trackEvent(context, page, action, roomId, key, value). */
	public static void logEvent(Context context, String page, String action, long roomId, String key, String value) {
		trackEvent(context, page, action, roomId, key, value);
	}

	/** An event about a user. */
	public static void trackUserEvent(Context context, String page, String action, long userId) {
		onEvent(page, action, "userId", String.valueOf(userId));
	}

	/** An event with the place of the user. */
	public static void trackLocation(String page, String action, double latitude, double longitude) {
		onEvent(page, action, "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude));
	}

	/** The user that later events belong to; firstTime marks the login that registered it. */
	public static void onLogin(long id, boolean firstTime) {
		userId = id;
		firstLogin = firstTime;
	}

	/** Same as onLogin. */
	public static void setUser(long id, boolean firstTime) {
		onLogin(id, firstTime);
	}

	/** Same as onEvent(page, action); the context is not needed to record it. */
	public static void onEvent(Context context, String page, String action) {
		onEvent(page, action, new String[0]);
	}


	/** Same as onEvent(context, page, action). */
	public static void sendEvent(Context context, String page, String action) {
		onEvent(context, page, action);
	}


	/** Same as onEvent(context, page, action). */
	public static void report(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** Same as onEvent(context, page, action). */
	public static void onEventWithContext(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** Same as onEvent(page, action). */
	public static void reportEvent(String page, String action) {
		onEvent(page, action);
	}

	/** Same as onEvent(page, action, params). */
	public static void trackEvent(String page, String action, String... params) {
		onEvent(page, action, params);
	}

	/** A click on a page; same as onEvent(context, page, action). */
	public static void trackClick(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** An event that carries one value: onEvent(page, action, "value", value). */
	public static void onEventWithValue(String page, String action, String value) {
		onEvent(page, action, "value", value);
	}
}
