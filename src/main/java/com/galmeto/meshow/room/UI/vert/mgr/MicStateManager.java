/*
 * Holds the audio room's own-mic state, whether the mic may be used, and the seat position as
 * plain fields. Only setState tells the callback; the other setters, activateMic and release
 * change fields silently. The constructor keeps only the callback, leaving the context, view and
 * room listener unused.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomSnsListener;

/**
 * The user's own mic in the audio room: its state (0 the room takes users on the mic, 1 waiting
 * for it, 2 on it, 3 no mic), whether the mic can be used, and the seat it was given. Each change
 * of state is told to the room (onMicStateChanged).
 */
public class MicStateManager {

	private final AudioMicManager.AudioMicCallback callback;
	/**
	 * Starts at 3, no mic, until setState or release changes it.
	 */
	private int state = 3;
	private boolean micEnabled = true;
	/**
	 * -1 means no seat has been given yet.
	 */
	private int micPosition = -1;

	public MicStateManager(Context context, View view, RoomSnsListener roomListener, AudioMicManager.AudioMicCallback callback) {
		this.callback = callback;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		// The callback may be null; the state still changes.
		if (callback != null) {
			callback.onMicStateChanged(state);
		}
	}

	public boolean isMicEnabled() {
		return micEnabled;
	}

	public void setMicEnabled(boolean enabled) {
		micEnabled = enabled;
	}

	/** The user waiting for the mic may use it now. */
	public void activateMic() {
		micEnabled = true;
	}

	public void setMicPosition(int position) {
		micPosition = position;
	}

	public int getMicPosition() {
		return micPosition;
	}

	public void release() {
		// Puts the state back to 3 without calling onMicStateChanged, so the room is not told of
		// this change.
		state = 3;
	}
}
