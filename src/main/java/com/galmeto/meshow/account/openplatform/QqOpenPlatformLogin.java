/*
 * QQ version of OpenPlatformLogin. fetchUserInfo asks the QQ SDK for the profile through
 * RoomNavigator. The inner UserInfoListener copies nickname, gender and avatar into the shared
 * RegisterInfo and fires a type 301 event for success or failure. register sends that
 * RegisterInfo, with the stored app token, through HttpManager. Two other server calls, login and
 * reportLogin, read the open id, user id and tokens from AppSettings.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.struct.RegisterInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqOpenPlatformLogin implements OpenPlatformLogin {

	private static final long serialVersionUID = 1L;
	private final String tag = QqOpenPlatformLogin.class.getSimpleName();
	private final String nicknameKey = "nickname";
	private final String genderKey = "gender";
	private final String avatarKey = "figureurl_2";

	/**
	 * Non-static, so it writes straight into the enclosing object's userInfo and reuses its key
	 * constants.
	 */
	private class UserInfoListener implements IUiListener {

		private Context context;

		public UserInfoListener(Context context) {
			this.context = context;
		}

		@Override
		public void onComplete(Object arg0) {
			JSONObject qqUserInfo = (JSONObject) arg0;
			Logger.debug(tag, "oncomplete =" + qqUserInfo);
			try {
				// The nickname is required: without it the whole fetch counts as failed and no
				// later fields are read.
				if (qqUserInfo.has(nicknameKey)) {
					userInfo.nickname = qqUserInfo.getString(nicknameKey);
				} else {
					onUserInfoFailed(context);
					return;
				}
				if (qqUserInfo.has(genderKey)) {
					// Any gender text other than the localized "man" string sets 0; a match leaves
					// RegisterInfo's initial value.
					if (!context.getString(R.string.kk_sex_man).equals(qqUserInfo.getString(genderKey))) {
						userInfo.gender = 0;
					}
				}
				if (qqUserInfo.has(avatarKey)) {
					String avatar_qq = qqUserInfo.getString(avatarKey);
					userInfo.avatarUrl = avatar_qq;
				}
				userInfo.userId = AppSettings.getInstance().getUserId();
				Logger.debug(tag, "get userinfo success=>" + userInfo);
				EventBus.getSystemEventBus().fireEvent(new NetEvent(301, 0L, -1, null, null, null));
			} catch (Exception e) {
				e.printStackTrace();
				onUserInfoFailed(context);
			}
		}

		@Override
		public void onError(UiError arg0) {
			onUserInfoFailed(context);
		}

		@Override
		public void onCancel() {

		}

	}

	/**
	 * Filled by UserInfoListener and read by register; release sets it to null.
	 */
	private RegisterInfo userInfo;

	public QqOpenPlatformLogin() {
		userInfo = new RegisterInfo();
	}

	@Override
	public void fetchUserInfo(Context context) {
		Logger.debug(tag, "start get userinfo");
		RoomNavigator.requestQqUserInfo(context, new UserInfoListener(context));
	}

	private void onUserInfoFailed(Context context) {
		Logger.error(tag, "qq getuserinfo error");
		String message = "";
		// A null context yields an empty message rather than an exception.
		if (context != null) {
			message = context.getString(R.string.kk_init_failed);
		}
		EventBus.getSystemEventBus().fireEvent(
				new NetEvent(301, -1L, 0, message, null, null));
	}

	@Override
	public void register(Context context) {

		// An empty nickname means no profile has been fetched yet, so this fetches first. The 301
		// success event then leads the registering screen to call register again.
		if (TextUtils.isEmpty(userInfo.nickname)) {
			fetchUserInfo(context);
			return;
		}
		Logger.debug(tag, "==>registe");
		// The token is read at send time, so it reflects AppSettings when register runs, not when
		// the profile was fetched.
		userInfo.token = AppSettings.getInstance().getToken();
		HttpManager.getInstance().registerOpenPlatformUser(userInfo);
	}

	/** Signs in to the server again with the QQ open id and token kept from the last QQ sign-in. */
	public void login() {
		HttpManager.getInstance().createPairRequest(getPlatformType(), AppSettings.getInstance().getOpenId(),
				AppSettings.getInstance().getOpenToken());
	}

	public void reportLogin() {
		// The literal 1 matches getPlatformType; QqLoginListener calls this after the QQ token is
		// saved.
		HttpManager.getInstance().reportOpenPlatformLogin(1, AppSettings.getInstance().getUserId(),
				AppSettings.getInstance().getToken());
	}

	@Override
	public int getPlatformType() {
		return 1;
	}

	@Override
	public void release() {
		userInfo = null;
	}
}
