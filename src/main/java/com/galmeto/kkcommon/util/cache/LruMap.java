/*
 * A LinkedHashMap in access order that drops its eldest entry after any put that takes it past
 * maxSize.
 */
package com.galmeto.kkcommon.util.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most maxSize entries, dropping the least recently used one first.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;
    private final int maxSize;

    public LruMap(int maxSize) {
        // true selects access order, so a get moves the entry to the newest end: with maxSize 2,
        // put a, put b, get a, put c drops b.
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
