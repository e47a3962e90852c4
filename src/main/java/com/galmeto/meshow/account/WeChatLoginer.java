/*
 * Holds WeChat sign-in state between steps. The LoginUserInfo field carries the open id, access
 * token, nickname and token. login sends the open id and access token as a pair request, and
 * fetchUserInfo asks for the profile with the same two. register sends the nickname with the
 * settings' user id. release nulls the field, after which every method returns without a request.
 */
package com.galmeto.meshow.account;

import android.content.Context;

import com.galmeto.kkcommon.struct.RegisterInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.openplatform.OpenPlatformLogin;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.struct.LoginUserInfo;

/**
 * WeChat login (type 20). The login screen fills the user info from WeChat's token answer (event
 * 2108) and calls login; when the account is new, registration fetches the WeChat profile (event
 * 2109, handled by OpenPlatformRegiste, which hands it back through setUserInfo) and registers it.
 */
public class WeChatLoginer implements OpenPlatformLogin {

	private static final long serialVersionUID = 1L;
	private static final String TAG = WeChatLoginer.class.getSimpleName();
	public static final int PLATFORM_TYPE = 20;

	private LoginUserInfo userInfo;

	public WeChatLoginer() {
		userInfo = new LoginUserInfo();
	}

	public LoginUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(LoginUserInfo userInfo) {
		// May be given null, which has the same effect as release.
		this.userInfo = userInfo;
	}

	/** Logs in with the WeChat open id and access token; the result comes as a login event. */
	public void login() {
		if (userInfo == null) {
			return;
		}
		Logger.debug(TAG, "login openId=" + userInfo.openId);
		HttpManager.getInstance().createPairRequest(PLATFORM_TYPE, userInfo.openId, userInfo.accessToken);
	}

	/** Asks WeChat for the profile; the answer comes as event 2109. */
	@Override
	public void fetchUserInfo(Context context) {
		if (userInfo == null) {
			return;
		}
		HttpManager.getInstance().requestFollowUser(userInfo.accessToken, userInfo.openId);
	}

	@Override
	public void register(Context context) {
		if (userInfo == null) {
			return;
		}
		RegisterInfo info = new RegisterInfo();
		info.nickname = userInfo.nickname;
		info.userId = AppSettings.getInstance().getUserId();
		// The token in the WeChat info is preferred; the settings' token is the fallback when it
		// is null.
		info.token = userInfo.token != null ? userInfo.token : AppSettings.getInstance().getToken();
		HttpManager.getInstance().registerOpenPlatformUser(info);
	}

	@Override
	public void release() {
		userInfo = null;
	}

	@Override
	public int getPlatformType() {
		return PLATFORM_TYPE;
	}
}
