/*
 * Offers a static install(Context) that does nothing, so calling it at startup has no effect.
 */
package com.galmeto.multidex.multidex;

import android.content.Context;

/**
 * Installs secondary dex files for the application.
 */
public class MultiDexInstaller {

	public static void install(Context context) {
		// Nothing to install here: the runtime loads all classes, there are no secondary dex files.
	}
}
