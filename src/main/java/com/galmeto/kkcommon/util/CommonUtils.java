package com.galmeto.kkcommon.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.struct.PropInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Common helpers: sizes, files, toasts and dialogs, and session errors.
 */
public class CommonUtils {
	private static final String TAG = CommonUtils.class.getSimpleName();

	/** App key the Weibo SDK is registered with. */
	private static final String WEIBO_APP_KEY = "kk_weibo_app";

	/** Button click of a dialog that CommonUtils shows for a caller, e.g. the retry dialog. */
	public interface OnDialogClick extends DialogInterface.OnClickListener {
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		return dip2px(KKCommonApplication.getInstance(), dp);
	}

	/** The real screen width is used unless a design width was set. */
	public static boolean useRealScreenWidth(Context context) {
		return AppPaths.designWidth <= 0;
	}

	public static String getWeiboAppKey() {
		return WEIBO_APP_KEY;
	}

	/** MD5 of the text, lower-case hex. */
	public static String hash(String text) {
		return Md5Util.md5(text);
	}

	/**
	 * The remembered form of an account login: the account, a '|', then the password in Base64,
	 * so the login form can be filled in again.
	 */
	public static String formatAccount(String account, String password) {
		String encoded = password == null ? ""
				: android.util.Base64.encodeToString(password.getBytes(), android.util.Base64.NO_WRAP);
		return account + "|" + encoded;
	}

	/** Keeps the user's phone number as the session's mobile number. */
	public static void savePhoneNumber(String phone) {
		AppConfig.getInstance().setMobileNumber(phone);
	}

	/** The version the server is told: the version name, a '.', then the version code. */
	public static String buildVersionString(String versionName, int versionCode) {
		return versionName + "." + versionCode;
	}

	/** The props of a JSON array, read as PropListParser reads them; an item that is not an object is skipped. */
	public static ArrayList<PropInfo> parsePropList(JSONArray array) {
		ArrayList<PropInfo> list = new ArrayList<PropInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				PropInfo prop = new PropInfo();
				prop.propId = json.optLong("propId");
				prop.name = json.optString("name");
				prop.unit = json.optString("unit");
				prop.count = json.optInt("count");
				prop.icon = json.optString("icon");
				list.add(prop);
			}
		}
		return list;
	}

	/**
	 * Name of a city (or, with isProvince, a province) from its area id, as the app's string
	 * resources kk_city_&lt;id&gt; / kk_province_&lt;id&gt; give it; null for an unknown id.
	 */
	public static String getCityName(Context context, int areaId, boolean isProvince) {
		if (context == null || areaId <= 0) {
			return null;
		}
		String name = (isProvince ? "kk_province_" : "kk_city_") + areaId;
		int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return resId == 0 ? null : context.getString(resId);
	}

	/** The whole file, or null when it can't be read. */
	public static String readFile(String dir, String name) {
		File file = new File(dir, name);
		if (!file.exists()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (IOException e) {
			Logger.error(TAG, "readFile " + e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Writes the text into dir/name, creating dir; returns false on failure. */
	public static boolean writeFile(String content, String dir, String name, boolean append) {
		new File(dir).mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, name), append);
			writer.write(content == null ? "" : content);
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "writeFile " + e);
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String getString(int resId) {
		return ResourceUtil.getString(resId);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** A tip for the request with this id: shown as a toast. */
	public static void showErrorTip(Context context, String msg, int requestId) {
		Logger.info(TAG, "error tip of request " + requestId + ": " + msg);
		showToast(context, msg);
	}

	public static AlertDialog showMessageDialog(Context context, String title, String msg, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setCancelable(cancelable).setPositiveButton(android.R.string.ok, null).create();
		dialog.show();
		return dialog;
	}

	public static AlertDialog showErrorDialog(Context context, String msg) {
		return showMessageDialog(context, ResourceUtil.getAppName(), msg, true);
	}

	/** The message with a retry button that hands the click to onRetry, and a cancel button. */
	public static AlertDialog showRetryDialog(Context context, String msg, OnDialogClick onRetry) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(ResourceUtil.getAppName()).setMessage(msg)
				.setPositiveButton(R.string.kk_retry, onRetry).setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
		return dialog;
	}

	/** Signed in elsewhere: the session's token is dropped and the user is told. */
	public static void onKickOff(Context context) {
		AppConfig.getInstance().setToken(null);
		showMessageDialog(context, ResourceUtil.getAppName(), context.getString(R.string.kk_error_http_invalid_token), false);
	}

	/** The token has expired: it is dropped and the app is told to sign in again (event 2036). */
	public static void relogin() {
		AppConfig.getInstance().setToken(null);
		EventBus.getInstance().post(new NetEvent(2036, 0L, 0, null, null, null));
	}
}
