package com.galmeto.analytics;

/**
 * Names used in analytics records: the keys of an event's JSON object, and the event type whose
 * data is sent as plain text.
 */
public class Constants {
	/** Event type of a record whose data is plain text (a crash log), sent as a string. */
	public static final String RAW_EVENT_TYPE = "raw";
	/** Key under which a sent record carries the time it was stored (epoch ms). */
	public static final String TIME_STAMP_KEY = "timeStamp";

	public static final String KEY_EVENT = "event";
	public static final String KEY_VERSION = "version";
	public static final String KEY_TYPE = "type";
	public static final String KEY_TIME = "time";
	public static final String KEY_ID = "id";
	public static final String KEY_EXT = "ext";
	public static final String KEY_DATA = "data";
	public static final String KEY_DESC = "desc";
}
