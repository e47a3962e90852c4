package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkcommon.message.MessageListener;
import com.galmeto.meshow.room.sns.listener.SnsMessageListener;

/**
 * A room screen's listener of the room server that another listener may wrap: it sees each
 * message first (handle) and hands on what it does not take to the room's own listener.
 */
public class SocketMessageListener extends SnsMessageListener {

	public SocketMessageListener(MessageListener delegate) {
		super(delegate);
	}
}
