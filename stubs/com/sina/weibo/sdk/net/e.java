// Stand-in for the Weibo SDK's request listener, obfuscated to e (the SDK can't be had here):
// a(String) with the reply, a(b.a_2) with the error.
package com.sina.weibo.sdk.net;

public interface e {
	void a(com.sina.weibo.sdk.b.a_2 error);

	void a(String response);
}
