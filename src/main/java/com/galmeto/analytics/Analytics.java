package com.galmeto.analytics;

import android.content.Context;

import com.galmeto.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Static entry point of the analytics module: holds the upload url, the delivery channel and the
 * config, and whether the module is initialized. Events are stored by AnalyticsStore; then the
 * stored ones are posted to the upload url as one JSON array, on the store's worker thread, and
 * removed once the server has taken them. A send that fails keeps them for the next one.
 */
public class Analytics {

	private static boolean initialized = false;
	private static String serverUrl;
	private static Context context;
	private static AnalyticsChannel channel;
	private static String config;

	private static long userId;
	private static boolean firstLogin;

	private static AnalyticsStore store;
	/** A send is under way; events recorded meanwhile wait, so that the send removes only what it sent. */
	private static boolean sending;
	private static final List<String[]> waiting = new ArrayList<String[]>();
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

	public static boolean isInitialized() {
		return initialized;
	}

	public static void setServerUrl(String url) {
		serverUrl = url;
	}

	/** Opens the store; what an earlier run stored and did not send (a crash log) is sent first. */
	public static synchronized void init(Context ctx, AnalyticsChannel ch) {
		context = ctx;
		channel = ch;
		store = AnalyticsStore.getInstance(ctx);
		initialized = true;
		send();
	}

	public static void setConfig(String cfg) {
		config = cfg;
	}

	/** Stops reporting; init must be called again before events are reported. */
	public static void stop() {
		initialized = false;
	}

	/** Drops the context, channel and config, and leaves the module uninitialized. */
	public static void release() {
		initialized = false;
		context = null;
		channel = null;
		config = null;
	}

	/**
	 * Records an event of a page: the page id, the action id, then optional key/value pairs, stored
	 * as one JSON object with the signed-in user's id.
	 */
	/** An event about a user or a thing (its id). */
	public static void trackEvent(Context context, String page, String action, long id) {
		onEvent(page, action, "id", String.valueOf(id));
	}

	/** An event with a value (an id). */
	public static void trackEventWithValue(Context context, String page, String action, long value) {
		onEvent(page, action, "value", String.valueOf(value));
	}

	/** Same as onEvent(page, action, params): params are keys and values in pairs. */
	public static void onEventWithParams(String page, String action, String... params) {
		onEvent(page, action, params);
	}

	/** Same as onEvent(page, action). */
	public static void recordEvent(String page, String action) {
		onEvent(page, action);
	}

	public static void onEvent(String page, String action, String... params) {
		JSONObject event = new JSONObject();
		try {
			event.put("page", page);
			event.put("action", action);
			for (int i = 0; params != null && i + 1 < params.length; i += 2) {
				event.put(params[i], params[i + 1]);
			}
			if (userId > 0 && !event.has("userId")) {
				event.put("userId", userId);
			}
		} catch (JSONException e) {
			LogUtil.logDebug("Analytics", "bad event " + page + " " + action + ": " + e);
			return;
		}
		store(page, event.toString());
	}

	/**
	 * Same as onEvent(page, action); a record of RAW_EVENT_TYPE carries plain text instead (a crash
	 * log), which is sent as it is.
	 */
	public static void record(String page, String action) {
		if (Constants.RAW_EVENT_TYPE.equals(page)) {
			store(page, action);
		} else {
			onEvent(page, action);
		}
	}

	/**
	 * Stores an event and then sends what is stored; before init, or after stop, the event only
	 * goes to the log.
	 */
	private static synchronized void store(String eventType, String data) {
		store(eventType, data, channel != AnalyticsChannel.constantly);
	}

	/** A stream report (StreamReporter): its JSON as it is, under its event name. */
	public static void report(String eventType, JSONObject json) {
		store(eventType, json.toString());
	}

	/** Same as report, but sent at once whatever the channel. */
	public static void reportDirect(String eventType, JSONObject json) {
		store(eventType, json.toString(), false);
	}

	private static synchronized void store(String eventType, String data, boolean batched) {
		if (!initialized) {
			LogUtil.logDebug("Analytics", eventType + " " + data);
			return;
		}
		if (sending) {
			waiting.add(new String[] { eventType, data, String.valueOf(batched) });
			return;
		}
		// a constant channel sends each event at once; batched ones wait 20 s in the store
		store.insertEvent(new AnalyticsStore.InsertCallback() {
			@Override
			public void onInserted(long id) {
				send();
			}
		}, eventType, data, batched);
	}

	/**
	 * Posts the stored events that are due as one batch; once the server has taken it, the store
	 * drops the rows it read (the due ones among its 100 newest).
	 */
	private static synchronized void send() {
		if (sending || !initialized) {
			return;
		}
		sending = true;
		final String url = serverUrl;
		store.queryPendingAsync(new AnalyticsStore.PendingCallback() {
			@Override
			public void onResult(JSONArray batch) {
				if (batch.length() > 0 && post(url, batch)) {
					store.trimAsync(new AnalyticsStore.TrimCallback() {
						@Override
						public void onCleared() {
							sent();
						}
					});
				} else {
					sent();
				}
			}
		});
	}

	/** The send is over: the events that waited for it are stored now. */
	private static synchronized void sent() {
		sending = false;
		List<String[]> events = new ArrayList<String[]>(waiting);
		waiting.clear();
		for (String[] event : events) {
			store(event[0], event[1], Boolean.parseBoolean(event[2]));
		}
	}

	/** True when the server answered the batch with success. */
	private static boolean post(String url, JSONArray batch) {
		try {
			Request request = new Request.Builder().url(url)
					.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), batch.toString()))
					.build();
			Response response = client.newCall(request).execute();
			response.close();
			return response.isSuccessful();
		} catch (Exception e) {
			LogUtil.logDebug("Analytics", "send failed: " + e);
			return false;
		}
	}

	/** Same as onEvent(page, action). */
	public static void track(String page, String action) {
		onEvent(page, action);
	}

	/** Same as onEvent(page, action, params). */
	/** Same as trackWithParams. */
	public static void track(String page, String action, String[] params) {
		trackWithParams(page, action, params);
	}

	public static void trackWithParams(String page, String action, String[] params) {
		onEvent(page, action, params);
	}

	/** Same as onEvent(context, page, action). */
	public static void trackEvent(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** An event about a room (roomId) with one more key and value. */
	public static void trackEvent(Context context, String page, String action, long roomId, String key, String value) {
		onEvent(page, action, "roomId", String.valueOf(roomId), key, value);
	}

	/** Same as trackEvent(context, page, action). */
	public static void logEvent(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** Same as trackEvent(context, page, action, roomId, key, value). */
	public static void logEvent(Context context, String page, String action, long roomId, String key, String value) {
		trackEvent(context, page, action, roomId, key, value);
	}

	/** An event about a user. */
	public static void trackUserEvent(Context context, String page, String action, long userId) {
		onEvent(page, action, "userId", String.valueOf(userId));
	}

	/** An event with the place of the user. */
	public static void trackLocation(String page, String action, double latitude, double longitude) {
		onEvent(page, action, "latitude", String.valueOf(latitude), "longitude", String.valueOf(longitude));
	}

	/** The user that later events belong to; firstTime marks the login that registered it. */
	public static void onLogin(long id, boolean firstTime) {
		userId = id;
		firstLogin = firstTime;
	}

	/** Same as onLogin. */
	public static void setUser(long id, boolean firstTime) {
		onLogin(id, firstTime);
	}

	/** The name events give a page: its id. */
	public static String getPageName(String pageId) {
		return pageId;
	}

	/** Same as onEvent(page, action); the context is not needed to record it. */
	public static void onEvent(Context context, String page, String action) {
		onEvent(page, action, new String[0]);
	}


	/** Same as onEvent(context, page, action). */
	/** Same as onEvent(page, action). */
	public static void sendEvent(String page, String action) {
		onEvent(page, action);
	}

	public static void sendEvent(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** Same as logRoomEvent(page, action, roomId, extra). */
	public static void sendEvent(String page, String action, long roomId, String extra) {
		logRoomEvent(page, action, roomId, extra);
	}


	/** Same as onEvent(context, page, action). */
	public static void report(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** Same as onEvent(context, page, action). */
	public static void onEventWithContext(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** Same as onEvent(page, action). */
	public static void reportEvent(String page, String action) {
		onEvent(page, action);
	}

	/** Same as onEvent(page, action, params). */
	public static void trackEvent(String page, String action, String... params) {
		onEvent(page, action, params);
	}

	/** A click on a page; same as onEvent(context, page, action). */
	public static void trackClick(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** An event that carries one value: onEvent(page, action, "value", value). */
	public static void onEventWithValue(String page, String action, String value) {
		onEvent(page, action, "value", value);
	}

	/** Same as onEvent(page, action, params). */
	public static void trackEventWithParams(String page, String action, String[] params) {
		onEvent(page, action, params);
	}

	/** Same as onEvent(context, page, action). */
	public static void track(Context context, String page, String action) {
		onEvent(context, page, action);
	}

	/** An event in a room: onEvent(page, action, "roomId", roomId), with extra as "extra" when given. */
	public static void logRoomEvent(String page, String action, long roomId, String extra) {
		if (extra == null) {
			onEvent(page, action, "roomId", String.valueOf(roomId));
		} else {
			onEvent(page, action, "roomId", String.valueOf(roomId), "extra", extra);
		}
	}

	/** Same as logRoomEvent. */
	public static void sendRoomEvent(String page, String action, long roomId, String extra) {
		logRoomEvent(page, action, roomId, extra);
	}

	/** An event about a user: onEvent(page, action, "userId", userId), with extra as "extra" when given. */
	public static void sendUserEvent(String page, String action, long userId, String extra) {
		if (extra == null) {
			onEvent(page, action, "userId", String.valueOf(userId));
		} else {
			onEvent(page, action, "userId", String.valueOf(userId), "extra", extra);
		}
	}

	/** An emotion picked in the room (its name; null: none). */
	public static void trackEmotion(String name) {
		onEvent("emotion", "select", "name", String.valueOf(name));
	}

	/** The broadcaster's beauty levels as they set them. */
	public static void recordSoftenLevel(int level) {
		onEvent("beauty", "soften", "level", String.valueOf(level));
	}

	public static void recordWhiteLevel(int level) {
		onEvent("beauty", "white", "level", String.valueOf(level));
	}

	public static void recordFaceLiftLevel(int level) {
		onEvent("beauty", "faceLift", "level", String.valueOf(level));
	}

	public static void recordBigEyeLevel(int level) {
		onEvent("beauty", "bigEye", "level", String.valueOf(level));
	}
}
