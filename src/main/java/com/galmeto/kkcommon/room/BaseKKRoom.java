package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.activity.BaseFragmentActivity;
import com.galmeto.kkcommon.message.MessageConnection;
import com.galmeto.kkcommon.message.MessageHandler;
import com.galmeto.kkcommon.message.MessageListenerImpl;

/**
 * A room screen: it holds the room's message socket (MessageConnection) while it is open, sends
 * the room's actions on it, and closes it when the screen goes.
 */
public abstract class BaseKKRoom extends BaseFragmentActivity implements RoomController, RankFetcher {

	private MessageConnection connection;

	/**
	 * Opens the room's message socket at url, closing one that is open; firstMessage (entering the
	 * room) is sent once it is open. A listener that is also a MessageHandler sees each message
	 * first.
	 */
	public void connect(String url, MessageListenerImpl listener, String firstMessage) {
		disconnect();
		connection = new MessageConnection(this, listener);
		if (listener instanceof MessageHandler) {
			connection.getInThread().addHandler((MessageHandler) listener);
		}
		connection.connect(url, firstMessage);
	}

	/** Closes the room's message socket; nothing more arrives from it. */
	public void disconnect() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	public boolean isConnected() {
		return connection != null && connection.isOpen();
	}

	@Override
	public void sendAction(String message) {
		if (connection != null) {
			connection.sendMessage(message);
		}
	}

	@Override
	public void requestLogin() {
		com.galmeto.kkcommon.util.CommonUtils.showLoginTip(this);
	}

	@Override
	public String getEnterFrom() {
		return getIntent() == null ? null : getIntent().getStringExtra("enterFrom");
	}

	@Override
	protected void onDestroy() {
		disconnect();
		super.onDestroy();
	}
}
