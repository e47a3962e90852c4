/*
 * Holds the live state, starting OFFLINE; every start or stop reports to the listener, with a flag
 * telling whether the state actually changed.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

/**
 * The room's live state (the actor live or not), told to the room (Listener) as it changes; start
 * puts the room live.
 */
public class LiveStateManager {

	public enum LiveState {
		LIVE, OFFLINE
	}

	public interface Listener {
		void onLiveStateChanged(LiveState state, boolean show);
	}

	private final Listener listener;
	private LiveState state = LiveState.OFFLINE;

	public LiveStateManager(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		setState(LiveState.LIVE);
	}

	public void stop() {
		setState(LiveState.OFFLINE);
	}

	private void setState(LiveState state) {
		// For example, calling start twice reports (LIVE, true) and then (LIVE, false), while
		// calling stop first reports (OFFLINE, false).
		boolean changed = this.state != state;
		this.state = state;
		// The listener is called without a null check, so it must be given.
		listener.onLiveStateChanged(state, changed);
	}

	public LiveState getState() {
		return state;
	}
}
