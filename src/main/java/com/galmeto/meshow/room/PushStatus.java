/*
 * Holds the room's two push flags, read through isEnabled and getStatus, and a list of lucky-gift
 * wins that addLuckyWin appends to. Entry is an immutable record of one win whose three values are
 * final, built only through Entry.of.
 */
package com.galmeto.meshow.room;

/**
 * The room's push (broadcast) state as the room's panels follow it: what the actor did with the
 * stream (Action), whether the room pushes its own stream (enabled), and whether its panel shows
 * meanwhile (status). A room that is watched does not push.
 */
public class PushStatus {
	public enum Action {
		/** The actor stepped away; the stream waits. */
		LEAVE,
		/** The actor is back. */
		BACK,
		/** The live show ended. */
		END
	}

	private boolean enabled;
	private boolean status;

	public boolean isEnabled() {
		return enabled;
	}

	public boolean getStatus() {
		return status;
	}

	/** A lucky gift the actor won, as the push status list keeps it: the gift, hits and multiple. */
	public static class Entry {
		public final int giftId;
		public final int hitTimes;
		public final int multiple;

		/**
		 * Private, so entries can only be made through Entry.of.
		 */
		private Entry(int giftId, int hitTimes, int multiple) {
			this.giftId = giftId;
			this.hitTimes = hitTimes;
			this.multiple = multiple;
		}

		public static Entry of(com.galmeto.kkcommon.o.e.b_2 win) {
			return new Entry(win.c, win.d, win.g());
		}
	}

	/** The lucky gifts the actor won during this broadcast, in the order won. */
	private final java.util.ArrayList<Entry> luckyWins = new java.util.ArrayList<>();

	/**
	 * Wins are appended as given: duplicates are kept and nothing here removes or trims the list.
	 */
	public void addLuckyWin(Entry win) {
		luckyWins.add(win);
	}
}
