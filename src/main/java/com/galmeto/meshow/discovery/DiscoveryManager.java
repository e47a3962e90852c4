/*
 * Holds one process-wide list of news items behind a lazily made singleton. getInstance locks the
 * class and removeNews locks the instance.
 */
package com.galmeto.meshow.discovery;

import com.galmeto.kkcommon.struct.ServerConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The news (新鲜事) items the discovery pages show, kept while the app runs.
 */
public class DiscoveryManager {

    private static DiscoveryManager instance;

    private final List<ServerConfig> news = new ArrayList<ServerConfig>();

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            instance = new DiscoveryManager();
        }
        return instance;
    }

    /** Drops the item with this id, after it was deleted on the server. */
    public synchronized void removeNews(long newsId) {
        // The iterator's remove keeps the loop valid while it deletes, and every item with a
        // matching id goes, not just the first.
        Iterator<ServerConfig> it = news.iterator();
        while (it.hasNext()) {
            if (it.next().newsId == newsId) {
                it.remove();
            }
        }
    }
}
