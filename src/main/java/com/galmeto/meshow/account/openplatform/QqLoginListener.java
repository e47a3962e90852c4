/*
 * Handles the QQ SDK's sign-in callbacks in one of two modes, set by the constructor used: login,
 * through a QqOpenPlatformLogin, or share, through a ShareListener. A completed result is parsed
 * for openid, access_token and expires_in. The token is stored in AppSettings and in the shared
 * Tencent instance. Share mode then notifies the ShareListener and fires a type 10096 event. Login
 * mode shows a loading dialog and reports the login to the server.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.openplatform.share.ShareListener;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginListener implements IUiListener {

	private static final String tag = QqLoginListener.class.getSimpleName();
	private Context context;
	/**
	 * Set only by the login constructor; stays null in share mode.
	 */
	private QqOpenPlatformLogin listener;
	// 增加分享回调
	private ShareListener shareListener;
	private LoadingDialog loadingDialog;

	/**
	 * Rejects nulls up front, so the callbacks never need to check context or listener.
	 */
	public QqLoginListener(Context context, QqOpenPlatformLogin listener) {
		if (context == null || listener == null) {
			throw new NullPointerException("init fail.");
		}
		this.context = context;
		this.listener = listener;
	}

	public QqLoginListener(Context context, ShareListener listener) {
		if (context == null || listener == null) {
			throw new NullPointerException("init fail.");
		}
		this.context = context;
		this.shareListener = listener;
	}

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(context.getString(R.string.kk_logining));
		}
		loadingDialog.show();
	}

	/**
	 * Clearing the field means the next showLoading builds a fresh dialog; a dialog that is not
	 * showing is left alone.
	 */
	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onCancel() {
		Logger.debug(tag, "oncancel");
		dismissLoading();
	}

	@Override
	public void onComplete(Object arg0) {
		JSONObject qqtoken = (JSONObject) arg0;
		Logger.debug(tag, "oncomplete==" + (qqtoken != null));
		String openid = null;
		String accessToken = null;
		int expires = 0;
		String expiresStr = null;
		try {
			// Each key is optional; a missing one leaves its value null or 0.
			if (qqtoken.has("openid")) {
				openid = qqtoken.getString("openid");
			}
			if (qqtoken.has("access_token")) {
				accessToken = qqtoken.getString("access_token");
			}
			if (qqtoken.has("expires_in")) {
				try {
					// The raw string is kept for the Tencent SDK and the parsed int for
					// AppSettings. For example, "7776000" gives 7776000 for both, while "abc"
					// keeps "abc" with expires left at 0.
					expiresStr = qqtoken.getString("expires_in");
					expires = Integer.valueOf(qqtoken.getString("expires_in"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without an openid nothing is saved and no loading dialog is shown; only a toast appears.
		if (TextUtils.isEmpty(openid)) {
			CommonUtils.showToast(context, R.string.kk_login_qq_openid_failed);
		} else {
			AppSettings.getInstance().saveQqToken(openid, accessToken, expires);
			RoomNavigator.getTencent().setOpenId(openid);
			RoomNavigator.getTencent().setAccessToken(accessToken, expiresStr);
			if (shareListener != null) {
				shareListener.onLoginComplete(context);
				EventBus.getSystemEventBus().fireEvent(new NetEvent(10096, 0L, -1, null, null, null));
			} else {
				// The dialog opened here is closed only by onCancel or onError in this class.
				showLoading();
				listener.reportLogin();
			}

		}
	}

	@Override
	public void onError(UiError arg0) {
		Logger.error(tag, "onError==" + arg0.errorCode);
		Logger.error(tag, "onError==" + arg0.errorDetail);
		Logger.error(tag, "onError==" + arg0.errorMessage);
		// Falls back to a fixed message when the SDK sends no error text.
		if (TextUtils.isEmpty(arg0.errorMessage)) {
			CommonUtils.showToast(context, R.string.kk_login_qq_server_error);
		} else {
			CommonUtils.showToast(context, arg0.errorMessage);
		}
		dismissLoading();
	}

}
