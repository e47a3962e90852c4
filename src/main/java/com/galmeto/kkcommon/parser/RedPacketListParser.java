/*
 * Turns the list of red packets in a TagCode 0 response into RedPacketInfo objects. Each holds its
 * sender details, amount, count, state, time and, when present, the records of who claimed it.
 * Values are read with the opt-based getXFrom helpers, so a missing key gives 0 or an empty
 * string. The list is owned by the parser and returned directly by getRedPackets.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RedPacketGetRecord;
import com.galmeto.kkcommon.struct.RedPacketInfo;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketListParser extends BaseParser {

	private ArrayList<RedPacketInfo> redPackets;
	private final String tag = "RedPacketConfigParser";
	private final String listKey = "list";
	private final String sendIdKey = "sendId";
	private final String userIdKey = "userId";
	private final String genderKey = "gender";
	private final String nickNameKey = "nickName";
	private final String portraitOriginalKey = "portrait_path_original";
	private final String portrait1280Key = "portrait_path_1280";
	private final String portrait256Key = "portrait_path_256";
	private final String portrait128Key = "portrait_path_128";
	private final String portrait48Key = "portrait_path_48";
	private final String amountKey = "amount";
	private final String countKey = "count";
	private final String stateKey = "state";
	private final String dtimeKey = "dtime";
	private final String getListKey = "getList";

	
	public RedPacketListParser() {
		// Created once and only appended to, so a second parse call adds to the packets of the
		// first instead of replacing them.
		redPackets = new ArrayList<RedPacketInfo>();
	}

	public ArrayList<RedPacketInfo> getRedPackets() {
		return redPackets;
	}

	@Override
	public long parse(String jsonStr) {
		Logger.log(tag, "jsonStr->" + jsonStr);
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				// An empty or missing TagCode keeps the result at -1 and skips the list.
				String tag = getString("TagCode");
				if (!TextUtils.isEmpty(tag)) {
					result = Long.parseLong(tag);
				}
			}
			if (result == 0) {
				String list = getString(listKey);
				JSONArray jsonArray = null;
				if (!TextUtils.isEmpty(list)) {
					jsonArray = new JSONArray(list);
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// getJSONObject throws JSONException for an entry that is not an
							// object, which aborts the rest of the list. Packets already added
							// stay, and parse returns -1.
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							
							RedPacketInfo redPacketInfo = new RedPacketInfo();
							redPacketInfo.sendId = getStringFrom(jsonObject, sendIdKey);
							
							redPacketInfo.userId = getLongFrom(jsonObject, userIdKey);
							redPacketInfo.gender = getIntFrom(jsonObject, genderKey);
							redPacketInfo.nickName = getStringFrom(jsonObject, nickNameKey);
							
							// Portrait paths are stored as sent; no path prefix is added here.
							redPacketInfo.portraitOriginal = getStringFrom(jsonObject, portraitOriginalKey);
							redPacketInfo.portrait1280 = getStringFrom(jsonObject, portrait1280Key);
							redPacketInfo.portrait256 = getStringFrom(jsonObject, portrait256Key);
							redPacketInfo.portrait128 = getStringFrom(jsonObject, portrait128Key);
							redPacketInfo.portrait48 = getStringFrom(jsonObject, portrait48Key);
	
							redPacketInfo.amount = getLongFrom(jsonObject, amountKey);
							redPacketInfo.count = getIntFrom(jsonObject, countKey);
							
							redPacketInfo.state = getIntFrom(jsonObject, stateKey);
							
							redPacketInfo.dtime = getLongFrom(jsonObject, dtimeKey);
							
							// Claim records reuse the packet's own userId, nickName, amount and
							// dtime keys, read from each entry of getList.
							String sGetList = getStringFrom(jsonObject, getListKey);
							if (!TextUtils.isEmpty(sGetList)) {
								JSONArray getListJsonArray = new JSONArray(sGetList);
								if (getListJsonArray != null && getListJsonArray.length() > 0) {
									ArrayList<RedPacketGetRecord> rpRecords = new ArrayList<RedPacketGetRecord>();
									for (int j = 0; j < getListJsonArray.length(); j++) {
										JSONObject getListJsonObject = getListJsonArray.getJSONObject(j);
										RedPacketGetRecord rpRecord = new RedPacketGetRecord();
										rpRecord.userId = getLongFrom(getListJsonObject, userIdKey);
										rpRecord.nickName = getStringFrom(getListJsonObject, nickNameKey);
										rpRecord.amount = getLongFrom(getListJsonObject, amountKey);
										rpRecord.dtime = getLongFrom(getListJsonObject, dtimeKey);
										rpRecords.add(rpRecord);
									}
									// Set only for a non-empty getList; otherwise getRecords keeps
									// whatever RedPacketInfo starts with.
									redPacketInfo.getRecords = rpRecords;
								}
							}
							
							// A packet is added only after its claim records are parsed, so a
							// failing getList drops that packet.
							redPackets.add(redPacketInfo);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

}
