/*
 * An activity base for rooms that owns the room's MessageConnection and implements several room
 * interfaces on top of it. connect stores the url, listener and first message, closes any old
 * connection and opens a new one; the many send variants all end in sendMessage, which does
 * nothing while there is no connection object. disconnect, release and onDestroy all close the
 * connection, and the stored arguments let the no-argument connect open it again later.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.activity.BaseFragmentActivity;
import com.galmeto.kkcommon.message.MessageConnection;
import com.galmeto.kkcommon.message.MessageHandler;
import com.galmeto.kkcommon.message.MessageListenerImpl;

/**
 * A room screen: it holds the room's message socket (MessageConnection) while it is open, sends
 * the room's actions on it, and closes it when the screen goes.
 */
public abstract class BaseKKRoom extends BaseFragmentActivity implements RoomController, RoomSender, RoomConnection, RoomManager {

	/** The user's voice info, announced to the room once the user's voice channel is joined. */
	private String snsInfo;

	private MessageConnection connection;
	private String url;
	private MessageListenerImpl listener;
	private String firstMessage;

	/**
	 * Opens the room's message socket at url, closing one that is open; firstMessage (entering the
	 * room) is sent once it is open. A listener that is also a MessageHandler sees each message
	 * first.
	 */
	public void connect(String url, MessageListenerImpl listener, String firstMessage) {
		// Closing first leaves at most one connection per room; the old one is closed before the
		// new arguments replace the stored ones.
		disconnect();
		// Kept so the no-argument connect can reopen with the same address, listener and first
		// message.
		this.url = url;
		this.listener = listener;
		this.firstMessage = firstMessage;
		connection = new MessageConnection(this, listener);
		// The handler is added before connect is called, so it is registered before the connection
		// is asked to open.
		if (listener instanceof MessageHandler) {
			connection.getInThread().addHandler((MessageHandler) listener);
		}
		connection.connect(url, firstMessage);
	}

	/** Opens the room's message socket again where it was last opened, with the same listener. */
	@Override
	public void connect() {
		// Before any connect(url, ...) nothing is stored and this does nothing.
		if (url != null) {
			connect(url, listener, firstMessage);
		}
	}

	/** Closes the room's message socket; nothing more arrives from it. */
	@Override
	public void disconnect() {
		// Calling it again, or before any connect, does nothing.
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	public boolean isConnected() {
		return connection != null && connection.isOpen();
	}

	@Override
	public void sendMessage(String message) {
		// With no connection the message is lost; nothing keeps it for a later connect.
		if (connection != null) {
			connection.sendMessage(message);
		}
	}

	/** A visitor is asked to sign in first. */
	@Override
	public void showLoginDialog() {
		com.galmeto.kkcommon.util.CommonUtils.showLoginTip(this);
	}

	@Override
	public void sendAction(String message) {
		sendMessage(message);
	}

	/** The message's kind is in the message itself (its MsgTag). */
	@Override
	public void sendTypedMessage(int msgId, String msg) {
		sendMessage(msg);
	}

	/** Lets go of the room's socket. */
	@Override
	public void release() {
		disconnect();
	}

	@Override
	public void requestLogin() {
		com.galmeto.kkcommon.util.CommonUtils.showLoginTip(this);
	}

	@Override
	public String getEnterFrom() {
		// Null when the activity has no intent or the intent has no enterFrom extra.
		return getIntent() == null ? null : getIntent().getStringExtra("enterFrom");
	}

	@Override
	public void send(String message) {
		sendMessage(message);
	}

	@Override
	public void setRoomBackground(android.graphics.drawable.Drawable background) {
		// Set on the activity's root content view, so it lies behind the whole room layout.
		findViewById(android.R.id.content).setBackground(background);
	}

	/** The user leaves the mic. */
	@Override
	public void stopMic() {
		sendMessage("{\"MsgTag\":10010258}");
	}

	@Override
	public void setSnsInfo(String snsInfo) {
		this.snsInfo = snsInfo;
	}

	@Override
	public void onSnsReady() {
		// With no info set nothing is sent; the info stays stored, so a later onSnsReady sends it
		// again.
		if (snsInfo != null) {
			sendMessage(snsInfo);
		}
	}

	@Override
	protected void onDestroy() {
		// The connection is closed before the activity's own teardown runs.
		disconnect();
		super.onDestroy();
	}

	/** The first recharge's offer: opens the recharge screen for this room; false when it cannot open. */
	public boolean showFirstRecharge() {
		// The room id comes from the intent's roomId extra, and is 0 when there is no intent or no
		// such extra.
		return com.galmeto.kkcommon.util.CommonUtils.openRecharge(this, getIntent() == null ? 0 : getIntent().getLongExtra("roomId", 0));
	}

	/** The actor closed the mic list (from the seat at position): nothing of the room waits on it. */
	public void hideMicList(int position, String userName) {
	}

	/** The address the actor's stream is pushed to, as the room server last gave it. */
	private String pushUrl;

	public void changePushUrl(String url) {
		pushUrl = url;
	}

	/** Whether the actor's room is in mic mode (several on the mic) rather than a single stream. */
	private boolean micMode;

	public void switchMicMode(boolean micMode) {
		this.micMode = micMode;
	}
}
