package com.galmeto.meshow.room;

/** The actor's stream as the room tells it: what the actor did with it. */
public class PushStatus {
	public enum Action {
		/** The actor stepped away; the stream waits. */
		LEAVE,
		/** The actor is back. */
		BACK,
		/** The live show ended. */
		END
	}
}
