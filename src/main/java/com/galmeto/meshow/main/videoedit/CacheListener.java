/*
 * A single callback type, given the cache file, its address and the percentage available.
 */
package com.galmeto.meshow.main.videoedit;

import java.io.File;

/**
 * Told how much of an address the cache server (HttpProxyCacheServer) holds in its file.
 */
public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
