// Stand-in for the Tencent QQ open SDK's Tencent (the SDK can't be had here). It keeps the app id
// and the QQ session (open id, access token and its expiry) it is given, but no QQ client is
// installed on this machine: login reports that to the listener as an error, as the SDK does when
// it can't reach QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	/** The code login reports when no QQ client is installed. */
	public static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return token;
	}

	/** True while an open id and an unexpired access token are held. */
	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	/** expiresIn is the token's lifetime in seconds, as QQ sends it. */
	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null, "0");
	}

	/**
	 * Would open QQ for the user to authorize the app. No QQ client is installed here, so the
	 * listener hears an error on the main thread, after this call returns, as it would from the
	 * SDK. Returns 0 as the SDK does once the request is started.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
				}
			});
		}
		return 0;
	}

	/**
	 * Hands the result of the SDK's own login activity to the listener. The stand-in starts no such
	 * activity, so there is never a result of its own to hand on: returns false (not handled).
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
