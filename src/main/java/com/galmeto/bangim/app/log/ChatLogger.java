package com.galmeto.bangim.app.log;

import com.galmeto.kkcommon.util.Logger;

/**
 * The chat module's log: writes through the app's Logger, so only while logging is enabled.
 */
public class ChatLogger {

	public static void debug(String tag, String msg) {
		Logger.debug(tag, msg);
	}
}
