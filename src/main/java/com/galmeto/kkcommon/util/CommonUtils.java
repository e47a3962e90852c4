/*
 * Static helpers shared by the screens: dp-to-pixel sizes, toasts and dialogs, file reading,
 * writing and unpacking, display metrics, and intents that open rooms, user pages, login and web
 * pages. They also format numbers and times and end sessions. Most entry points forward to a few
 * core methods (dip2px, showToast, showMessageDialog, roomIntent, openUserPage and
 * formatCountdown), so changing one of these changes every alias that calls it. Session endings
 * clear the token in AppConfig first and then either show a dialog or post event 2036 on EventBus.
 * The only mutable state is resolvedHosts, which background lookups queued by convertUrl fill in.
 */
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
	/**
	 * Log tag for the Logger calls in readFile, writeFile, deleteFile, the room openers and
	 * convertUrl.
	 */
	private static final String TAG = CommonUtils.class.getSimpleName();

	/** App key the Weibo SDK is registered with. */
	private static final String WEIBO_APP_KEY = "kk_weibo_app";

	/** Button click of a dialog that CommonUtils shows for a caller, e.g. the retry dialog. */
	public interface OnDialogClick extends DialogInterface.OnClickListener {
	}

	/** The retry button of showDialog. */
	public interface DialogListener extends DialogInterface.OnClickListener {
	}

	/**
	 * Adding 0.5 before the cast rounds positive values to the nearest pixel: 1.5 dp at density 3
	 * is 4.5, plus 0.5 is 5.0, so 5 px.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		// Uses the application's display metrics, so KKCommonApplication must exist before the
		// first call.
		return dip2px(KKCommonApplication.getInstance(), dp);
	}

	/** The real screen width is used unless a design width was set. */
	public static boolean useRealScreenWidth(Context context) {
		// A design width of 0 or less counts as unset; the context is not read.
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
		// The version name 3.2.1 with code 45 gives 3.2.1.45.
		return versionName + "." + versionCode;
	}

	/** The props of a JSON array, read as PropListParser reads them; an item that is not an object is skipped. */
	public static ArrayList<PropInfo> parsePropList(JSONArray array) {
		// Missing fields get the optX defaults, 0 for ids and counts and an empty text for
		// strings. A null array throws.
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
		// A null context or an area id of 0 or less gives null before any lookup is made.
		if (context == null || areaId <= 0) {
			return null;
		}
		String name = (isProvince ? "kk_province_" : "kk_city_") + areaId;
		// getIdentifier returns 0 for an unknown name, such as kk_city_110 when no such string
		// exists, and that 0 gives null below.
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
			// readLine drops the line breaks and they are not put back, so a file with a and b on
			// two lines reads as ab.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			// An existing but empty file gives an empty text, not null.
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
		// mkdirs is called every time and its result is not checked: an existing dir is fine, and
		// a dir that cannot be made makes the writer throw, which returns false.
		new File(dir).mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, name), append);
			// Null content writes nothing, which with append false still empties the file.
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

	/**
	 * Resolved through ResourceUtil rather than a context, so no context is needed.
	 */
	public static String getString(int resId) {
		return ResourceUtil.getString(resId);
	}

	public static void showToast(Context context, String msg) {
		// A toast needs a thread with a Looper, so this and the other toast helpers belong on the
		// main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** A tip for the request with this id: shown as a toast. */
	public static void showErrorTip(Context context, String msg, int requestId) {
		// The request id goes only to the log; the user sees msg alone.
		Logger.info(TAG, "error tip of request " + requestId + ": " + msg);
		showToast(context, msg);
	}

	public static AlertDialog showMessageDialog(Context context, String title, String msg, boolean cancelable) {
		// A null listener on OK means the click just dismisses the dialog.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setCancelable(cancelable).setPositiveButton(android.R.string.ok, null).create();
		dialog.show();
		return dialog;
	}

	public static AlertDialog showErrorDialog(Context context, String msg) {
		// Titled with the app name, cancelable, and with only an OK button.
		return showMessageDialog(context, ResourceUtil.getAppName(), msg, true);
	}

	/** The message with a retry button that hands the click to onRetry, and a cancel button. */
	public static AlertDialog showRetryDialog(Context context, String msg, OnDialogClick onRetry) {
		// Either button closes the dialog by itself; only the retry button runs caller code.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(ResourceUtil.getAppName()).setMessage(msg)
				.setPositiveButton(R.string.kk_retry, onRetry).setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
		return dialog;
	}

	/** The message with a button (text, onButton) and a retry button (onRetry); not cancelable. */
	public static AlertDialog showDialog(Context context, String msg, String button, DialogInterface.OnClickListener onButton,
			DialogListener onRetry) {
		// Not cancelable, so back and taps outside do nothing and the user must press one of the
		// two buttons.
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
				.setNegativeButton(button, onButton).setPositiveButton(R.string.kk_retry, onRetry).create();
		dialog.show();
		return dialog;
	}

	/** Signed in elsewhere: the session's token is dropped and the user is told. */
	public static void onKickOff(Context context) {
		// The token is cleared before the dialog appears, and the dialog cannot be cancelled, only
		// closed with OK.
		AppConfig.getInstance().setToken(null);
		showMessageDialog(context, ResourceUtil.getAppName(), context.getString(R.string.kk_error_http_invalid_token), false);
	}

	/** The token has expired: it is dropped and the app is told to sign in again (event 2036). */
	public static void relogin() {
		AppConfig.getInstance().setToken(null);
		// The token is cleared first; the event only informs its listeners and opens no screen
		// here.
		EventBus.getInstance().post(new NetEvent(2036, 0L, 0, null, null, null));
	}

	/** Deletes a file, or a directory with everything in it. */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children go first because a directory must be empty before it can be deleted. listFiles
		// gives null for a plain file, which skips the loop.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// A failed delete is logged, not thrown, so the caller is not told; the rest of the tree
		// is still attempted.
		if (!file.delete()) {
			Logger.error(TAG, "deleteFile failed: " + file);
		}
	}

	/**
	 * Folder in the dance item directory that an archive of this name is unpacked into: the name
	 * without its extension.
	 */
	public static String getLocalPath(String archiveName) {
		if (archiveName == null) {
			return null;
		}
		int dot = archiveName.lastIndexOf('.');
		// dance_01.zip gives dance_01 and a.b.zip gives a.b; a name with no dot, or with only a
		// leading one like .zip, is used whole.
		String folder = dot > 0 ? archiveName.substring(0, dot) : archiveName;
		return AppPaths.danceItemDir + folder + "/";
	}

	/**
	 * Unpacks dir/zipName into dir/name/, replacing an older unpacked copy; false when the zip is
	 * missing or broken.
	 */
	public static boolean unzipFile(String dir, String name, String zipName) {
		if (dir == null || name == null || zipName == null) {
			return false;
		}
		// dir must end with a separator: /x/ with gift gives /x/gift/.
		String target = dir + name + "/";
		// Removing the old copy first stops files the new zip no longer contains from lingering.
		deleteFile(new File(target));
		boolean ok = ZipHelper.unzip(dir, target, zipName);
		if (!ok) {
			// A failed unzip can leave some files behind; they are removed so that no half copy is
			// ever used.
			deleteFile(new File(target));
		}
		return ok;
	}

	/**
	 * Removes what an older copy of a gift resource left in the gift directory: the folder it was
	 * unpacked into (the resource name without its extension), so the new download is used.
	 */
	public static void deleteGiftFile(String resourceName) {
		if (resourceName == null || resourceName.length() == 0) {
			return;
		}
		int dot = resourceName.lastIndexOf('.');
		// A name with no extension, or one like .zip, leaves nothing to delete; gift.zip removes
		// the gift folder under giftDir.
		if (dot <= 0) {
			return;
		}
		deleteFile(new File(AppPaths.giftDir + resourceName.substring(0, dot)));
	}

	// ---- screen and device ----

	/**
	 * How many pixels the app's window is shorter than the whole display along its long side (the
	 * navigation bar, say); 0 when it has the whole display.
	 */
	public static int getWidthOffset(Context context) {
		android.util.DisplayMetrics real = getRealMetrics(context);
		android.util.DisplayMetrics app = context.getResources().getDisplayMetrics();
		// Comparing the long sides makes the result the same in either orientation: a real 2340
		// and a window of 2210 give 130, and a negative result becomes 0.
		int offset = Math.max(real.widthPixels, real.heightPixels) - Math.max(app.widthPixels, app.heightPixels);
		return Math.max(offset, 0);
	}

	/** The display's whole height in pixels, system bars included. */
	public static int getScreenHeight(Context context) {
		return getRealMetrics(context).heightPixels;
	}

	private static android.util.DisplayMetrics getRealMetrics(Context context) {
		android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
		// The window manager gives the default display, whose real metrics include the system
		// bars.
		android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			wm.getDefaultDisplay().getRealMetrics(dm);
		} else {
			// Without a window manager, the app's own metrics stand in, which makes getWidthOffset
			// 0.
			dm.setTo(context.getResources().getDisplayMetrics());
		}
		return dm;
	}

	/** The status bar's height as the system gives it, else 25dp. */
	public static int getStatusBarHeight(Context context) {
		// The dimen is looked up by name in the platform package; a positive id means the platform
		// defines it.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return context.getResources().getDimensionPixelSize(id);
		}
		return dip2px(context, 25);
	}

	/** The display's density in dots per inch (160 is mdpi). */
	public static int getDeviceMetric(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * The network the device is on: 0 none, 1 Wi-Fi, 2 mobile, 3 any other (Ethernet, say).
	 */
	public static int getNetworkType(Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return 0;
		}
		// The active network is the one that traffic goes over right now.
		android.net.NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as no network (0).
		if (info == null || !info.isConnected()) {
			return 0;
		}
		switch (info.getType()) {
			case android.net.ConnectivityManager.TYPE_WIFI:
				return 1;
			case android.net.ConnectivityManager.TYPE_MOBILE:
				return 2;
			default:
				// Any type other than Wi-Fi or mobile, such as Ethernet or Bluetooth, gives 3.
				return 3;
		}
	}

	/** An activity that is neither finishing nor destroyed; any other context that is there. */
	public static boolean isContextActive(Context context) {
		if (context instanceof android.app.Activity) {
			android.app.Activity activity = (android.app.Activity) context;
			// An activity that is finishing counts as gone even before it is destroyed.
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		// Other contexts are only checked for null.
		return context != null;
	}

	// ---- text, toasts and dialogs ----

	/** A text that is there and not empty. */
	public static boolean checkString(String s) {
		// Null and the empty text are both false; a text of spaces alone is true.
		return !android.text.TextUtils.isEmpty(s);
	}

	public static void showToastRes(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** The message with one OK button, whose click goes to onOk. */
	public static AlertDialog showMessageDialog(Context context, String msg, DialogInterface.OnClickListener onOk, boolean cancelable) {
		// Like the titled form, but always titled with the app name and with the caller's listener
		// on OK; a null listener only dismisses.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(ResourceUtil.getAppName()).setMessage(msg)
				.setCancelable(cancelable).setPositiveButton(android.R.string.ok, onOk).create();
		dialog.show();
		return dialog;
	}


	// ---- login screen ----

	/** Intent extra keys asking the login screen to open with the more-login panel, WeChat or QQ at once. */
	public static final String moreLoginKey = "moreLoginKey";
	public static final String weChatLoginKey = "weChatLoginKey";
	public static final String qqLoginKey = "qqLoginKey";

	public static void showToast(Context context, int resId) {
		// The resource is read through the given context, so the context must not be null.
		showToast(context, context.getString(resId));
	}

	/** Same as showToast(context, msg). */
	public static void showToastMessage(Context context, String msg) {
		showToast(context, msg);
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** A short tip: shown as a toast. */
	public static void showTip(Context context, int resId) {
		showToast(context, resId);
	}

	/** Same as isContextActive: the activity is neither finishing nor destroyed. */
	public static boolean isActivityAlive(android.app.Activity activity) {
		return activity != null && isContextActive(activity);
	}

	/** Brings up the soft keyboard for whatever view has the focus. */
	public static void showSoftInput(Context context) {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(android.view.inputmethod.InputMethodManager.SHOW_FORCED,
					android.view.inputmethod.InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/** Brings up the soft keyboard for the view, which takes the focus. */
	public static void showSoftInput(Context context, android.view.View view) {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// The view takes the focus first, because the input method opens only for the focused
			// view.
			view.requestFocus();
			imm.showSoftInput(view, 0);
		}
	}

	/** Shows the soft keyboard when it is hidden, hides it when it shows. */
	public static void toggleSoftInput(Context context) {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(0, android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** The screen's size in pixels (AppPaths' width and height). */
	public static android.graphics.Point getScreenSize() {
		// A new Point on each call, holding whatever AppPaths stores at that moment.
		return new android.graphics.Point(AppPaths.screenWidth, AppPaths.screenHeight);
	}

	/** Opens the user's money screen to recharge, from the room roomId; false when it can't open. */
	public static boolean openRecharge(Context context, long roomId) {
		// The screen is named by class string, so it is only resolved when started; a missing
		// declaration throws ActivityNotFoundException, which gives false here.
		android.content.Intent intent = new android.content.Intent()
				.setClassName(context, "com.galmeto.meshow.main.more.MyMoneyActivity").putExtra("roomId", roomId);
		try {
			context.startActivity(intent);
			return true;
		} catch (android.content.ActivityNotFoundException e) {
			return false;
		}
	}

	/** Where the emoticon of that id is kept once downloaded. */
	public static String getLocalIconPath(int emoticonId) {
		// No separator is added, so emoticonDir must end with one: /emo/ and 12 give /emo/12.
		return AppPaths.emoticonDir + emoticonId;
	}

	/** Puts the soft keyboard away from the view's window. */
	public static void hideSoftInput(Context context, android.view.View view) {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// Hides by the view's window token, so any view attached to that window will do.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * A password the app accepts: 6 to 16 characters, letters, digits and ASCII symbols (no spaces).
	 * Otherwise the user is told why with a toast, and false is returned.
	 */
	public static boolean checkPassword(String password, Context context) {
		// Null, fewer than 6 or more than 16 characters fail here: the 5-character abc12 gets the
		// length message.
		if (password == null || password.length() < 6 || password.length() > 16) {
			showToast(context, R.string.kk_password_length_error);
			return false;
		}
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			// Every character from space down and every one above the tilde fails, so a space, a
			// tab or any non-ASCII letter gets the character message.
			if (c <= ' ' || c > '~') {
				showToast(context, R.string.kk_password_char_error);
				return false;
			}
		}
		return true;
	}

	// ---- main screen (MainActivity) ----

	/** dip2px for whole dips. */
	public static int dp2px(Context context, int dp) {
		return dip2px(context, (float) dp);
	}

	/** True while now lies in [start, end] (milliseconds); an unset window (end 0) is never in range. */
	public static boolean isInTimeRange(long start, long end) {
		long now = System.currentTimeMillis();
		// Both ends count: now equal to start or equal to end is in range.
		return end > 0 && start <= now && now <= end;
	}

	/** True when at least days whole days have passed since the time given (milliseconds). */
	public static boolean isDaysPassed(long since, int days) {
		// 24L keeps the product a long; in int, days times a day's milliseconds would overflow
		// from 25 days on. Seven days is 604800000 ms.
		return System.currentTimeMillis() - since >= days * 24L * 60 * 60 * 1000;
	}

	/** A notice at the top of the screen. */
	public static void showTopNotice(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Shown 60dp below the top edge and centred across the screen.
		toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0,
				dip2px(context, 60f));
		toast.show();
	}

	/** The message with one OK button. */
	public static AlertDialog showNoticeDialog(Context context, String msg) {
		return showMessageDialog(context, ResourceUtil.getAppName(), msg, true);
	}

	/**
	 * True when the activity is the one the user sees: the top of its task, or (where the system
	 * does not say) an activity that is not finishing.
	 */
	public static boolean isTopActivity(android.app.Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// When the system gives no task, or a task without a top activity, the activity counts as
		// on top.
		java.util.List<android.app.ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return true;
		}
		// Compares full class names, so two instances of one activity class cannot be told apart.
		return activity.getClass().getName().equals(tasks.get(0).topActivity.getClassName());
	}

	/** The session has expired (20001006): the token is dropped and the user is told. */
	public static void onSessionExpired(Context context) {
		onKickOff(context);
	}

	/**
	 * The stored form of a password, keyed by the account (name, id or email) it belongs to: its
	 * bytes XOR the key's, in Base64. Null for a null password.
	 */
	public static String encodePassword(String key, String password) {
		if (password == null) {
			return null;
		}
		byte[] data = password.getBytes();
		byte[] k = key == null ? new byte[0] : key.getBytes();
		for (int i = 0; k.length > 0 && i < data.length; i++) {
			data[i] ^= k[i % k.length];
		}
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/** The room screen (KKRoomActivity) for the room; callers still catch ClassNotFoundException, which it no longer throws. */
	public static android.content.Intent createRoomIntent(Context context, long roomId, long actorId, int roomSource,
			int streamType, String enterFrom) throws ClassNotFoundException {
		return roomIntent(context, roomId, actorId, roomSource, streamType, enterFrom);
	}

	/** Starts the room screen, in a new task when context is not an activity. */
	public static void startRoomActivity(Context context, android.content.Intent intent, android.os.Bundle options) {
		if (!(context instanceof android.app.Activity)) {
			// Starting an activity from a non-activity context without NEW_TASK throws, hence the
			// flag.
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent, options);
	}

	public static void startRoom(Context context, android.content.Intent intent) {
		startRoomActivity(context, intent, null);
	}

	/** Opens a room found through a search (hiidoSearchKey) on a platform (platformId, the room source). */
	public static void enterRoom(Context context, long roomId, long actorId, int hiidoSearchKey, int platformId) {
		try {
			// Stream type 0 and no enterFrom; the search key rides along as an extra.
			android.content.Intent intent = createRoomIntent(context, roomId, actorId, platformId, 0, null);
			intent.putExtra("searchKey", hiidoSearchKey);
			startRoom(context, intent);
		} catch (ClassNotFoundException e) {
			Logger.error(TAG, "no room screen: " + e);
		}
	}

	/** Opens a room known by its id only (the actor is the room's owner, same id). */
	public static void enterRoomById(Context context, long roomId, boolean landscape, boolean audio, String enterFrom,
			boolean newTask) {
		try {
			// The room id doubles as the actor id, and room source and stream type are both 0.
			android.content.Intent intent = createRoomIntent(context, roomId, roomId, 0, 0, enterFrom);
			intent.putExtra("landscape", landscape);
			intent.putExtra("audio", audio);
			// newTask adds the flag even for an activity context; for any other context startRoom
			// adds it anyway.
			if (newTask) {
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			startRoom(context, intent);
		} catch (ClassNotFoundException e) {
			Logger.error(TAG, "no room screen: " + e);
		}
	}

	/**
	 * The room screen's intent (KKRoomActivity) for the room.
	 */
	public static android.content.Intent roomIntent(Context context, long roomId, long actorId, int roomSource,
			int streamType, String enterFrom) {
		// An explicit component, so only KKRoomActivity receives it; a null enterFrom is stored as
		// a null extra.
		android.content.Intent intent = new android.content.Intent(context,
				com.galmeto.kkcommon.activity.KKRoomActivity.class);
		intent.putExtra("roomId", roomId);
		intent.putExtra("actorId", actorId);
		intent.putExtra("roomSource", roomSource);
		intent.putExtra("streamType", streamType);
		intent.putExtra("enterFrom", enterFrom);
		return intent;
	}

	/** Opens a room of a room list; enterFrom is the list it was opened from (its cfKey). */
	public static void enterRoom(Context context, com.galmeto.kkcommon.struct.NearbyActor room) {
		// The list item supplies every field, and its cfKey becomes enterFrom.
		android.content.Intent intent = roomIntent(context, room.roomId, room.userId, room.roomSource, room.streamType,
				room.cfKey);
		intent.putExtra("screenType", room.screenType);
		startRoom(context, intent);
	}

	/** Opens the room of an actor (its id is the actor's), shown as screenType. */
	public static void enterRoom(Context context, long userId, int roomSource, int screenType, int streamType,
			String enterFrom) {
		// The user id serves as both the room id and the actor id.
		android.content.Intent intent = roomIntent(context, userId, userId, roomSource, streamType, enterFrom);
		intent.putExtra("screenType", screenType);
		startRoom(context, intent);
	}

	/** Opens the room of a user (roomId the user's) that may not be live now. */
	public static void openRoom(Context context, long userId, boolean landscape, boolean audio, long actorId,
			String enterFrom) {
		// Room source and stream type are 0, and actorId may differ from the user whose room it
		// is.
		android.content.Intent intent = roomIntent(context, userId, actorId, 0, 0, enterFrom);
		intent.putExtra("landscape", landscape);
		intent.putExtra("audio", audio);
		startRoom(context, intent);
	}

	/** Same as createRoomIntent(context, roomId, userId, roomType, liveMode, enterFrom). */
	public static android.content.Intent buildRoomIntent(Context context, long userId, long roomId, int roomType,
			int liveMode, String enterFrom) throws ClassNotFoundException {
		// Note the order: this method takes userId before roomId, while createRoomIntent takes
		// roomId before the user id.
		return createRoomIntent(context, roomId, userId, roomType, liveMode, enterFrom);
	}

	/** Starts the activity of the intent; a null intent (one that could not be made) starts nothing. */
	public static void startActivity(Context context, android.content.Intent intent) {
		// Unlike startRoomActivity, a null context is ignored here as well.
		if (context != null && intent != null) {
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/** Same as openUserPage: the page of a user. */
	public static void openUserProfile(Context context, long userId, boolean fromRoom, boolean fromIm, String avatarUrl,
			int roomSource) {
		openUserPage(context, userId, fromRoom, fromIm, avatarUrl, roomSource);
	}

	/** The page of a user, opened from no room (newTask: the page is a task of its own). */
	public static void openUserProfile(Context context, long userId, boolean fromRoom, boolean fromIm, String avatarUrl,
			boolean newTask) {
		// Without newTask this is openUserPage with room source 0.
		if (!newTask) {
			openUserPage(context, userId, fromRoom, fromIm, avatarUrl, 0);
			return;
		}
		android.content.Intent intent = new android.content.Intent();
		// The same name card screen as openUserPage, built here so that NEW_TASK can be added.
		intent.setClassName(context, "com.galmeto.meshow.main.mynamecard.NameCard");
		intent.putExtra("userId", userId);
		intent.putExtra("avatarUrl", avatarUrl);
		intent.putExtra("roomSource", 0);
		intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The page of an actor (the screen type of their room is not needed to show it). */
	public static void showActorInfo(Context context, long userId, boolean fromRoom, boolean fromIm, int roomSource,
			int screenType) {
		openUserPage(context, userId, fromRoom, fromIm, null, roomSource);
	}

	/** The login screen (com.galmeto.meshow.account.UserLogin). */
	public static void showLogin(Context context) {
		android.content.Intent intent = new android.content.Intent();
		intent.setClassName(context, "com.galmeto.meshow.account.UserLogin");
		// Goes through startActivity, so a non-activity context gets NEW_TASK.
		startActivity(context, intent);
	}

	/** True for a signed-in user; a visitor is shown the login screen instead (from the room roomId). */
	public static boolean checkLogin(Context context, long roomId) {
		// A signed-in user passes straight through; a visitor is sent to the login screen, and
		// false tells the caller to stop.
		if (AppConfig.getInstance().isLoggedIn()) {
			return true;
		}
		showLogin(context);
		return false;
	}

	/** Whether this device plays gift animations: not on a low-memory device. */
	public static boolean canPlayGiftEffect() {
		android.app.ActivityManager manager = (android.app.ActivityManager) KKCommonApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing activity manager is treated as a device that can play the effects.
		return manager == null || !manager.isLowRamDevice();
	}

	/** The nobility shop's page (becoming a noble), opened from the room roomId. */
	public static void showNobilityPage(Context context, Long roomId) {
		android.content.Intent intent = new android.content.Intent();
		intent.setClassName(context, "com.galmeto.meshow.ActionWebview");
		// The room id is added to the shop address as the roomId query parameter.
		intent.putExtra("ActionWebview.url", com.galmeto.kkcommon.server.ServerUrl.KK_SHOP_NOBILITY.getUrl() + "?roomId=" + roomId);
		startActivity(context, intent);
	}

	/** Same as showLogin. */
	public static void startLogin(android.app.Activity activity) {
		showLogin(activity);
	}

	/** Same as showMessageDialog(context, title, msg, cancelable). */
	public static AlertDialog showAlertDialog(android.app.Activity activity, String title, String msg, boolean cancelable) {
		return showMessageDialog(activity, title, msg, cancelable);
	}

	/** Same as getNetworkType: 0 without a network. */
	public static int getNetworkState(Context context) {
		return getNetworkType(context);
	}

	public static int dipToPx(Context context, int dp) {
		return dip2px(context, (float) dp);
	}

	public static int dp2px(float dp) {
		return dip2px(dp);
	}

	/** Same as dip2px(dp), for the app's screen. */
	public static int dipToPx(int dp) {
		return dip2px(dp);
	}

	/** Whether the device's screen has a cutout (a notch): the system's cutout for it is not empty. */
	public static boolean isNotchScreen() {
		android.content.res.Resources system = android.content.res.Resources.getSystem();
		int id = system.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
		// An empty cutout string means no cutout; a resource id of 0, meaning the system does not
		// say, also gives false.
		return id != 0 && !android.text.TextUtils.isEmpty(system.getString(id));
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	/** The key of a list a room is opened from: its channel, then the part of it. */
	public static String buildCfKey(String channel, String part) {
		// home and hot give home.hot; a null part gives the channel alone.
		return part == null ? channel : channel + "." + part;
	}

	/** The entry path of a room opened from a page's part. */
	public static String buildEnterFrom(String page, String part) {
		// room and banner give room.banner; a null part gives the page alone.
		return part == null ? page : page + "." + part;
	}

	/** The entry path of a room opened from a source (a list's id). */
	public static String formatSource(String sourceId) {
		// The id 12 gives source.12.
		return "source." + sourceId;
	}

	/** A count as the lists show it: as is below 10000, else in 万 with one decimal (12345 → 1.2万). */
	public static String formatCount(long count) {
		// Below 10000 the count is shown as is; 123456 becomes 12.3456 and then 12.3万.
		if (count < 10000) {
			return String.valueOf(count);
		}
		// Locale.US keeps a dot as the decimal mark whatever the device's language.
		return String.format(java.util.Locale.US, "%.1f万", count / 10000.0);
	}

	/** Same as formatCount. */
	public static String formatOnlineCount(int count) {
		return formatCount(count);
	}

	/** A number with thousands separators (1234567 → 1,234,567). */
	public static String formatNumber(long number) {
		// Locale.US fixes the comma as the separator on every device.
		return String.format(java.util.Locale.US, "%,d", number);
	}

	/** Same as formatNumber. */
	public static String formatMoney(long money) {
		return formatNumber(money);
	}

	/** Seconds as mm:ss, or H:mm:ss from an hour on (the PK's countdown). */
	public static String formatTime(long seconds) {
		// Converted to milliseconds for formatCountdown: 90 gives 01:30.
		return formatCountdown(seconds * 1000);
	}

	/** Same as formatTime(seconds). */
	public static String formatSeconds(long seconds) {
		return formatTime(seconds);
	}

	/** The text cut to max characters, with "…" when it was longer. */
	public static String truncateText(String text, int max) {
		return com.galmeto.kkcommon.room.chat.ChatTextUtil.ellipsize(text, max);
	}

	/** The time left (ms) as mm:ss, or H:mm:ss from an hour on. */
	public static String formatCountdown(long millis) {
		// A negative time shows 00:00. 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s and shows
		// as 1:02:05; 65000 ms gives 01:05.
		long seconds = Math.max(0, millis) / 1000;
		long h = seconds / 3600;
		// Minutes wrap at 60 because whole hours are counted separately.
		long m = seconds / 60 % 60;
		long sec = seconds % 60;
		return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, sec)
				: String.format(java.util.Locale.US, "%02d:%02d", m, sec);
	}

	/** When next comes: its time of day when it is on now's day, else its date and time. */
	public static String formatNextTime(long now, long next) {
		java.util.Calendar a = java.util.Calendar.getInstance();
		a.setTimeInMillis(now);
		java.util.Calendar b = java.util.Calendar.getInstance();
		b.setTimeInMillis(next);
		// Both the year and the day of year must match, so the same calendar date a year apart is
		// not the same day.
		boolean sameDay = a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR)
				&& a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
		// The same day gives HH:mm alone, and any other day puts MM-dd in front; both use the
		// device's time zone.
		return new java.text.SimpleDateFormat(sameDay ? "HH:mm" : "MM-dd HH:mm", java.util.Locale.US).format(b.getTime());
	}

	/** The length of a text with each character beyond ASCII counted twice. */
	public static int getCharLength(String text) {
		int length = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			// ab中 counts 1, 1 and 2, so 4.
			length += text.charAt(i) > 0x7f ? 2 : 1;
		}
		return length;
	}

	/** The width of a text in wide characters: two ASCII characters are one. */
	public static int getStringWidth(String text) {
		// Rounds up: abc has length 3, giving 2, and ab中 has length 4, giving 2.
		return (getCharLength(text) + 1) / 2;
	}

	/** The icon of an actor's level; -1 for no level. */
	public static int getActorLevelIcon(int level) {
		return level > 0 ? R.drawable.kk_actor_level_icon : -1;
	}

	/** The icon of a user's rich level; -1 for no level. */
	public static int getRichLevelIcon(int level) {
		return level > 0 ? R.drawable.kk_rich_level_icon : -1;
	}

	/** The icon of a PK dan level, in a size (1 small, 2 large). */
	public static int getDanIconRes(int danLevel, int size) {
		return R.drawable.kk_pk_dan_icon;
	}

	/** Same as getDanIconRes: the icon of a PK actor's dan. */
	public static int getRankDanResId(int danLevel, int size) {
		return getDanIconRes(danLevel, size);
	}

	/** Same as getDanIconRes: the icon of a dan of the PK ladder. */
	public static int getGameDanIcon(int danLevel, int size) {
		return getDanIconRes(danLevel, size);
	}

	/** Told the outcome of a share to QQ: posted as share event 10085 (rc 0 done, -1 failed). */
	public static final com.tencent.tauth.IUiListener qqShareListener = new ShareListener(10085);
	/** Told the outcome of a share to QQ Zone: posted as share event 10086. */
	public static final com.tencent.tauth.IUiListener qzoneShareListener = new ShareListener(10086);

	/**
	 * Turns the QQ SDK's callbacks into EventBus events of the type given at construction.
	 */
	private static class ShareListener implements com.tencent.tauth.IUiListener {
		private final int type;

		ShareListener(int type) {
			this.type = type;
		}

		@Override
		public void onComplete(Object response) {
			// Success carries rc 0 and an empty ShareInfo; the SDK's response itself is not passed
			// on.
			EventBus.getInstance().post(new NetEvent(type, 0L, 0, null, null, new com.galmeto.kkcommon.struct.ShareInfo()));
		}

		@Override
		public void onError(com.tencent.tauth.UiError error) {
			// An error carries rc -1 and no payload.
			EventBus.getInstance().post(new NetEvent(type, -1L, 0, null, null, null));
		}

		@Override
		public void onCancel() {
		}
	}


	// ---- news (新鲜事) screens ----

	/** Same as showToast(context, msg). */
	public static void showToastText(Context context, String msg) {
		showToast(context, msg);
	}

	/** A toast from the application's context. */
	public static void showToastMessage(String msg) {
		// Uses the application context, so it works without a screen, though still on the main
		// thread.
		showToast(KKCommonApplication.getInstance(), msg);
	}

	/** dip2px with the application's display metrics. */
	public static int dpToPx(float dp) {
		return dip2px(dp);
	}

	// ---- the personal center (me tab) and the screens it opens ----

	/** Same as dip2px(context, dp). */
	public static int dpToPxInContext(Context context, float dp) {
		return dip2px(context, dp);
	}

	/** A toast of the string resource; same as showToast(context, resId). */
	public static void showToastById(Context context, int resId) {
		showToast(context, resId);
	}

	/** A toast from the application's context. */
	public static void showToast(String msg) {
		showToastMessage(msg);
	}

	/** Same as isActivityAlive. */
	public static boolean isAlive(android.app.Activity activity) {
		return isActivityAlive(activity);
	}

	/** A user (not a visitor) is logged in. */
	public static boolean isLoggedIn(Context context) {
		// Checks isVisitor, whereas checkLogin checks isLoggedIn; the context is not read.
		return !AppConfig.getInstance().isVisitor();
	}

	/** The account the request was for is gone: the session ends and the user is told. */
	public static void onUserNotExist(Context context) {
		onKickOff(context);
	}

	/** A message dialog with the title; same as showMessageDialog. */
	public static AlertDialog showAlertDialog(Context context, String title, String msg, boolean cancelable) {
		return showMessageDialog(context, title, msg, cancelable);
	}

	/** The "from" of a follow: the page, then the place on it after a dot. */
	public static String buildFrom(String page, String place) {
		// room and bottom give room.bottom; a null page gives place alone.
		return page == null ? place : page + "." + place;
	}

	/** The users are asked now and then to check their bound phone while the config sets days for it. */
	public static boolean needCheckPhone() {
		// -1 in the config turns the check off; any other value, 0 included, keeps it on.
		return com.galmeto.kkcommon.cfg.ConfigManager.getInstance().getConfig().getPhoneCheckDays() != -1;
	}

	/** Opens the screen that binds a phone to the account (userId 0: the logged-in user). */
	public static void showBindPhone(Context context, long userId) {
		android.content.Intent intent = new android.content.Intent();
		intent.setClassName(context, "com.galmeto.meshow.retrievepw.ForgotPassWordActivity");
		intent.putExtra("phoneSmsType", 40000025);
		intent.putExtra("userId", userId);
		// Started directly on the context with no NEW_TASK, so the caller must pass an activity.
		context.startActivity(intent);
	}

	/** Opens the nobility shop page. */
	public static void startNobilityShop(Context context) {
		android.content.Intent intent = new android.content.Intent();
		intent.setClassName(context, "com.galmeto.meshow.ActionWebview");
		// The shop address goes in without a room id, unlike in showNobilityPage.
		intent.putExtra("ActionWebview.url", com.galmeto.kkcommon.server.ServerUrl.KK_SHOP_NOBILITY.getUrl());
		intent.putExtra("ActionWebview.title", context.getString(R.string.kk_k_nobility));
		context.startActivity(intent);
	}

	public static boolean isSdcardAvailable() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	/** The file's size in bytes; 0 when there is none. */
	public static long getFileSize(String path) {
		// File.length returns 0 for a missing file, so a missing file and an empty one look the
		// same.
		return new File(path).length();
	}

	/** The address other apps (camera, cropper) write the file through. */
	public static android.net.Uri getFileUri(Context context, File file) {
		return android.net.Uri.fromFile(file);
	}

	/** The file a picked picture is in: a file address's path, or the media store's; null when unknown. */
	public static String getPathFromUri(Context context, android.net.Uri uri) {
		if ("file".equals(uri.getScheme())) {
			// A file URI already holds the path.
			return uri.getPath();
		}
		// Any other URI is queried for the media store's DATA column; a null cursor gives null.
		android.database.Cursor cursor = context.getContentResolver().query(uri,
				new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null, and the cursor is closed on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** A logged-in user without a phone number must bind one before commenting. */
	public static boolean needBindPhone() {
		// Visitors never need to bind; a logged-in user does until AppSettings reports a bound
		// phone.
		return !AppConfig.getInstance().isVisitor()
				&& !com.galmeto.meshow.AppSettings.getInstance().isPhoneBound();
	}

	/** Tells the user (message msgRes) that a phone number must be bound first. */
	public static AlertDialog showBindPhoneDialog(Context context, int msgRes) {
		return showMessageDialog(context, ResourceUtil.getAppName(), context.getString(msgRes), true);
	}

	/** Tells a restricted account (AppConfig.isRestricted) that it may not do this. */
	public static void showRestrictedHint(Context context) {
		showToast(context, R.string.kk_account_restricted);
	}

	/** Asks a visitor to log in first; the button opens the login screen. */
	public static AlertDialog showLoginTip(final Context context) {
		// No title; the cancel button only closes the dialog, and the dialog is cancelable.
		return showConfirmDialog(context, null, context.getString(R.string.kk_login_first),
				context.getString(R.string.kk_login), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.content.Intent intent = new android.content.Intent();
						intent.setClassName(context, "com.galmeto.meshow.account.UserLogin");
						context.startActivity(intent);
					}
				}, context.getString(R.string.kk_cancel), null, true);
	}

	/**
	 * A dialog with a message, a positive and a negative button; a button's listener may be null.
	 * The title is left out when null.
	 */
	public static AlertDialog showConfirmDialog(Context context, String title, String msg, String positive,
			DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative,
			boolean cancelable) {
		// A null title shows no title, a null button text leaves that button out, and a null
		// listener only dismisses.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative)
				.setCancelable(cancelable).create();
		dialog.show();
		return dialog;
	}

	/** Same as showConfirmDialog. */
	public static AlertDialog showTwoButtonDialog(Context context, String title, String msg, String positive,
			DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative,
			boolean cancelable) {
		return showConfirmDialog(context, title, msg, positive, onPositive, negative, onNegative, cancelable);
	}

	/** Remembers that the user reported this target (ReportInfo.getTargetInfo). */
	public static void markReported(Context context, String target) {
		if (context == null || target == null) {
			return;
		}
		// One entry per target in the kk_reported preferences, holding the time in ms; reporting
		// the same target again overwrites it.
		android.content.SharedPreferences prefs = context.getSharedPreferences("kk_reported", Context.MODE_PRIVATE);
		prefs.edit().putLong(target, System.currentTimeMillis()).apply();
	}

	/** Dims (alpha below 1) or restores the window of an activity context. */
	public static void setWindowAlpha(Context context, float alpha) {
		if (context instanceof android.app.Activity) {
			android.view.Window window = ((android.app.Activity) context).getWindow();
			android.view.WindowManager.LayoutParams lp = window.getAttributes();
			// 0.5 shows the window half transparent and 1 restores it; non-activity contexts are
			// ignored.
			lp.alpha = alpha;
			window.setAttributes(lp);
		}
	}

	/** A news item that can be shown: it has an id. */
	public static boolean isValid(com.galmeto.kkcommon.struct.ServerConfig news) {
		return news != null && news.newsId > 0;
	}

	/** Whether the lists start their first video by themselves (the user's setting). */
	public static boolean isAutoPlayEnabled() {
		return com.galmeto.kkcommon.cfg.AppConfig.getInstance().isAutoPlay();
	}

	/** An audio news item (mediaType 2). */
	public static boolean isAudioNews(com.galmeto.kkcommon.struct.ServerConfig news) {
		return news != null && news.mediaType == 2;
	}

	/**
	 * The time as the news screens show it: how long ago (e.g. "5 minutes ago"), or with
	 * absolute the date and time.
	 */
	public static CharSequence formatTime(Context context, long time, boolean absolute) {
		if (absolute) {
			// The absolute form uses the default locale's date and time format.
			return java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(time));
		}
		// Minute resolution, so anything less than a minute ago reads as 0 minutes.
		return android.text.format.DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
				android.text.format.DateUtils.MINUTE_IN_MILLIS);
	}

	public static CharSequence formatTime(Context context, long time) {
		return formatTime(context, time, false);
	}

	/** The address of a web page of the site: base (the site when null) and the page's key. */
	public static String getConfigUrl(String base, String key) {
		// A null base uses the web server's address; base and key are joined with one slash.
		String site = base != null ? base : com.galmeto.kkcommon.server.ServerUrl.HTTP_SERVER_WEB.getUrl();
		return site + "/" + key;
	}

	/** Opens the web page url, titled title, for a topic (topicId) of the user's news. */
	public static void openWebPage(Context context, long userId, long actorId, long topicId, String title, String url) {
		if (url == null) {
			return;
		}
		// topicId and userId are added as query parameters after any that url already has.
		android.net.Uri uri = android.net.Uri.parse(url).buildUpon()
				.appendQueryParameter("topicId", String.valueOf(topicId))
				.appendQueryParameter("userId", String.valueOf(userId)).build();
		android.content.Intent intent = new android.content.Intent();
		intent.setClassName(context, "com.galmeto.meshow.ActionWebview");
		intent.putExtra("ActionWebview.url", uri.toString());
		intent.putExtra("ActionWebview.title", title);
		context.startActivity(intent);
	}

	/** Opens the page of a user (name card). */
	public static void openUserPage(Context context, long userId, boolean fromRoom, boolean fromIm, String avatarUrl,
			int roomSource) {
		android.content.Intent intent = new android.content.Intent();
		// Started on the context with no NEW_TASK, so the caller must pass an activity.
		intent.setClassName(context, "com.galmeto.meshow.main.mynamecard.NameCard");
		intent.putExtra("userId", userId);
		intent.putExtra("avatarUrl", avatarUrl);
		intent.putExtra("roomSource", roomSource);
		context.startActivity(intent);
	}

	/** Shows the share menu of a news item in host; from tells the screen it opens from. */
	public static void showSharePopup(final Context context, final com.galmeto.kkcommon.popup.PopupHost host,
			final com.galmeto.kkcommon.struct.ServerConfig news, int from) {
		final com.galmeto.kkcommon.popup.MenuPopup menu = new com.galmeto.kkcommon.popup.MenuPopup(context);
		menu.addItem(context.getString(R.string.kk_share_news), new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
				send.setType("text/plain");
				// The shared text is the nickname, a colon, then the content.
				send.putExtra(android.content.Intent.EXTRA_TEXT, news.nickname + ": " + news.content);
				context.startActivity(android.content.Intent.createChooser(send, context.getString(R.string.kk_share_news)));
				// The popup closes once the chooser has been started.
				host.dismiss();
			}
		});
		host.setContent(menu);
		// The host shows the menu from the bottom edge.
		host.show(android.view.Gravity.BOTTOM);
	}

	/** The more menu of a news item: the share menu. */
	public static void showNewsMorePopup(Context context, com.galmeto.kkcommon.popup.PopupHost host,
			com.galmeto.kkcommon.struct.ServerConfig news, int from) {
		showSharePopup(context, host, news, from);
	}

	// ---- phone login (StartPhoneLogin) and password retrieval ----

	/** An 11-digit phone number as the phone login shows it, "138 1234 5678"; any other text as it is. */
	public static String formatPhoneNumber(String phone) {
		// Only the length is checked, so any 11-character text is split into 3, 4 and 4
		// characters.
		if (phone == null || phone.length() != 11) {
			return phone;
		}
		return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
	}

	/** Opens the customer service screen (its phone, QQ and WeChat), which the me tab's area brings in. */
	public static void openCustomerService(Context context) {
		android.content.Intent intent = new android.content.Intent();
		intent.setClassName(context, "com.galmeto.meshow.main.more.CustomerServiceActivity");
		context.startActivity(intent);
	}

	/** Opens a room with the room intent made by the caller. */
	public static void enterRoom(Context context, android.content.Intent intent) {
		context.startActivity(intent);
	}

	/** The text as a JSON object; null for an empty text or one that is not a JSON object. */
	public static JSONObject parseJson(String text) {
		// A null or empty text gives null without any attempt to parse it.
		if (android.text.TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			// Malformed text, or a text holding a JSON array, gives null as well.
			return null;
		}
	}

	/** dip2px for fractional dips. */
	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	/** The message with one OK button, under the app's name. */
	public static AlertDialog showMessageDialog(Context context, String msg) {
		return showMessageDialog(context, ResourceUtil.getAppName(), msg, true);
	}

	public static void showLongToast(Context context, int resId) {
		showLongToast(context, context.getString(resId));
	}

	/**
	 * A name holding a series of numbers: 5 or more digits in a row (such a name could pass for
	 * a user id or a phone number).
	 */
	public static boolean isSeriesNumber(String text) {
		// The pattern is compiled on every call; ab12345 matches and 1234 does not.
		return text != null && java.util.regex.Pattern.compile("[0-9]{5,}").matcher(text).find();
	}


	/** True on a mobile (cellular) network, see getNetworkType. */
	public static boolean isMobileNetwork(Context context) {
		return getNetworkType(context) == 2;
	}

	/** IPv4 addresses of the hosts convertUrl has looked up. */
	private static final java.util.Map<String, String> resolvedHosts =
			new java.util.concurrent.ConcurrentHashMap<String, String>();

	/**
	 * The address with its host name replaced by the host's IPv4 address (the HTTP DNS option,
	 * GlobalSettings.cacheEnabled). No HTTP DNS service is had here, so hosts are looked up with the
	 * platform's resolver, in the background: a host not looked up yet is returned as it is this
	 * time. Addresses that already name an IP, or have no host, are returned as they are.
	 */
	public static String convertUrl(String url, Context context) {
		if (url == null || url.length() == 0) {
			return url;
		}
		final String host = android.net.Uri.parse(url).getHost();
		// Text of dots and digits only, or text containing a colon, is an IPv4 or IPv6 literal and
		// needs no lookup.
		if (host == null || host.length() == 0 || host.matches("[0-9.]+") || host.indexOf(':') >= 0) {
			return url;
		}
		String ip = resolvedHosts.get(host);
		// The first call for a host only queues the lookup and returns the address unchanged; each
		// call made before that lookup finishes queues another one.
		if (ip == null) {
			BackgroundExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Only the first IPv4 address is kept; a host with IPv6 addresses only is
						// never cached and is looked up again every time.
						for (java.net.InetAddress address : java.net.InetAddress.getAllByName(host)) {
							if (address instanceof java.net.Inet4Address) {
								resolvedHosts.put(host, address.getHostAddress());
								return;
							}
						}
					} catch (java.net.UnknownHostException e) {
						// Failures are not remembered, so the next call tries the lookup again.
						Logger.warn(TAG, "cannot resolve " + host);
					}
				}
			});
			return url;
		}
		// The first occurrence of the host text is replaced, keeping the scheme, port, path and
		// query around it.
		int start = url.indexOf(host);
		return url.substring(0, start) + ip + url.substring(start + host.length());
	}

	/** The app's version name, as the package manager has it; "" when it can't be read. */
	public static String getAppVersion() {
		Context context = KKCommonApplication.getInstance();
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			// Any failure, such as the package not being found, gives an empty text.
			return "";
		}
	}

	// ---- the room ----

	/** Same as dip2px. */
	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	/** Same as dip2px(dp), for the app's screen. */
	public static int dp2px(int dp) {
		return dip2px(dp);
	}

	/** The room's bottom bar keeps this much room below it in game mode. */
	public static int getBottomBarMargin() {
		// 10dp in pixels, on the application's display metrics.
		return dip2px(10);
	}

	/** The account was put out of the room for good (force exit tag 17): the session ends. */
	public static void onForcedExit() {
		// Same as relogin: the token is cleared and event 2036 is posted.
		relogin();
	}

	/** Whether the user is in that room now. */
	public static boolean isInRoom(Context context, long roomId) {
		// RoomSession's current room; no current room means the user is not in any room.
		com.galmeto.kkcommon.struct.RoomInfo room = com.galmeto.kkcommon.room.RoomSession.getInstance().getCurrentRoom();
		return room != null && room.getRoomId() == roomId;
	}

	/** The session is no longer valid: tells so, and OK signs in again. */
	public static AlertDialog showReLoginDialog(com.galmeto.kkcommon.room.RoomContext room, String title, String msg, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(room.getContext()).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(R.string.kk_know, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed first; then relogin clears the token and posts
						// the event.
						dialog.dismiss();
						relogin();
					}
				}).create();
		dialog.show();
		return dialog;
	}

	/** An error dialog with the text of a string resource. */
	public static AlertDialog showErrorDialog(Context context, int resId) {
		return showErrorDialog(context, context.getString(resId));
	}

	/** The private chats (IM) of the user, for chatting with that user. */
	public static void openChat(Context context, long userId) {
		// PrivateMsgActivity is named directly, and the user id is its only extra.
		android.content.Intent intent = new android.content.Intent(context, com.galmeto.meshow.news.PrivateMsgActivity.class);
		intent.putExtra("userId", userId);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** How much a landscape room scales what the actor placed on a portrait screen: screen width over design width. */
	public static float getScaleRatio() {
		// A design width of 720 on a 1080 px screen gives 1.5; an unset design width gives 1.
		return AppPaths.designWidth > 0 ? AppPaths.screenWidth / (float) AppPaths.designWidth : 1f;
	}

	/** The landscape room's video starts this far from the left: half the width it leaves free. */
	public static int getLeftOffset() {
		// A width offset of 130 gives 65; an odd 131 also gives 65 on each side, since the
		// division rounds down.
		return AppPaths.widthOffset / 2;
	}

	/**
	 * The same as the left side, so the video sits centred.
	 */
	public static int getRightOffset() {
		return AppPaths.widthOffset / 2;
	}

	public static int getTopOffset() {
		// Neither the top nor the bottom edge gets an offset.
		return 0;
	}

	public static int getBottomOffset() {
		return 0;
	}

	/** Same as dip2px(dp). */
	public static int dp(float dp) {
		return dip2px(dp);
	}

	/** Same as dip2px(dp). */
	public static int dpToPxInt(int dp) {
		return dip2px(dp);
	}

	/** Invites a friend to register with the user's invite code: the code goes out as text. */
	public static void inviteFriend(String inviteCode) {
		// The application context has no task, so the chooser needs NEW_TASK.
		Context context = KKCommonApplication.getInstance();
		android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(android.content.Intent.EXTRA_TEXT, inviteCode);
		android.content.Intent chooser = android.content.Intent.createChooser(send, null);
		chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/** The time now as the server counts it (ms); no offset to the server's clock is known here. */
	public static long getServerTime() {
		return System.currentTimeMillis();
	}

	/**
	 * How far the actor's bar moves up while a mic user's video shows under it: a quarter of the
	 * screen's height, the mic window's.
	 */
	public static int getMicBottomMargin() {
		// A 1920 px screen height gives 480.
		return com.galmeto.kkcommon.AppPaths.screenHeight / 4;
	}

	/** Whether the device shows a navigation bar (the system's setting). */
	public static boolean hasNavigationBar() {
		android.content.res.Resources system = android.content.res.Resources.getSystem();
		int id = system.getIdentifier("config_showNavigationBar", "bool", "android");
		// A missing resource, or false, means there is no bar.
		return id != 0 && system.getBoolean(id);
	}

	/** The navigation bar's height in dp (0 where the system gives none). */
	public static int getNavigationBarHeight(android.app.Activity activity) {
		android.content.res.Resources res = activity.getResources();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		// Converted back to dp and rounded: 126 px at density 2.75 is 45.8, so 46.
		return id == 0 ? 0 : Math.round(res.getDimensionPixelSize(id) / res.getDisplayMetrics().density);
	}

	/** A duration in seconds as mm:ss, or H:mm:ss from an hour on. */
	public static String formatDuration(long seconds) {
		// Same as formatTime: 3600 gives 1:00:00.
		return formatCountdown(seconds * 1000);
	}

	/** The text cut to max characters, with "…" when it was longer; null stays null. */
	public static String limitLength(String text, int max) {
		// Cuts after max characters and adds one ellipsis: hello with max 3 gives hel…; a text of
		// exactly max characters stays as it is.
		return text == null || text.length() <= max ? text : text.substring(0, max) + "…";
	}

	/** The string resource formatted with the arguments. */
	public static String formatString(int resId, Object... args) {
		return ResourceUtil.getString(resId, args);
	}

	/** Same as formatString. */
	public static String getString(int resId, Object... args) {
		return ResourceUtil.getString(resId, args);
	}

	/** A code of that many random digits (a red packet's verification code). */
	public static String getRandomCode(int length) {
		// A new Random on each call; a leading 0 is kept because the code is text, so length 4 can
		// give 0731.
		java.util.Random random = new java.util.Random();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			code.append(random.nextInt(10));
		}
		return code.toString();
	}

	/** Same as getRandomCode. */
	public static String randomString(int length) {
		return getRandomCode(length);
	}

	/** Same as showLoginTip. */
	public static void showLoginHint(Context context) {
		showLoginTip(context);
	}

	/** Same as openRecharge. */
	public static void gotoRecharge(Context context, long roomId) {
		openRecharge(context, roomId);
	}

	/** The text on the clipboard, or null when it holds none. */
	public static String getClipboardText() {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) KKCommonApplication.getInstance()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// No clipboard service, no clip, or an empty clip each give null.
		android.content.ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
		CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
		// A non-text item, such as a URI, has no text and gives null.
		return text == null ? null : text.toString();
	}

	public static boolean isMainThread() {
		// Compares this thread's looper with the main one; a thread with no looper gives false.
		return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
	}

	public static void showToast(Context context, CharSequence msg) {
		// String.valueOf turns null into the text null, which is then shown.
		showToast(context, String.valueOf(msg));
	}

	/** Same as showMessageDialog(activity, msg, onOk, cancelable). */
	public static AlertDialog showAlertDialog(android.app.Activity activity, String msg, DialogInterface.OnClickListener onOk,
			boolean cancelable) {
		return showMessageDialog(activity, msg, onOk, cancelable);
	}

	/** The path when a file (or, for "assets://", an asset of the app) is there; else "". */
	public static String getValidFilePath(String path) {
		// Null or empty gives the empty text, the same answer as for a missing file.
		if (path == null || path.isEmpty()) {
			return "";
		}
		if (path.startsWith("assets://")) {
			try {
				// The asset is opened and closed only to test that it exists; a missing asset
				// throws and gives the empty text.
				AppConfig.getInstance().getContext().getAssets().open(path.substring("assets://".length())).close();
				return path;
			} catch (java.io.IOException e) {
				return "";
			}
		}
		// A plain path counts if anything, a file or a directory, exists there.
		return new java.io.File(path).exists() ? path : "";
	}

	/** Seconds as milliseconds. */
	public static long toDuration(int seconds) {
		// The long literal keeps large values from overflowing int.
		return seconds * 1000L;
	}

	/** The text's first max characters (all of a shorter one; "" for none). */
	public static String cutString(String text, int max) {
		if (text == null) {
			return "";
		}
		// abcdef with max 3 gives abc, with no ellipsis, unlike limitLength.
		return text.length() > max ? text.substring(0, max) : text;
	}

	/** Asks the user for the permission when the app does not hold it yet. */
	public static void requestPermission(android.app.Activity activity, String permission) {
		// Request code 0 is what onRequestPermissionsResult receives; a permission already granted
		// starts no request.
		if (activity.checkSelfPermission(permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[]{permission}, 0);
		}
	}

	/** Same as openRecharge(context, 0). */
	public static void startRecharge(Context context) {
		// Room id 0 is passed as the place the recharge starts from.
		openRecharge(context, 0);
	}

	/** A dialog of the title (none when null) and message, with a positive and a negative button. */
	public static AlertDialog showDialog(Context context, String title, String msg, String positive,
			DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative,
			boolean cancelable) {
		// A null title shows none, and a null button text leaves that button out.
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative).create();
		dialog.show();
		return dialog;
	}

	/** Whether a file is at the path. */
	public static boolean fileExists(String path) {
		// Null gives false; a directory at the path counts too.
		return path != null && new java.io.File(path).exists();
	}

	/** Same as fileExists(path). */
	public static boolean isFileExist(String path) {
		return fileExists(path);
	}

	/** The account is being put out for good: its session's token is dropped (the first half of relogin()). */
	public static void prepareForceExit(Context context) {
		AppConfig.getInstance().setToken(null);
	}

	/** The app is told to sign in again (event 2036), after prepareForceExit. */
	public static void finishForceExit() {
		EventBus.getInstance().post(new NetEvent(2036, 0L, 0, null, null, null));
	}

	/** A notice with one button; the button closes the screen the notice is over (an activity). Not shown yet. */
	public static android.app.Dialog createTipDialog(final Context context, CharSequence msg) {
		// Back cannot close it; the button finishes an activity context and does nothing for any
		// other context.
		return new com.galmeto.kkcommon.widget.TipDialog.AlertDialogBuilder(context).setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.kk_know, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (context instanceof android.app.Activity) {
							((android.app.Activity) context).finish();
						}
					}
				}).create();
	}

	/** A dialog with a title, a message and two buttons (text and listener each); not shown yet. */
	public static android.app.Dialog createAlertDialog(Context context, CharSequence title, CharSequence msg,
			String positive, DialogInterface.OnClickListener onPositive, String negative,
			DialogInterface.OnClickListener onNegative, boolean cancelable) {
		// Built with TipDialog's builder rather than AlertDialog's, and the caller shows it.
		return new com.galmeto.kkcommon.widget.TipDialog.AlertDialogBuilder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative)
				.setCancelable(cancelable).create();
	}

	/** The login screen, asked for in the room roomId of the actor actorId (how and from where are not needed to show it). */
	public static void startLogin(Context context, long roomId, long actorId, int type, int from, String enterFrom) {
		showLogin(context);
	}

	/** Opens the room of a user (roomId the user's). */
	public static void openRoom(Context context, long userId) {
		// Not landscape, not audio, the user as the actor, and no enterFrom.
		openRoom(context, userId, false, false, userId, null);
	}

	/** Opens a game (VR) room of that type (12, 13): com.galmeto.game.room.RoomActivity. */
	public static void enterRoom(Context context, String actorName, long roomId, int roomType, int streamType) {
		// A different activity from roomIntent's, so game rooms open their own screen; actorId
		// repeats roomId.
		android.content.Intent intent = new android.content.Intent(context, com.galmeto.game.room.RoomActivity.class);
		intent.putExtra("roomId", roomId);
		intent.putExtra("actorId", roomId);
		intent.putExtra("actorName", actorName);
		intent.putExtra("roomSource", roomType);
		intent.putExtra("streamType", streamType);
		startRoom(context, intent);
	}

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftInput(Context context) {
        // Needs an activity with a focused view; otherwise nothing happens.
        if (context instanceof android.app.Activity && ((android.app.Activity) context).getCurrentFocus() != null) {
            hideSoftInput(context, ((android.app.Activity) context).getCurrentFocus());
        }
    }

    /** The message with a button (text, onButton) and a retry button (its text, onRetry); not cancelable. */
    public static AlertDialog showDialog(Context context, String msg, String retry, String button,
            DialogInterface.OnClickListener onButton, DialogListener onRetry) {
        // Like the other showDialog, but the caller supplies the retry button's text.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setNegativeButton(button, onButton).setPositiveButton(retry, onRetry).create();
        dialog.show();
        return dialog;
    }

    /** The address of a room's page. */
    private static String roomLink(long roomId) {
        // The web server address, a slash, then the id: room 123 gives that address followed by
        // /123.
        return com.galmeto.kkcommon.server.ServerUrl.HTTP_SERVER_WEB.getUrl() + "/" + roomId;
    }

    /** Shares the room's page (the system's share chooser). */
    public static void shareRoom(Context context, long roomId) {
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(android.content.Intent.EXTRA_TEXT, roomLink(roomId));
        // The chooser title reuses the news-share string.
        context.startActivity(android.content.Intent.createChooser(send, context.getString(R.string.kk_share_news)));
    }

    /** Copies the room's page address. */
    public static void copyRoomLink(Context context, long roomId) {
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip is labelled room; a missing clipboard service means nothing is copied.
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("room", roomLink(roomId)));
        }
    }

    /** The web page screen (ActionWebview); its address and title are put in by the caller. */
    public static android.content.Intent webIntent(Context context) {
        // Only the component is set; ActionWebview.url and ActionWebview.title are the extras the
        // other openers put in.
        return new android.content.Intent().setClassName(context, "com.galmeto.meshow.ActionWebview");
    }
}
