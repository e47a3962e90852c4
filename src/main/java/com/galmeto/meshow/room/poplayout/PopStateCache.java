/*
 * Stores popup state objects by string key in an LruMap created with size 100. getInstance hands
 * out one instance, taken from a nested holder class the first time it is called.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.util.cache.LruMap;

public class PopStateCache {
	static PopStateCache instance;
	public static PopStateCache getInstance() {
		if (instance == null)
			instance = InstanceHolder.instance;
		
		return instance;
	}
	LruMap<String, Object> cache = new LruMap<String, Object>(100);
	
	public void put(String key, Object value) {
		cache.put(key, value);
	}
	
	public Object get(String key) {
		return cache.get(key);
	}
	
	static class InstanceHolder {
		static PopStateCache instance = new PopStateCache();
	}
}
