/*
 * Holds only the listener interface for mic and room events; an implementer has to supply every
 * method, including the ones it ignores.
 */
package com.galmeto.kkcommon.util;

import java.util.ArrayList;

/**
 * The events of a room's mic, as the room's state hub hands them to the room's managers that
 * listen (MicEventListener).
 */
public class MicEvents {

	public interface MicEventListener {
		void onNavigationShow();

		void onNavigationHide();

		void onKKLogin();

		void onKKLogout();

		void onFollow(boolean isFollowed, long uid);

		void onOffline();

		void onOnline();

		void onTemplateIdChange(int id);

		/** The room's mic mode (true: the actor takes users on the mic). */
		void onMicModeChanged(boolean isMicMode);

		/** Who is where on the mic: the big one, the seats in order, the hidden ones. */
		void onMicPositionChange(long fullScreen, ArrayList<Long> positions, ArrayList<Long> hidden);

		void onMicAllowed(String channelId);

		void onMicDisable(int forUserId);

		/** A user left the mic (or was taken off it), for the reason given. */
		void onMicRemoved(long forUserId, int reason);

		/** The room's mic was closed. */
		void onMicCutOff();

		void onMicDenyNoVip();

		void onMicAlreadyInMicLine(String userName);

		void onMutedLocalStream(long uId, int muted);
	}
}
