// Stand-in for the Weibo SDK's request runner, named net.a_2 in the shrunk build the app used.
// The Weibo API can't be reached from here, so each request reports to its listener that it
// failed, on the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

	public a_2(Context context) {
	}

	/**
	 * The params and the method are ignored and nothing is sent; only the url goes into the error.
	 */
	public void a(final String url, final f params, String method, final e listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(new com.sina.weibo.sdk.b.a_2("the Weibo API (" + url + ") can't be reached"));
			}
		});
	}
}
