// Stand-in for the videocache library's cache server (com.danikula.videocache), which is not
// served: it caches nothing and hands the player the address it is given. A local file (a path or
// a file: address that exists) counts as fully cached; the listeners of other addresses are kept
// and never told of any progress.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.galmeto.meshow.main.videoedit.CacheListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpProxyCacheServer {

    private final Map<CacheListener, String> listeners = new ConcurrentHashMap<CacheListener, String>();

    public HttpProxyCacheServer(Context context) {
    }

    /** The address to play: the one given. */
    public String getProxyUrl(String url) {
        return url;
    }

    public boolean isCached(String url) {
        String path = url != null && url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        // The library checks its cache folder for a downloaded copy; this checks only for an
        // existing local file.
        return path != null && new File(path).isFile();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.put(listener, url);
    }

    public void unregisterCacheListener(CacheListener listener) {
        listeners.remove(listener);
    }
}
