/*
 * Overrides the chat and system callbacks of SnsMessageListener so that each JSON message reaches
 * the delegate through MessageHandler.handle with a fixed code. When the delegate is not a
 * MessageHandler, these two kinds of message go nowhere. The two extra hooks are empty for
 * subclasses to fill.
 */
package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkcommon.message.MessageHandler;
import com.galmeto.kkcommon.message.MessageListener;
import com.galmeto.meshow.room.sns.listener.SnsMessageListener;

import org.json.JSONObject;

/**
 * A room screen's listener of the room server that another listener may wrap: it sees each
 * message first (handle) and hands on what it does not take to the room's own listener (the chat
 * and the system notices too, unless a subclass takes them).
 */
public class SocketMessageListener extends SnsMessageListener {

	public SocketMessageListener(MessageListener delegate) {
		super(delegate);
	}

	@Override
	public void onChatMessage(JSONObject message) {
		// Chat goes out with code 10010209. The base class's onChatMessage is not called, so this
		// override replaces it.
		if (delegate instanceof MessageHandler) {
			((MessageHandler) delegate).handle(10010209, message);
		}
	}

	@Override
	public void onSystemMessage(JSONObject message) {
		// System notices go out with code 30000001, again without calling the base method.
		if (delegate instanceof MessageHandler) {
			((MessageHandler) delegate).handle(30000001, message);
		}
	}

	/** The number of the room's listeners (the audience count the server counts). */
	public void onListenerCount(int listenerNum) {
	}

	/** A lucky bag of an activity shows: its picture and the activity's name. */
	public void onLuckyBag(String img, String activityName) {
	}
}
