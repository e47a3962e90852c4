/*
 * Static helpers that turn JSON text into UserMedal or NearbyActor lists, and that turn an
 * InputStream into a string for a BaseParser. The list readers share the private parseMedal and
 * parseActor for single entries. parseActors and parseRoomList pass every kept entry through a
 * StructFixer from StructFixerFactory and prefix image paths through joinPath. Failures are
 * printed and end parsing instead of being thrown, and the partial or empty result is returned.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.structfix.StructFixer;
import com.galmeto.kkcommon.structfix.StructFixerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared readers for the pieces that many responses and room messages embed as JSON text:
 * medal lists, actor lists and room lists.
 */
public class UserMedalParser {

	/**
	 * Keys of a medal object. Every key is read with an opt method, so a missing key gives 0 or an
	 * empty string instead of an error.
	 */
	private static final String medalIdKey = "medalId";
	private static final String medalTypeKey = "type";
	private static final String medalNameKey = "name";
	private static final String lightStateKey = "lightState";
	private static final String medalIconKey = "iconUrl";

	/**
	 * Keys of an actor or room entry. The portrait and poster keys hold paths that joinPath
	 * prefixes.
	 */
	private static final String userIdKey = "userId";
	private static final String roomIdKey = "roomId";
	private static final String nicknameKey = "nickname";
	private static final String genderKey = "gender";
	private static final String actorLevelKey = "actorLevel";
	private static final String richLevelKey = "richLevel";
	private static final String portraitKey = "portrait_path_128";
	private static final String posterKey = "poster_path_256";
	private static final String onlineCountKey = "onlineCount";
	private static final String liveTypeKey = "liveType";
	private static final String roomSourceKey = "roomSource";
	private static final String roomModeKey = "roomMode";
	private static final String screenTypeKey = "screenType";

	/**
	 * Accepts an array of medals or a single medal object. Returns null for null, empty or
	 * non-JSON text; a bad entry ends the list there, keeping the medals read before it.
	 */
	public static ArrayList<UserMedal> parseMedalList(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		// Trimmed so that a leading space does not hide the "{" of a single-object reply.
		String text = jsonStr.trim();
		ArrayList<UserMedal> medals = new ArrayList<UserMedal>();
		try {
			// A single object gives a one-element list. For example, {"medalId":5} yields one
			// medal with id 5 and an empty name.
			if (text.startsWith("{")) {
				medals.add(parseMedal(new JSONObject(text)));
				return medals;
			}
			JSONArray array = new JSONArray(text);
			// This inner catch keeps the medals already read when an element is not an object. For
			// example, [{"medalId":1},3] returns just the first medal.
			try {
				for (int i = 0; i < array.length(); i++) {
					medals.add(parseMedal(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return medals;
	}

	/** A medal list response's medals; same format and results as parseMedalList. */
	public static ArrayList<UserMedal> parseMedals(String jsonStr) {
		return parseMedalList(jsonStr);
	}

	/**
	 * Reads a whole HTTP response body as UTF-8 and hands it to the parser; returns the parser's
	 * result (its TagCode, 0 on success), or -1 when the stream is null or cannot be read. The
	 * stream is left open for the caller to close.
	 */
	public static long parse(InputStream stream, BaseParser parser) {
		// Missing arguments and read errors both return -1, the same value a parser may return
		// itself.
		if (stream == null || parser == null) {
			return -1;
		}
		String body;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Read in 4096-byte chunks until the end of the stream, so the whole body is held in
			// memory before parsing.
			byte[] buf = new byte[4096];
			int n;
			while ((n = stream.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decoded only after all bytes are in, so a multibyte UTF-8 character split across two
			// chunks still decodes correctly.
			body = out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return parser.parse(body);
	}

	/** Same as parse(InputStream, BaseParser). */
	public static long parseStream(InputStream stream, BaseParser parser) {
		return parse(stream, parser);
	}

	/**
	 * No field is required, so an empty object gives a medal of zeros and empty strings.
	 */
	private static UserMedal parseMedal(JSONObject jo) {
		UserMedal medal = new UserMedal();
		medal.setMedalId(jo.optLong(medalIdKey));
		medal.setType(jo.optInt(medalTypeKey));
		medal.setName(jo.optString(medalNameKey));
		medal.setLightState(jo.optInt(lightStateKey));
		medal.setIconUrl(jo.optString(medalIconKey));
		return medal;
	}

	/**
	 * Nearby or fans actors. Entries without a userId are skipped. Never returns null: text
	 * that is not a JSON array gives an empty list, and a bad entry ends the list there.
	 */
	public static ArrayList<NearbyActor> parseActors(String jsonStr, String pathPrefix) {
		ArrayList<NearbyActor> actors = new ArrayList<NearbyActor>();
		if (TextUtils.isEmpty(jsonStr)) {
			return actors;
		}
		// One fixer serves the whole call. Its returned object, not the parsed one, is what goes
		// into the list.
		StructFixer fixer = StructFixerFactory.create();
		try {
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for an element that is not an object, which jumps to the
				// catch and keeps only the entries before it.
				JSONObject jo = array.getJSONObject(i);
				NearbyActor actor = parseActor(jo, pathPrefix);
				// userId comes from optLong, so a missing or non-numeric id is 0 and the entry is
				// dropped.
				if (actor.userId > 0) {
					actors.add(fixer.fix(actor));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return actors;
	}

	/**
	 * Rooms of a room list: the actor fields plus poster and online count. Entries with neither
	 * roomId nor userId are skipped. Never returns null, like parseActors.
	 */
	public static ArrayList<NearbyActor> parseRoomList(String jsonStr, String pathPrefix) {
		ArrayList<NearbyActor> rooms = new ArrayList<NearbyActor>();
		if (TextUtils.isEmpty(jsonStr)) {
			return rooms;
		}
		StructFixer fixer = StructFixerFactory.create();
		try {
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				NearbyActor room = parseActor(jo, pathPrefix);
				// roomId falls back to userId in parseActor, so {"userId":7} becomes room 7. An
				// explicit roomId of 0 drops the entry even when userId is set.
				if (room.roomId <= 0) {
					continue;
				}
				// One prefixed poster path fills all three poster fields. A missing poster leaves
				// them null.
				room.posterUrl = room.thumbUrl = room.poster = joinPath(pathPrefix, jo.optString(posterKey));
				// A missing onlineCount gives 0 for both counts.
				room.memberCount = room.onlineCount = jo.optInt(onlineCountKey);
				rooms.add(fixer.fix(room));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rooms;
	}

	private static NearbyActor parseActor(JSONObject jo, String pathPrefix) {
		NearbyActor actor = new NearbyActor();
		actor.userId = jo.optLong(userIdKey);
		// A room is the actor's own unless the entry names another.
		actor.roomId = jo.optLong(roomIdKey, actor.userId);
		// The same nickname goes into every name field, so readers of any of them agree.
		actor.nickname = actor.nickName = actor.actorName = jo.optString(nicknameKey);
		// As in the other user lists, a missing gender means 1.
		actor.gender = actor.sex = jo.optInt(genderKey, 1);
		actor.actorLevel = jo.optInt(actorLevelKey);
		actor.richLevel = jo.optInt(richLevelKey);
		// Both portrait fields get the prefixed path, or null when the entry has no portrait.
		actor.portrait = actor.avatarUrl = joinPath(pathPrefix, jo.optString(portraitKey));
		// liveType feeds all three live-state fields.
		actor.liveState = actor.liveStatus = actor.liveType = jo.optInt(liveTypeKey);
		actor.roomType = actor.roomSource = jo.optInt(roomSourceKey);
		// An actor's id is always its user id, while roomId may differ.
		actor.actorId = actor.userId;
		// Passing null as the fallback makes a missing city null rather than the empty string the
		// nickname read gives.
		actor.city = actor.cityName = jo.optString("city", null);
		// Missing counts, colors and types from here on read as 0.
		actor.sunCount = jo.optLong("sunCount");
		actor.roomName = jo.optString("roomName", null);
		actor.signature = jo.optString("signature", null);
		actor.tabText = jo.optString("tabText", null);
		actor.tabColor = actor.tabColorType = jo.optInt("tabColor");
		actor.listType = actor.tabType = jo.optInt("listType");
		actor.subType = jo.optInt(roomModeKey);
		actor.screenType = jo.optInt(screenTypeKey);
		return actor;
	}

	/**
	 * Paths are joined to the prefix with no separator; an empty path gives null, and a null
	 * prefix leaves the path as it is.
	 */
	private static String joinPath(String prefix, String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		// No separator is added: the prefix "/img" and the path "a.jpg" give "/imga.jpg", so a
		// prefix must carry its own trailing slash.
		return prefix == null ? path : prefix + path;
	}
}
