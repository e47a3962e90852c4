/*
 * Implements the Weibo entry of the open-platform login. login sends the saved Weibo uid and token
 * to the server as a pairing request, fetchUserInfo reports success at once, and register sends
 * the app's own saved user id and token. The class holds no state of its own and reads everything
 * it sends from AppSettings at call time, so the auth callback must have saved the values first.
 */
package com.galmeto.meshow.account;

import android.content.Context;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.struct.RegisterInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.openplatform.OpenPlatformLogin;
import com.galmeto.meshow.room.sns.HttpManager;

/**
 * Weibo login (type 2). The Weibo auth callback saves the uid and token in AppSettings and calls
 * onAuthSuccess, which logs in with them; when the account is new, registration registers it.
 */
public class WeiboLoginer implements OpenPlatformLogin {

	private static final long serialVersionUID = 1L;
	private static final String TAG = WeiboLoginer.class.getSimpleName();
	public static final int PLATFORM_TYPE = 2;

	/**
	 * Login starts as soon as Weibo auth succeeds, with no other step in between.
	 */
	public void onAuthSuccess() {
		login();
	}

	/** Logs in with the saved Weibo uid and token; the result comes as a login event. */
	public void login() {
		String uid = AppSettings.getInstance().getWeiboUid();
		Logger.debug(TAG, "login uid=" + uid);
		HttpManager.getInstance().createPairRequest(PLATFORM_TYPE, uid, AppSettings.getInstance().getWeiboToken());
	}

	/**
	 * The Weibo profile comes with the registration on the server side, so there is nothing to
	 * fetch here: the fetch succeeds at once (event 301 with result 0).
	 */
	@Override
	public void fetchUserInfo(Context context) {
		EventBus.getInstance().post(new NetEvent(301, 0L, -1, null, null, null));
	}

	@Override
	public void register(Context context) {
		RegisterInfo info = new RegisterInfo();
		// Registration sends the app's own user id and token, not the Weibo uid and token that
		// login used.
		info.userId = AppSettings.getInstance().getUserId();
		info.token = AppSettings.getInstance().getToken();
		HttpManager.getInstance().registerOpenPlatformUser(info);
	}

	/**
	 * Nothing to let go, since the class keeps no fields beyond its constants.
	 */
	@Override
	public void release() {
	}

	@Override
	public int getPlatformType() {
		return PLATFORM_TYPE;
	}
}
