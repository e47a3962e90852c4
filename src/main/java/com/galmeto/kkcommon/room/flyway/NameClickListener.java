/*
 * Declares the callback for a tapped name and a wrapper that forwards it, so a holder can pass its
 * listener on without checking for null.
 */
package com.galmeto.kkcommon.room.flyway;

import com.galmeto.kkcommon.struct.RankUser;

/** Hears a tap on a user's name or avatar in a line of the room. */
public interface NameClickListener {
	void onNameClick(RankUser user);

	/** Passes a tap on to a listener that may be missing. */
	class Wrapper implements NameClickListener {
		private final NameClickListener listener;

		public Wrapper(NameClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onNameClick(RankUser user) {
			// A null listener turns the tap into a no-op instead of a NullPointerException.
			if (listener != null) {
				listener.onNameClick(user);
			}
		}
	}
}
