// Stand-in for the Weibo SDK's exception class, obfuscated to f (the SDK can't be had here):
// a() is its message.
package com.sina.weibo.sdk.auth;

public class f extends RuntimeException {

	public f(String message) {
		super(message);
	}

	public String a() {
		return getMessage();
	}
}
