package com.galmeto.meshow.room.sns.request;

import com.galmeto.kkcommon.cfg.GlobalSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room messages (socket actions) of the room's social parts, as MsgBuilder builds the others.
 */
public class SnsActions {

	/** Asks the actor to let the user on the mic (join the mic queue). */
	public static String requestMicMsg() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010252);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/** The user's voice (open 1) or silence (0) on the audio room's mic. */
	public static String buildVoiceState(int open) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010297);
			jo.put("openVoice", open);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/** The user's voice client (its platform and version), told to the room once in the voice channel. */
	public static String getSnsInfo() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010298);
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}
}
