/*
 * Keeps listeners in insertion order under random keys and delivers every post through a
 * main-looper Handler. Events therefore reach listeners on the main thread, in registration order,
 * whatever thread posted them. The older names at the end all forward to register, unregister,
 * post and getInstance.
 */
package com.galmeto.kkcommon.event;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands each posted NetEvent to every registered listener, on the main thread.
 */
public class EventBus {

	public interface MessageListener {
		void onMsg(NetEvent event);
	}

	private static EventBus instance;

	private final Map<String, MessageListener> listeners = new LinkedHashMap<String, MessageListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	/** Returns the key to unregister with. */
	public synchronized String register(MessageListener listener) {
		// A fresh key per call, so registering the same listener twice gives two entries and two
		// deliveries per event.
		String key = UUID.randomUUID().toString();
		listeners.put(key, listener);
		return key;
	}

	public synchronized void unregister(String key) {
		// A null key is ignored, and an unknown key removes nothing.
		if (key != null) {
			listeners.remove(key);
		}
	}

	/** Delivered later on the main thread, to the listeners registered at that time. */
	public void post(final NetEvent event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MessageListener[] targets;
				synchronized (EventBus.this) {
					// The copy is taken under the lock, so listeners can register or unregister
					// during delivery; one added after the copy misses this event.
					targets = listeners.values().toArray(new MessageListener[0]);
				}
				for (MessageListener listener : targets) {
					listener.onMsg(event);
				}
			}
		});
	}

	/** The bus system events go through: the same bus as getInstance(). */
	public static EventBus getSystemEventBus() {
		return getInstance();
	}

	/** Same as register(listener). */
	public String setListener(MessageListener listener) {
		return register(listener);
	}

	/** Same as unregister(key). */
	public void unsetListener(String key) {
		unregister(key);
	}

	/** Same as post(event). */
	public void fireEvent(NetEvent event) {
		post(event);
	}
}
