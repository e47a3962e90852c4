// Stand-in for the Tencent QQ open SDK's UserInfo (the SDK can't be had here): the request for the
// QQ user's profile (nickname, gender, avatar). Without a valid QQ session the SDK answers with an
// error, and the stand-in can't reach QQ's servers either: the listener always hears an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/** The answer comes on the main thread, after this call returns. */
	public void getUserInfo(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		final String message = token != null && token.isSessionValid() ? "QQ server can't be reached"
				: "no valid QQ session";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, message, null));
			}
		});
	}
}
