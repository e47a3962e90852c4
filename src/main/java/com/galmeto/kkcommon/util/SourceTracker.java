/*
 * Keeps one shared pair of entry values; both stay as set until the next setSource overwrites them
 * together.
 */
package com.galmeto.kkcommon.util;

/**
 * Where the user came into the room from: the entry (enterFrom, as the opening screen names it)
 * and a numeric source (from, 0 when none). The room sets them when it opens; the enter-room
 * message carries them.
 */
public class SourceTracker {
	private static final SourceTracker instance = new SourceTracker();

	/**
	 * Null, with from at 0, until the first setSource.
	 */
	private String enterFrom;
	private int from;

	public static SourceTracker getInstance() {
		return instance;
	}

	public String getEnterFrom() {
		return enterFrom;
	}

	public int getFrom() {
		return from;
	}

	/** The entry of the room being opened; a room opened without one has none. */
	public void setSource(String enterFrom, int from) {
		this.enterFrom = enterFrom;
		this.from = from;
	}
}
