/*
 * Alipay sign-in in two steps. authorize runs AuthTask.authV2 on a new thread and posts its result
 * map to the main looper. There, onAuthResult parses the auth code and the Alipay user id into
 * fields. login then sends that pair as a request. authorize clears the released flag and release
 * sets it; the main thread checks it before using an answer.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.struct.RegisterInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.openplatform.OpenPlatformLogin;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.pdb.R;

import java.util.Map;

/**
 * Alipay login (type 23). authorize asks the Alipay client for an auth code (off the main
 * thread, as the SDK blocks); with the code, login logs in. A cancelled or failed authorization
 * is told with a toast. release stops a pending answer from being used.
 */
public class AlipayLoginer implements OpenPlatformLogin {

	private static final long serialVersionUID = 1L;
	private static final String TAG = AlipayLoginer.class.getSimpleName();
	public static final int PLATFORM_TYPE = 23;
	private static final String AUTH_INFO = "apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APP_ID"
			+ "&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT";

	private String alipayUserId;
	private String authCode;
	/**
	 * volatile because the posted runnable reads it while release may set it from another call.
	 */
	private transient volatile boolean released;

	public void authorize(final Activity activity) {
		released = false;
		// Created here so the answer is always delivered on the main thread, whichever thread
		// called authorize.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking SDK call, hence the dedicated thread; the UI is touched only in the
				// posted runnable.
				final Map<String, String> result = new AuthTask(activity).authV2(AUTH_INFO, true);
				main.post(new Runnable() {
					@Override
					public void run() {
						// An answer that arrives after release is dropped, so neither login nor a
						// toast follows.
						if (!released) {
							onAuthResult(activity, result);
						}
					}
				});
			}
		}, "alipay-auth").start();
	}

	private void onAuthResult(Context context, Map<String, String> result) {
		String status = result.get("resultStatus");
		Logger.debug(TAG, "auth resultStatus=" + status);
		// Only status "9000" is parsed. Any other status, and a 9000 result that yields no auth
		// code, falls through to a toast.
		if ("9000".equals(status)) {
			// result: key="value" pairs joined by '&', among them auth_code and user_id
			for (String pair : String.valueOf(result.get("result")).split("&")) {
				// String.valueOf turns a missing result into "null", which has no '=' and is
				// skipped below.
				int eq = pair.indexOf('=');
				// A pair with no '=' or with an empty key is skipped. Example: auth_code="A1"
				// gives key auth_code and, once quotes are removed, value A1.
				if (eq <= 0) {
					continue;
				}
				String value = pair.substring(eq + 1).replace("\"", "");
				if ("auth_code".equals(pair.substring(0, eq))) {
					authCode = value;
				} else if ("user_id".equals(pair.substring(0, eq))) {
					alipayUserId = value;
				}
			}
			if (!TextUtils.isEmpty(authCode)) {
				login();
				return;
			}
		}
		// "6001" gets the cancel message; every other outcome, including 9000 without a code, gets
		// the failure message.
		if ("6001".equals(status)) {
			CommonUtils.showToast(context, context.getString(R.string.kk_alipay_auth_cancel));
		} else {
			CommonUtils.showToast(context, context.getString(R.string.kk_alipay_auth_failed));
		}
	}

	/** Logs in with the Alipay user id and auth code; the result comes as a login event. */
	public void login() {
		// Without an auth code (authorize not finished or failed) no request is made.
		if (TextUtils.isEmpty(authCode)) {
			return;
		}
		HttpManager.getInstance().createPairRequest(PLATFORM_TYPE, alipayUserId, authCode);
	}

	/** The profile comes with the registration on the server side: the fetch succeeds at once. */
	@Override
	public void fetchUserInfo(Context context) {
		EventBus.getInstance().post(new NetEvent(301, 0L, -1, null, null, null));
	}

	@Override
	public void register(Context context) {
		RegisterInfo info = new RegisterInfo();
		// Only the settings' user id and token are sent; no Alipay profile field is included.
		info.userId = AppSettings.getInstance().getUserId();
		info.token = AppSettings.getInstance().getToken();
		HttpManager.getInstance().registerOpenPlatformUser(info);
	}

	@Override
	public void release() {
		// Only stops a posted answer from being used; the auth thread itself runs to its end.
		released = true;
	}

	@Override
	public int getPlatformType() {
		return PLATFORM_TYPE;
	}
}
