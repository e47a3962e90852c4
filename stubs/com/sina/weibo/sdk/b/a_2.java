// Stand-in for the Weibo SDK's exception class, named b.a_2 in the shrunk build the app used (the
// SDK can't be had here).
package com.sina.weibo.sdk.b;

public class a_2 extends RuntimeException {

	public a_2(String message) {
		super(message);
	}
}
