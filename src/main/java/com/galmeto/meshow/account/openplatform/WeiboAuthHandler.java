/*
 * Receives the Weibo SDK's sign-in callbacks. If the result is non-null and its a() is true, it
 * saves b(), c() and the converted e() through saveWeiboToken and calls onAuthSuccess. A null or
 * failed result, or an error callback, shows a server error message instead.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;

import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.WeiboLoginer;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.pdb.R;
import com.sina.weibo.sdk.auth.e;

public class WeiboAuthHandler implements e {

	private static final String tag = WeiboAuthHandler.class.getSimpleName();
	private Context context;
	private WeiboLoginer listener;

	/**
	 * Rejects nulls so the callbacks can use context and listener directly.
	 */
	public WeiboAuthHandler(Context context, WeiboLoginer listener) {
		if (context == null || listener == null) {
			throw new NullPointerException("init fail.");
		}
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void a(com.sina.weibo.sdk.auth.c result) {
		if (result != null && result.a()) {
			String token = result.c();
			// e() is divided by 1000 and truncated; for example 7200500 becomes 7200.
			int expiresIn = (int) (result.e() / 1000);// 直接获取token过期时间
			String openid = result.b();
			// A failure to save is only printed, so onAuthSuccess still runs.
			try {
				AppSettings.getInstance().saveWeiboToken(openid, token, expiresIn);
			} catch (Exception e) {
				e.printStackTrace();
			}
			listener.onAuthSuccess();
		} else {
			RoomNavigator.showMessage(context, context.getString(R.string.kk_error_weibo_server));
		}
	}

	@Override
	public void a() {
		Logger.debug(tag, "Auth cancel");
	}

	@Override
	public void a(com.sina.weibo.sdk.auth.f arg0) {
		Logger.error(tag, "WeiboDialogError=" + arg0.a());
		RoomNavigator.showMessage(context, context.getString(R.string.kk_error_weibo_server));
	}

}
