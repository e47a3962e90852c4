package com.galmeto.kkcommon.message;

import android.content.Context;

import com.galmeto.kkcommon.net.socket.SocketManager;
import com.galmeto.kkcommon.util.Logger;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The room's message socket: a WebSocket to the room server whose text frames go through the
 * in-thread to the listener, and whose outgoing messages go through the out-thread. On opening it
 * sends the room's first message (entering the room). A socket that can't be opened, or that the
 * server closes, is reported to the listener (onException, onEnd); closing it ourselves reports
 * nothing and drops what still arrives.
 */
public class MessageConnection implements MessageSender {
	private static final String TAG = "MessageConnection";

	public enum ConnectionState {
		CONNECTING, CONNECTED, CLOSED
	}

	private final MessageListenerImpl listener;
	private final InMessageThread inThread;
	private final OutMessageThread outThread;
	/** Sends run off the caller's thread, one at a time, in order. */
	private final ExecutorService sendQueue = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "MessageOut");
			thread.setDaemon(true);
			return thread;
		}
	});
	private volatile ConnectionState state = ConnectionState.CLOSED;
	private WebSocketClient client;

	public MessageConnection(Context context, MessageListenerImpl listener) {
		this.listener = listener;
		inThread = new InMessageThread(context, listener);
		outThread = new OutMessageThread(context, listener, this);
	}

	public InMessageThread getInThread() {
		return inThread;
	}

	public ConnectionState getState() {
		return state;
	}

	/** Opens the socket at url (ws://...); firstMessage is sent as soon as it is open. */
	public synchronized void connect(String url, final String firstMessage) {
		close();
		// a room that connects (again) may send, until the session ends (SocketManager)
		SocketManager.getInstance().setEnabled(true);
		final WebSocketClient socket;
		try {
			socket = new WebSocketClient(new URI(url)) {
				@Override
				public void onOpen(ServerHandshake handshake) {
					if (client != this) {
						return;
					}
					setState(ConnectionState.CONNECTED);
					sendMessage(firstMessage);
				}

				@Override
				public void onMessage(String message) {
					if (client == this) {
						try {
							inThread.handleMessage(message);
						} catch (RuntimeException e) {
							// one message that the room can't handle is dropped; the socket stays
							Logger.error(TAG, "message not handled: " + message + ": " + e);
						}
					}
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
					Logger.info(TAG, "closed " + code + " " + reason + " remote=" + remote);
					if (client == this && state == ConnectionState.CONNECTED) {
						setState(ConnectionState.CLOSED);
						listener.onEnd();
					}
				}

				@Override
				public void onError(Exception e) {
					Logger.error(TAG, "socket error " + e);
					if (client == this && state != ConnectionState.CLOSED) {
						setState(ConnectionState.CLOSED);
						listener.onException(e);
					}
				}
			};
		} catch (Exception e) {
			listener.onException(e);
			return;
		}
		client = socket;
		setState(ConnectionState.CONNECTING);
		socket.connect();
	}

	private void setState(ConnectionState state) {
		this.state = state;
		inThread.setConnectionState(state);
	}

	/** Queues a message for the out-thread; a null message is dropped there. */
	public void sendMessage(final String message) {
		sendQueue.execute(new Runnable() {
			@Override
			public void run() {
				outThread.handleMessage(message);
			}
		});
	}

	@Override
	public void send(String message) {
		WebSocketClient socket = client;
		if (socket == null || state != ConnectionState.CONNECTED) {
			throw new WebsocketNotConnectedException();
		}
		// nothing goes out once the session ended (SocketManager disabled)
		if (!SocketManager.getInstance().isEnabled()) {
			return;
		}
		socket.send(message);
	}

	/** Closes the socket; what arrives afterwards is dropped and nothing more is reported. */
	public synchronized void close() {
		WebSocketClient socket = client;
		client = null;
		setState(ConnectionState.CLOSED);
		if (socket != null) {
			socket.close();
		}
	}

	public boolean isOpen() {
		return state == ConnectionState.CONNECTED;
	}
}
