/*
 * Keeps one process-wide list of receivers and fans each follow-state change out to all of them,
 * posting to each receiver's handler, or calling it directly when it has none.
 */
package com.galmeto.kkcommon.util;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the app's receivers (the room chat, say) of what happened elsewhere, each on its own
 * handler's thread: a follow state changed (remove: the user now follows, so what asks them to
 * follow goes; tag: the followed user's id).
 */
public class MessageDispatcher {

	public interface Receiver {
		/** The handler the receiver is told on; null: at once, on the caller's thread. */
		Handler getHandler();

		void onFanStateChanged(boolean remove, long tag);
	}

	private static final CopyOnWriteArrayList<Receiver> receivers = new CopyOnWriteArrayList<Receiver>();

	public static void register(Receiver receiver) {
		// addIfAbsent keeps one entry per receiver, so registering twice does not double the
		// calls.
		receivers.addIfAbsent(receiver);
	}

	public static void unregister(Receiver receiver) {
		receivers.remove(receiver);
	}

	public static void dispatchFanStateChanged(final boolean remove, final long tag) {
		// The copy-on-write list iterates over a snapshot, so a receiver may register or
		// unregister during a dispatch; one removed after its task was posted still gets that
		// call.
		for (final Receiver receiver : receivers) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					receiver.onFanStateChanged(remove, tag);
				}
			};
			Handler handler = receiver.getHandler();
			if (handler != null) {
				handler.post(task);
			} else {
				task.run();
			}
		}
	}
}
