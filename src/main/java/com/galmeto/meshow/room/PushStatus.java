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
}
