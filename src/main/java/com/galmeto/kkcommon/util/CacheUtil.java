/*
 * One static call that empties ImageLoader's memory cache.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.util.image.ImageLoader;

/** The room chat's caches: clear lets go of the images its lines loaded. */
public class CacheUtil {
	public static void clear() {
		ImageLoader.getInstance().clearMemory();
	}
}
