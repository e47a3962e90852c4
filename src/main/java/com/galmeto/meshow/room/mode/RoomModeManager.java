/*
 * A lazily created singleton that keeps the last NetEvent of each tag in a map, where a newer
 * event replaces an older one. Access to the map goes through the instance lock, while getInstance
 * and release use the class lock. loadModes empties the map for a new session, and init keeps an
 * application context.
 */
package com.galmeto.meshow.room.mode;

import com.galmeto.kkcommon.event.NetEvent;

import java.util.HashMap;

/**
 * Keeps the latest result event of each kind that the room modes depend on (for example the
 * dynamic news count), so they are known before the event reaches the EventBus listeners.
 */
public class RoomModeManager {

	private static RoomModeManager instance;

	private final HashMap<Integer, NetEvent> latest = new HashMap<Integer, NetEvent>();

	private RoomModeManager() {
	}

	public static synchronized RoomModeManager getInstance() {
		if (instance == null) {
			instance = new RoomModeManager();
		}
		return instance;
	}

	/** Keeps the event as the latest one of its tag. */
	public synchronized void onEvent(NetEvent event) {
		if (event != null) {
			// A later event with the same tag overwrites the earlier one, and null events are
			// ignored.
			latest.put(event.getTag(), event);
		}
	}

	/** Forgets every kept event. */
	public synchronized void clear() {
		latest.clear();
	}

	/** Drops this manager; the next getInstance() starts a new, empty one. */
	public void release() {
		synchronized (RoomModeManager.class) {
			// Only the current instance clears the reference, so releasing an older instance never
			// drops a newer one.
			if (instance == this) {
				instance = null;
			}
		}
	}

	private android.content.Context context;

	/** Keeps the application context the modes are read with. */
	public synchronized void init(android.content.Context context) {
		// Falls back to the given context when it has no application context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The user's data is being loaded anew: the events kept for the former session are dropped, so
	 * the modes come from the results that arrive next.
	 */
	public synchronized void loadModes() {
		// Has the same effect on the map as clear; the stored context stays set.
		latest.clear();
	}
}
