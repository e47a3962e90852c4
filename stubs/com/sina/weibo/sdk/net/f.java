// Stand-in for the Weibo SDK's request parameters, obfuscated to f (the SDK can't be had here):
// made with the app key, a(key, value) adds one.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {
	private final String appKey;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public f(String appKey) {
		this.appKey = appKey;
	}

	public void a(String key, String value) {
		params.put(key, value);
	}

	@Override
	public String toString() {
		return appKey + " " + params;
	}
}
