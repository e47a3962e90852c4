/*
 * Builds request URLs in two ways. build appends platform, app and channel query parameters to a
 * given address. The entrance methods put the FuncTag and the client and session values into one
 * JSON object through params, add the request's own keys with put, and append the object's text to
 * the HTTP server address. Each getXxxUrl is a fixed FuncTag plus its own parameters.
 */
package com.galmeto.kkcommon.task;

import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.server.ServerUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the URLs of the app's HTTP requests.
 */
public class UrlBuilder {

	/** The address with the client's platform, app and channel appended as query parameters. */
	public static String build(String url) {
		// A null address gives null instead of a half-built string.
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(url);
		// The separator depends on the address: "/list" gains "?platform=...", while
		// "/list?page=2" gains "&platform=...".
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		sb.append("platform=").append(GlobalSettings.platformType);
		sb.append("&a=").append(GlobalSettings.appId);
		sb.append("&c=").append(AppConfig.getInstance().getChannelId());
		return sb.toString();
	}

	// Requests to the api entrance: one JSON parameter object naming the function (FuncTag, the
	// same number as the request's id) with the client and session values and the request's own.

	public static String getAccountInfoUrl() {
		return entrance(params(51030104));
	}

	public static String getAppConfigUrl() {
		return entrance(params(52050201));
	}

	public static String getUserRoomInfoUrl(int roomType, long userId) {
		// Starts from params so the FuncTag and session values are in place before the request's
		// own keys are added.
		JSONObject params = params(52050202);
		put(params, "roomType", roomType);
		put(params, "targetUserId", userId);
		return entrance(params);
	}

	public static String getAppSwitchUrl() {
		return entrance(params(52050203));
	}

	public static String getUserProfileUrl(long userId) {
		JSONObject params = params(52050204);
		put(params, "targetUserId", userId);
		return entrance(params);
	}

	public static String getRoomCatalogUrl(int tabId, String tabName) {
		JSONObject params = params(52050205);
		put(params, "tabId", tabId);
		put(params, "tabName", tabName);
		return entrance(params);
	}

	public static String getUserAssetUrl() {
		return entrance(params(52050209));
	}

	public static String getRoomBannerUrl(int type, String key) {
		JSONObject params = params(52050210);
		put(params, "type", type);
		put(params, "key", key);
		return entrance(params);
	}

	public static String getRoomPropsUrl(int type, String keyword) {
		JSONObject params = params(52050212);
		put(params, "type", type);
		put(params, "keyword", keyword);
		return entrance(params);
	}

	/** The client and session values every entrance request carries. */
	/** The request's parameter object: its FuncTag with the client and session values. */
	public static JSONObject params(int funcTag) {
		JSONObject params = new JSONObject();
		put(params, "FuncTag", funcTag);
		put(params, "a", GlobalSettings.platformType);
		// Integer.valueOf also throws NumberFormatException for a null channel id, so a missing
		// channel likewise leaves out "c" and only prints the stack trace.
		try {
			// A non-numeric channel id leaves out "c".
			put(params, "c", Integer.valueOf(AppConfig.getInstance().getChannelId()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		put(params, "platform", 2);
		long userId = AppConfig.getInstance().getUserId();
		// A logged-out user (id 0 or below) sends no userId key at all rather than sending 0.
		if (userId > 0) {
			put(params, "userId", userId);
		}
		String token = AppConfig.getInstance().getToken();
		// Likewise, a null or empty token leaves the key out.
		if (!TextUtils.isEmpty(token)) {
			put(params, "token", token);
		}
		// Always put, though a null uuid leaves the key out through put.
		put(params, "uuid", AppConfig.getInstance().getUuid());
		return params;
	}

	/** A null value leaves the key out. */
	public static void put(JSONObject params, String key, Object value) {
		try {
			// A failing put is only printed, so the request goes out without that key.
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String entrance(JSONObject params) {
		return ServerUrl.HTTP_SERVER.getUrl() + params.toString();
	}

	/** The api entrance for the FuncTag, with the request's own keys and values in pairs. */
	public static String entrance(int funcTag, Object... keyValues) {
		JSONObject params = params(funcTag);
		// Reads keys at even positions and values at odd ones. Keys must be Strings or the cast
		// throws ClassCastException, and an odd trailing key with no value is dropped. For
		// example, (51011102, "roomId", 7L) adds roomId 7 to the params of that FuncTag.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			put(params, (String) keyValues[i], keyValues[i + 1]);
		}
		return entrance(params);
	}

	// Resource lists of the download manager.

	public static String getAnimationListUrl() {
		return entrance(params(51050101));
	}

	public static String getLessonListUrl() {
		return entrance(params(51050102));
	}

	public static String getDanceItemListUrl() {
		return entrance(params(51050103));
	}

	public static String getDanceReadyUrl() {
		return entrance(params(51050104));
	}

	/** Settings of a room kind, named by its key (e.g. "newFriendRoomMakeFriend"). */
	public static String getFriendRoomUrl(String key) {
		JSONObject params = params(51050105);
		put(params, "key", key);
		return entrance(params);
	}

	// Room video addresses (IjkPlayerManager). The numbers are the requests' ids too.

	// FuncTag not known from the code
	public static final int PREVIEW_STREAM = 10003040;
	// FuncTag not known from the code
	public static final int ROOM_SOCKET = 10003041;
	// FuncTag not known from the code; the same free-flow video request as SnsUrlBuilder.getUni3GVideoUrl
	public static final int UNI3G_VIDEO = 10007014;

	/** A room's pull stream address, for the room type the screen shows. */
	public static String getPreviewStreamUrl(long roomId, int roomType) {
		JSONObject params = params(PREVIEW_STREAM);
		put(params, "roomId", roomId);
		put(params, "roomType", roomType);
		return entrance(params);
	}

	/** The delayed red packets of a room, with the server's time. */
	public static String getDelayRedPacketUrl(long roomId) {
		// Uses the pair form of entrance, which yields the same JSON as calling params and then
		// put.
		return entrance(51011102, "roomId", roomId);
	}

	/** The address of a room's message socket. */
	public static String getRoomSocketUrl(long roomId) {
		JSONObject params = params(ROOM_SOCKET);
		put(params, "roomId", roomId);
		return entrance(params);
	}

	/** The free-flow address of a stream, for the user of the carrier's plan; a null url is left out. */
	public static String getUni3gVideoUrl(long roomId, String videoLiveUrl, String videoProgramUrl) {
		JSONObject params = params(UNI3G_VIDEO);
		put(params, "roomId", roomId);
		// Read from AppConfig on every call, so the current wireless user id is sent; a null value
		// leaves uniUserId out.
		put(params, "uniUserId", AppConfig.getInstance().getWirelessUserId());
		put(params, "videoLiveUrl", videoLiveUrl);
		put(params, "videoProgramUrl", videoProgramUrl);
		return entrance(params);
	}
}
