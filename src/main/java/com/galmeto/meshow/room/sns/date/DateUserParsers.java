/*
 * Shared static helpers that turn the user and sponsor objects in date-room messages into SeatInfo
 * and DateSponsor. The rank, guest, join and user list parsers route each user element through
 * parseUser, and the guest list also uses parseSponsor. Both return null only for null input, so
 * any non-null JSON object yields an object, though it may be only partly filled.
 */
package com.galmeto.meshow.room.sns.date;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.struct.DateSponsor;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.meshow.room.util.RoomNavigator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateUserParsers {

	/**
	 * Fields are read in order inside one try block; if a step throws, the fields set before it
	 * stay and the partly filled SeatInfo is still returned rather than null.
	 */
	public static SeatInfo parseUser(JSONObject userJson) {
		SeatInfo user = null;
		if (userJson != null) {
			user = new SeatInfo();
			try {
				// The id and the charm value are read as long, so large values keep their high
				// bits.
				user.setUserId(userJson.optLong("userId"));
				user.setNickname(userJson.optString("nickname"));
				user.setPortrait(userJson.optString("portrait"));
				user.setGender(userJson.optInt("gender"));
				user.actorLevel = userJson.optInt("actorLevel");
				user.setActorTag(userJson.optInt("actorTag"));
				user.setRichLevel(userJson.optInt("richLevel"));
				user.setMys(userJson.optInt("isMys") == 1);
				user.platform = userJson.optInt("platform");
				user.setCharmValue(userJson.optLong("charmValue"));
				user.setRichValue(userJson.optInt("richValue"));
				user.audioState = userJson.optInt("audioState");
				user.weekRichValue = userJson.optLong("weekRichValue");

				// position is set only when the key is present, and otherwise the SeatInfo default
				// stays; the guest list parser overwrites it with the array index anyway.
				if (userJson.has("position"))
					user.position = userJson.optInt("position");
				// prop list
				String propListStr = userJson.optString("propList");
				if (!TextUtils.isEmpty(propListStr)) {
					JSONArray propArray = new JSONArray(propListStr);

					user.setPropList(RoomNavigator.parsePropList(propArray));
				}
				// 财富勋章
				String richGradeAndColorJson = userJson.optString("userMedal");
				ArrayList<UserMedal> richGradeMedals = null;
				if (!TextUtils.isEmpty(richGradeAndColorJson))
					richGradeMedals = UserMedalParser.parseMedalList(richGradeAndColorJson);
				// 其他勋章
				String otherMedalsJson = userJson.optString("userMedalList");
				// Medals from userMedalList are appended after those from userMedal, or form the
				// list alone when userMedal was empty; when both are empty, setMedalList is not
				// called.
				if (!TextUtils.isEmpty(otherMedalsJson)) {
					if (richGradeMedals == null) {
						richGradeMedals = UserMedalParser.parseMedalList(otherMedalsJson);
					} else {
						richGradeMedals.addAll(UserMedalParser.parseMedalList(otherMedalsJson));
					}
				}
				if (richGradeMedals != null) {
					user.setMedalList(richGradeMedals);
				}
				
				user.identity = userJson.optInt("identity");

				// validId holds a nested object whose text is parsed again before its fields are
				// copied; when it is missing, every validId field stays unset.
				String validIdJson = userJson.optString("validId");
				if (!TextUtils.isEmpty(validIdJson)) {
					JSONObject validIdJo = new JSONObject(validIdJson);
					user.validId = validIdJo.optInt("id");
					user.idType = validIdJo.optInt("idType");
					user.newIdType = validIdJo.optInt("newIdType");
					user.isLight = validIdJo.optInt("isLight");
					user.backIcon = validIdJo.optString("backIcon");
					user.iconType = validIdJo.optInt("iconType");
				}
				user.liveState = userJson.optInt("liveState");
				// Only isTalking equal to 1 counts as talking, and a missing key gives false.
				if (userJson.optInt("isTalking") == 1) {
					user.isTalking = true;
				} else {
					user.isTalking = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * Uses only opt methods, which do not throw on missing keys, so no try block surrounds them;
	 * each missing numeric key gives 0.
	 */
	public static DateSponsor parseSponsor(JSONObject sponsorJson) {
		DateSponsor sponsor = null;
		if (sponsorJson != null) {
			sponsor = new DateSponsor();
			sponsor.setUserId(sponsorJson.optLong("userId"));
			sponsor.setNickname(sponsorJson.optString("nickname"));
			sponsor.price = sponsorJson.optLong("price");
			sponsor.step = sponsorJson.optLong("step");
			sponsor.time = sponsorJson.optLong("time");
			sponsor.availableTime = sponsorJson.optLong("availableTime");

			// position is copied only when present, and the guest list parser replaces it with the
			// array index.
			if (sponsorJson.has("position"))
				sponsor.position = sponsorJson.optInt("position");
		}
		return sponsor;
	}
}
