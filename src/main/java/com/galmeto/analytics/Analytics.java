package com.galmeto.analytics;

import android.content.Context;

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
}
