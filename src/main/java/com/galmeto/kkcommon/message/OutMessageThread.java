/*
 * Sends each outgoing message string through the MessageSender at background priority. If the
 * socket is not connected, it reads the message's tag back from the string and reports the failure
 * to the listener through onTagResult.
 */
package com.galmeto.kkcommon.message;

import android.content.Context;
import android.os.Process;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.Logger;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONException;
import org.json.JSONObject;

public class OutMessageThread extends MessageThread {
	private Context context;
	private MessageSender sender;
	private MessageListener listener;

	public OutMessageThread(Context context, MessageListener listener, MessageSender sender) {
		super();
		threadName = "MessageOutThread";
		this.sender = sender;
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void doTask(String msgOut) {
		Logger.info(threadName, "doTask->msgOut " + msgOut);
		// A null message or a missing sender is skipped without any report.
		if (msgOut == null || sender == null)
			return;

		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		try {
			sender.send(msgOut);
		} catch (WebsocketNotConnectedException e) {
			e.printStackTrace();
			if (listener != null) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(msgOut);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The code 101 goes in the tag position and the unsent message's tag in the result
				// position.
				listener.onTagResult(101, BaseParser.parseTag(jsonObject));
			}
		}

	}

}
