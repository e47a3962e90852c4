package com.galmeto.bangim.app.log;

import android.util.Log;

/**
 * The voice engine's log (the audio room's Agora pusher and its mic): each line goes to the
 * device log under the caller's tag.
 */
public class Log4Agora {

	public static void saveLog(String tag, String message) {
		Log.i(tag, message);
	}
}
