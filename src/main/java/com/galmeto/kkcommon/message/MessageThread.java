/*
 * Base for the message threads: handleMessage passes each string straight to the subclass's
 * doTask, and onStart is an empty hook.
 */
package com.galmeto.kkcommon.message;

public abstract class MessageThread extends Thread {
	protected String threadName = "MessageThread";

	protected MessageThread() {
		super();
	}

	protected void onStart() {

	}

	protected void handleMessage(String msgStr) {
		doTask(msgStr);
	}

	abstract protected void doTask(String msg);

}
