package com.galmeto.analytics;

import org.json.JSONObject;

/**
 * Reports an event that carries its own JSON (Constants' keys): it is recorded as an analytics
 * event of that name, the JSON under "event".
 */
public class EventReporter {

	public static void report(String name, JSONObject event) {
		Analytics.onEvent(name, "report", "event", String.valueOf(event));
	}
}
