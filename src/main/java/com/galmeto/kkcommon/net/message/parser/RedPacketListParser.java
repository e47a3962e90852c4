/*
 * parse builds a new list from the message's array, and getRedPacketList returns that list. It is
 * null until parse has run, and parse leaves it untouched when the array is missing.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RedPacketItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room's red packets (10010375): each one's id, sender and state, from "redPacketList".
 * The list is null when the message has none.
 */
public class RedPacketListParser extends BaseParser {
	private ArrayList<RedPacketItem> redPacketList;

	public RedPacketListParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray("redPacketList");
		if (array == null) {
			return;
		}
		redPacketList = new ArrayList<RedPacketItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// A null or non-object entry is skipped, so the list can be shorter than the array:
			// [obj, 5, obj] gives two items.
			if (item != null) {
				RedPacketItem packet = new RedPacketItem();
				// One JSON field fills two model fields: sendId sets id and sendId, and nickname
				// sets senderName and nickName, so either name of each pair reads the same value.
				packet.id = packet.sendId = item.optString("sendId");
				packet.userId = item.optLong("userId");
				packet.senderName = packet.nickName = item.optString("nickname");
				packet.state = item.optInt("state");
				redPacketList.add(packet);
			}
		}
	}

	public ArrayList<RedPacketItem> getRedPacketList() {
		return redPacketList;
	}
}
