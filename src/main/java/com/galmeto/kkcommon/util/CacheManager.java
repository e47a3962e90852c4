/*
 * A process singleton that holds the application context and, after init, a folder under its cache
 * dir. release lets the next get build a fresh instance.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;

import java.io.File;

/**
 * Owns the app's cache directory, a named folder under the context's cache dir.
 */
public class CacheManager {

	private static CacheManager instance;

	private final Context context;
	private File cacheDir;

	private CacheManager(Context context) {
		// The application context is kept, so the singleton does not hold on to a screen.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager(context);
		}
		return instance;
	}

	/** Creates (if needed) the cache folder called name under the context's cache dir. */
	public void init(String name) {
		cacheDir = new File(context.getCacheDir(), name);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/** Same as getInstance(context). */
	public static CacheManager get(Context context) {
		return getInstance(context);
	}

	/** Drops this manager (a screen that used it is gone); the next get() makes a new one. */
	public void release() {
		synchronized (CacheManager.class) {
			// Only the current instance clears the slot, so releasing an older instance cannot
			// drop the one that replaced it.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
