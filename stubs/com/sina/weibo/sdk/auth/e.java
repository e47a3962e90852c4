// Stand-in for the Weibo SDK's auth listener interface, obfuscated to e in the build the app used
// (the SDK can't be had here): a(c) on success with the token, a() on cancel, a(f) on error.
package com.sina.weibo.sdk.auth;

public interface e {
	void a(c token);

	void a();

	void a(f error);
}
