/*
 * Turns a weekly gift ranking reply into GiftRankInfo entries, each combining an actor's details
 * with the gift that actor ranks for, and appends them to giftRanks. Only TagCode 0 reads the
 * list; the result is the TagCode, or -1 when it is missing or the outer parse fails.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.GiftRankInfo;
import com.galmeto.kkcommon.util.Logger;

public class WeeklyGiftParser extends BaseParser {
	private final String logTag = "WeeklyGiftParser";
	private final String rankListKey = "rankList";
	private final String actorKey = "actor";

	@Override
	public long parse(String jsonStr) {
		Logger.verbose(logTag, "jsonStr->" + jsonStr);
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				if (tagCodeStr != null) {
					tagCode = Long.parseLong(tagCodeStr);
				}
				if (tagCode == 0) {
					// List
					String jsonList = getString(rankListKey);
					// A failure inside this try stops the loop but keeps entries already added and
					// the result 0.
					if (jsonList != null) {
						try {
							JSONArray rankList = new JSONArray(jsonList);
							int length = rankList.length();
							for (int i = 0; i < length; i++) {
								// Entries that are null or the JSON null value are skipped.
								if (rankList.get(i) == null || rankList.get(i).toString().equals("null")) {
									continue;
								}
								JSONObject gift = (JSONObject) rankList.get(i);
								GiftRankInfo giftRank = new GiftRankInfo();
								// actor arrives as JSON text and is re-parsed into its own object.
								if (gift.has(actorKey)) {
									String actorJson = gift.optString(actorKey);
									JSONObject actor = new JSONObject(actorJson);
									if (actor != null) {
										// An actor without userId drops the whole entry, gift
										// fields included.
										if(!actor.has("userId")){
											continue;
										}
										giftRank.userId = actor.getLong("userId");
										// roomId defaults to the userId and is replaced only when
										// the actor carries its own roomId: userId 12 with no
										// roomId gives roomId 12.
										giftRank.roomId = giftRank.userId;
										if (actor.has("roomId"))
											giftRank.roomId = actor.getLong("roomId");
										if (actor.has("nickname"))
											giftRank.nickname = actor.getString("nickname");
										if (actor.has("actorLevel"))
											giftRank.actorLevel = actor.getInt("actorLevel");
										if (actor.has("poster_path_256")){
											giftRank.avatarUrl = actor.getString("poster_path_256");
										}
										if (actor.has("onlineCount")){
											giftRank.onlineCount = actor.getInt("onlineCount");
										}
										if (actor.has("liveType")){
											giftRank.liveType = actor.getInt("liveType");
										}
										if (actor.has("roomSource")){
											giftRank.roomSource = actor.getInt("roomSource");
										}
										if(actor.has("screenType")){
											giftRank.screenType = actor.getInt("screenType");
										}
									}
								}
								// Gift fields are read even when no actor key is present, so such
								// an entry keeps default actor values.
								if (gift.has("giftId"))
									giftRank.giftId = gift.getInt("giftId");
								if (gift.has("giftName"))
									giftRank.giftName = gift.getString("giftName");
								if (gift.has("giftCount"))
									giftRank.giftCount = gift.getInt("giftCount");
								if (gift.has("giftWorth"))
									giftRank.giftWorth = gift.getInt("giftWorth");
								if (gift.has("giftPic"))
									giftRank.giftIconUrl = gift.getString("giftPic");
								giftRanks.add(giftRank);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				tagCode = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	/**
	 * Accumulates across parse calls; nothing here clears it.
	 */
	public ArrayList<GiftRankInfo> giftRanks = new ArrayList<GiftRankInfo>();
}
