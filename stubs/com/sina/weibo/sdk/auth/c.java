// Stand-in for the Weibo SDK's access token class, obfuscated to c (the SDK can't be had here):
// a() whether the token is usable, b() the user's uid, c() the token, e() its expiry time in ms.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class c {
	private final String uid;
	private final String token;
	private final long expiresTime;

	public c(String uid, String token, long expiresTime) {
		this.uid = uid;
		this.token = token;
		this.expiresTime = expiresTime;
	}

	public boolean a() {
		return !TextUtils.isEmpty(token) && expiresTime > 0;
	}

	public String b() {
		return uid;
	}

	public String c() {
		return token;
	}

	public long e() {
		return expiresTime;
	}
}
