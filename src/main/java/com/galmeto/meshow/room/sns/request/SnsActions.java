/*
 * Builds the JSON strings the client sends over the room socket for the audio, date and push
 * rooms. Each builder returns the text of a fresh object holding a MsgTag key and that action's
 * fields, and most of them go through msg, which takes the tag followed by alternating keys and
 * values. A JSONException is only printed, so the caller still gets whatever text had been built.
 */
package com.galmeto.meshow.room.sns.request;

import com.galmeto.kkcommon.cfg.GlobalSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room messages (socket actions) of the room's social parts, as MsgBuilder builds the others.
 */
public class SnsActions {

	/** The pushing user opens their mic (the actor's mic-open message). */
	public static String createMicOpenRequest() {
		// Delegates to MsgBuilder with the argument 0 instead of building its own JSON like the
		// other builders.
		return com.galmeto.kkcommon.message.MsgBuilder.micOpenMsg(0);
	}

	/** Asks the actor to let the user on the mic (join the mic queue). */
	public static String requestMicMsg() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", 10010252);
			// The platform and softVersion values are the same ones getSnsInfo sends; only the
			// MsgTag differs.
			jo.put("platform", 2);
			jo.put("softVersion", GlobalSettings.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	// ---- the date room (its socket actions; the tags are the date room stand-in's) ----

	/** Asks to join the date (its list of those who want a seat). */
	public static String buildJoinMsg() {
		return msg(61100040);
	}

	/** The actor starts the date, or ends it. */
	public static String buildStartMsg() {
		return msg(61100041);
	}

	public static String buildEndMsg() {
		return msg(61100042);
	}

	/** The actor moves the date to a stage (0 chatting, 1 picking, 2 the picks shown). */
	public static String buildStageMsg(int type) {
		return msg(61100043, "stage", type);
	}

	/** The user leaves their seat. */
	public static String buildLeaveMicMsg(long userId) {
		return msg(61100002, "userId", userId, "reason", 1);
	}

	/** Asks for the date room's seats, stage and picks. */
	public static String buildEnterRoomMsg(long roomId) {
		return msg(61100044, "roomId", roomId);
	}

	/** Asks for the seat at that position. */
	public static String buildSeatMsg(int seat) {
		return msg(61100001, "position", seat);
	}

	/** The user (on a seat) picks the guest with that id. */
	public static String buildPickMsg(long targetId) {
		return msg(61100045, "targetId", targetId);
	}

	/** A message of the tag with the keys and values given in pairs. */
	private static String msg(int tag, Object... keysAndValues) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("MsgTag", tag);
			// Keys sit at even indexes with each value right after; the i + 1 < length test drops
			// a trailing key that has no value, e.g. msg(1, "a", 5, "b") yields
			// {"MsgTag":1,"a":5}.
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				// Keys must be Strings: any other object fails this cast with a
				// ClassCastException, which the JSONException catch does not take.
				jo.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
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
			// open goes out unchanged; nothing here restricts it to 0 or 1.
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

	// ---- the push room (the actor's messages; tags of the PK and carousel families) ----

	/** Asks the user on a seat for a date with the actor. */
	public static String applyDate(long userId) {
		return msg(61100046, "userId", userId);
	}

	/** Asks the room for the state of its PK (answered with the PK state, 10010501). */
	public static String requestPkInfo() {
		return msg(10010501);
	}

	/** The actor's state in the carousel room (1: ready to jump to the program). */
	public static String carouselState(int state) {
		// state goes out as given, without any check.
		return msg(10010811, "state", state);
	}
}
