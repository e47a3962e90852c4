package com.galmeto.kkcommon.util;

/**
 * Time helpers.
 */
public class TimeUtils {

	/** Supplies the current time, e.g. a server-corrected clock. */
	public interface TimeSource {
		long getTimeMillis();
	}
}
