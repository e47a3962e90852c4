// Stand-in for the Weibo SDK's SSO handler, obfuscated to auth.a.a_2 (the SDK can't be had here):
// a(e) starts authorization, a(int, int, Intent) takes the result of the Weibo client's activity.
// No Weibo client is installed here and the SDK's web page can't be opened, so the request ends
// as if the user cancelled it: the listener's a() runs on the main thread, after a(e) returns.
package com.sina.weibo.sdk.auth.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.e;

public class a_2 {
	private e listener;

	/**
	 * The activity is not kept. Nothing is started from it, so no result ever comes back to a(int,
	 * int, Intent).
	 */
	public a_2(Activity activity) {
	}

	public void a(e authListener) {
		listener = authListener;
		if (authListener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				e pending = listener;
				listener = null;
				if (pending != null) {
					pending.a();
				}
			}
		});
	}

	/** No Weibo activity was started, so no result here belongs to this handler. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
