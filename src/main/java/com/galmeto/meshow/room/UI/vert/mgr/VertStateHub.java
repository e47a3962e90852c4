/*
 * Singleton that holds the open room's mic state and passes mic events on to that room's
 * MicEventListener managers. attach must be called when a room opens: it swaps in the room and its
 * entry view and resets every flag, so no state carries over from one room to the next. The calls
 * that change mic mode or entry visibility end with refresh, which posts the entry's visibility
 * change to the view's thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.MicEvents;
import com.galmeto.meshow.room.UI.vert.VertRoomDispatcher;

import java.util.ArrayList;

/**
 * The open room's mic state, one for the app: the room's listener tells it the room server's mic
 * news, and it hands them to the room's managers that listen (MicEvents.MicEventListener); it
 * shows the room's mic entry while the user may ask for the mic.
 */
public class VertStateHub {
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static final VertStateHub instance = new VertStateHub();

	private VertRoomDispatcher room;
	private View micEntry;
	private boolean micMode;
	private boolean micBusy;
	private boolean entryVisible = true;
	private int micCount;

	public static VertStateHub getInstance() {
		return instance;
	}

	/** The room now open: its managers, and its mic entry (or null). */
	public void attach(VertRoomDispatcher room, View micEntry) {
		this.room = room;
		this.micEntry = micEntry;
		micMode = false;
		micBusy = false;
		entryVisible = true;
		micCount = 0;
	}

	private Iterable<MicEvents.MicEventListener> listeners() {
		// Before attach, and while room is null, events reach no one instead of failing.
		return room == null ? new ArrayList<MicEvents.MicEventListener>() : room.getManagers(MicEvents.MicEventListener.class);
	}

	public void onMicCountChanged(int count) {
		// Only stored; no listener is told of the new count.
		micCount = count;
	}

	public int getMicCount() {
		return micCount;
	}

	/** Whether the room takes users on the mic now. */
	public boolean isMicMode() {
		return micMode;
	}

	public void onMicModeChanged(boolean mode) {
		micMode = mode;
		for (MicEvents.MicEventListener l : listeners()) {
			l.onMicModeChanged(mode);
		}
		// refresh runs after the listeners, so the entry follows the new mode.
		refresh();
	}

	public void onMicListChanged(long duration, ArrayList<Long> speakers, ArrayList<Long> audience) {
		for (MicEvents.MicEventListener l : listeners()) {
			l.onMicPositionChange(duration, speakers, audience);
		}
	}

	public void onMicMessage(String barrageMsg) {
		// Mic messages show as a toast, the same way as notices.
		onMicNotice(barrageMsg);
	}

	public void onMicTypeChanged(int type) {
		for (MicEvents.MicEventListener l : listeners()) {
			l.onTemplateIdChange(type);
		}
	}

	public void onUserOffMic(long userId, int onlineType) {
		for (MicEvents.MicEventListener l : listeners()) {
			l.onMicRemoved(userId, onlineType);
		}
	}

	public void onMicClosed() {
		// Closing the mic ends mic mode, so the entry hides once refresh runs.
		micMode = false;
		for (MicEvents.MicEventListener l : listeners()) {
			l.onMicCutOff();
		}
		refresh();
	}

	public void onMicNotice(String message) {
		// Needs the entry view for its context: with no entry attached, or a null or empty
		// message, nothing shows.
		if (micEntry != null && message != null && message.length() > 0) {
			CommonUtils.showToast(micEntry.getContext(), message);
		}
	}

	public void onMicStateChanged(long userId, int onlineType) {
		for (MicEvents.MicEventListener l : listeners()) {
			l.onMutedLocalStream(userId, onlineType);
		}
	}

	public void setMicEntryVisible(boolean visible) {
		entryVisible = visible;
		refresh();
	}

	public void setMicBusy(boolean busy) {
		// Does not call refresh; the busy flag has no effect on the entry's visibility.
		micBusy = busy;
	}

	public boolean isMicBusy() {
		return micBusy;
	}

	/**
	 * The entry shows while the room takes users on the mic and the user may ask. The room's
	 * listener calls in on the socket's thread, so the view is changed on its own (the UI) thread.
	 */
	public void refresh() {
		// Copied to a local so the posted task changes this entry even if attach swaps micEntry
		// first; the flags, however, are read when the task runs.
		final View entry = micEntry;
		if (entry != null) {
			entry.post(new Runnable() {
				@Override
				public void run() {
					// Example: micMode true with entryVisible false gives GONE; only both true
					// give VISIBLE.
					entry.setVisibility(micMode && entryVisible ? View.VISIBLE : View.GONE);
				}
			});
		}
	}
}
