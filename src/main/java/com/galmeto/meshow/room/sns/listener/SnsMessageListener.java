/*
 * Splits room server messages by tag before passing them on. handle calls one of four empty hooks
 * that subclasses override. Then, for every tag except chat and system notices, it hands the
 * message to the delegate when that delegate is itself a MessageHandler.
 */
package com.galmeto.meshow.room.sns.listener;

import com.galmeto.kkcommon.message.MessageHandler;
import com.galmeto.kkcommon.message.MessageListener;
import com.galmeto.kkcommon.message.MessageListenerImpl;

import org.json.JSONObject;

/**
 * A room screen's listener of the room server, over the room's own (the delegate, which hears
 * everything it does not take): it sees each message as it came (MessageHandler) and gives the
 * room screen the chat (10010209), the system notices (30000001), the entrances (10010204) and
 * the gifts (10010208), each as its JSON; the delegate then hears those two too.
 */
public class SnsMessageListener extends MessageListenerImpl implements MessageHandler {

	public SnsMessageListener(MessageListener delegate) {
		super(delegate);
	}

	@Override
	public boolean handle(int msgTag, JSONObject message) {
		switch (msgTag) {
			case 10010209:
				onChatMessage(message);
				return true;
			case 30000001:
				onSystemMessage(message);
				return true;
			case 10010204:
				onMessageUpdate(message);
				// A missing userId gives 0 from optLong, and onUserChanged is then called with 0.
				onUserChanged(message.optLong("userId"));
				break;
			case 10010208:
				onMessageUpdate(message);
				break;
			default:
				break;
		}
		return delegate instanceof MessageHandler && ((MessageHandler) delegate).handle(msgTag, message);
	}

	/** A user's chat message. */
	public void onChatMessage(JSONObject message) {
	}

	/** A system notice. */
	public void onSystemMessage(JSONObject message) {
	}

	/** A message that changes what the room shows (an entrance). */
	public void onMessageUpdate(JSONObject message) {
	}

	/** A user of the room changed (came in). */
	public void onUserChanged(long userId) {
	}
}
