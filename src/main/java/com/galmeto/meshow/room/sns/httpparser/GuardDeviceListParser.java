/*
 * Parses the login guard's device list: on TagCode 0, each entry of "deviceList" becomes a
 * GuardEquipment holding its id, name and type as strings, and is appended to deviceList.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.struct.GuardEquipment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the devices of the login guard: "deviceList" of {deviceId, name, type}.
 */
public class GuardDeviceListParser extends BaseParser {

	public ArrayList<GuardEquipment> deviceList = new ArrayList<GuardEquipment>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode == 0) {
			try {
				JSONArray list = new JSONObject(jsonStr).optJSONArray("deviceList");
				for (int i = 0; list != null && i < list.length(); i++) {
					// getJSONObject throws on a non-object entry, so parse returns -1 with the
					// devices before it already added.
					JSONObject item = list.getJSONObject(i);
					GuardEquipment device = new GuardEquipment();
					device.deviceId = item.optString("deviceId");
					device.name = item.optString("name");
					// optString gives "" for a missing key.
					device.type = item.optString("type");
					deviceList.add(device);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return tagCode;
	}
}
