/*
 * Holds the punish info view and an active flag. reset hides the view and, only when active,
 * clears the flag and calls onPkEnd.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RankFetcher;

/**
 * The mic room's dance PK: its punishment info view, and whether a dance PK runs. Resetting it
 * ends a running one (the room is told onPkEnd) and hides the info.
 */
public class DancePkManager {

	/** What the dance PK tells the mic room. */
	public interface DancePkListener {
		void onPkStart();

		void onPkEnd();

		void onPunishStart();

		void onResetDance();

		void onUserProfile(long userId);

		void onUserCard(long userId);
	}

	private final View punishInfo;
	private final DancePkListener listener;
	private boolean active;

	public DancePkManager(Context context, View punishInfo, long roomId, RankFetcher room, DancePkListener listener) {
		this.punishInfo = punishInfo;
		this.listener = listener;
	}

	public boolean isActive() {
		return active;
	}

	public void reset() {
		if (punishInfo != null) {
			punishInfo.setVisibility(View.GONE);
		}
		// The flag is cleared before the call, so a reset from inside onPkEnd does not call it
		// again; the listener must be non-null here.
		if (active) {
			active = false;
			listener.onPkEnd();
		}
	}
}
