/*
 * handle gets a room message's tag with its JSON and returns whether it consumed the message.
 */
package com.galmeto.kkcommon.message;

import org.json.JSONObject;

/**
 * Offered each incoming room message before the in-thread's own dispatch; returning true consumes
 * it (see InMessageThread.addHandler).
 */
public interface MessageHandler {
	boolean handle(int msgTag, JSONObject message);
}
