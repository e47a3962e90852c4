/*
 * It has a single method, so a filter can be written as a lambda.
 */
package com.galmeto.kkcommon.net.message;

import org.json.JSONObject;

/**
 * Takes the room server's messages of its kind (by their tag) before the room does; true when it
 * took the message.
 */
public interface MessageFilter {
	boolean onAccept(int flag, JSONObject json);
}
