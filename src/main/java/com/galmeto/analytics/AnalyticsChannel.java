package com.galmeto.analytics;

/**
 * How recorded events are delivered to the analytics server.
 */
public enum AnalyticsChannel {
	/** every event is sent as soon as it is recorded */
	constantly
}
