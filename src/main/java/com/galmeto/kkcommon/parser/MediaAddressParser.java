/*
 * Parses one of three kinds of carrier response, chosen by the mode given to the constructor: a
 * phone number, flow status, or free-traffic media addresses. Results go to fields read through
 * getters; the address mode edits the JSONObject supplied through setAddressJson, which must be
 * set before parse in that mode.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.wirelessplans.FlowPlanConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频地址解析器
 */
public class MediaAddressParser extends BaseParser {

	private int mode;
	private String mob;

	private String spSyncUrl;
	private long[] flowInfo;
	private JSONObject addressJson;
	private long statsTime;
	// 流量统计
	private long flowByte;

	final String roomIdKey = "roomId";
	final String mediaAddressKey = "mediaAddress";
	final String addressListKey = "addressList";

	public MediaAddressParser(int mode) {
		this.mode = mode;
	}

	@Override
	public long parse(String jsonStr) {
		long result = -1;
		// A mode other than the three cases returns -1 without reading the text.
		switch (mode) {
		case 17664: // 手机号
			result = parseMobile(jsonStr);
			break;
		case 17665: // 运营商流量信息
			flowInfo = new long[3];
			result = parseSpInfo(jsonStr);
			break;
		case 17666: // 免流量地址
			result = parseFreeUrl(jsonStr);
			break;
		}
		return result;
	}

	private long parseMobile(String jsonStr) {
		try {

			json = new JSONObject(jsonStr);
			mob = getString("mob");
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// The phone-number response has no TagCode; success (0) means mob is non-empty and not the
		// literal text null.
		return !TextUtils.isEmpty(mob) && !mob.equals("null") ? 0 : -1;
	}

	private long parseSpInfo(String jsonStr) {
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
				if (result == 0) {
					spSyncUrl = getString("spSyncUrl");
					// flowInfo slots are 0 is3g, 1 spState and 2 spDeadline; the array is
					// recreated by parse on each call in this mode.
					flowInfo[0] = getLong("is3g");
					flowInfo[1] = getLong("spState");
					// When spState is absent, the value read above is replaced by
					// FlowPlanConstants.DEFAULT_SP_STATE.
					if (!json.has("spState")) {
						flowInfo[1] = FlowPlanConstants.DEFAULT_SP_STATE;
					}
					flowInfo[2] = getLong("spDeadline");

					if(json.has("statstime")){
						statsTime = getLong("statstime");
					}
					if(json.has("flowbyte")){
						flowByte = getLong("flowbyte");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private long parseFreeUrl(String jsonStr) {
		long result = -1;
		try {
			JSONArray addressList;

			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
				addressList = new JSONArray();

				if (result == 0) {
					if (json.has("freeurl")) {
						JSONArray freeUrl = json.getJSONArray("freeurl");
						// The first free URL becomes mediaAddress. With two or more URLs, an
						// existing addressList gets the first at index 0 and the second at index
						// freeurl length minus one; for example, three URLs put the second at
						// index 2.
						if (freeUrl.length() > 0) {
							addressJson.put(mediaAddressKey,freeUrl.getString(0));
						}
						if (freeUrl.length() >= 2 && addressJson.has(addressListKey)) {
							JSONArray addrArr = addressJson.getJSONArray(addressListKey);
							addrArr.put(0,freeUrl.getString(0));
							addrArr.put(freeUrl.length()-1,freeUrl.getString(1));
						}
						
					}
					
					if (json.has("statstime")) {
						statsTime = getLong("statstime");
					}
					
					if (json.has("flowbyte")) {
						flowByte = getLong("flowbyte");
					}
				} else if (result != 20040005) {
					
					//取地址失败时置空mediamAddress
					AppConfig.getInstance().setFreeUrlState(0);
					addressJson.put(mediaAddressKey, "");
					// The existing addressList is replaced by a new array instead of being edited
					// in place.
					if (addressJson.has(addressListKey)) {
						addressList.put(0, "");
						if(addressJson.getJSONArray(addressListKey).length() >= 2){
							addressList.put(addressList.length()-1, "");
						}
						addressJson.put(addressListKey, addressList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void release() {

	}

	public String getMob() {
		return TextUtils.isEmpty(mob) ? null : mob;
	}

	public String getSpSyncUrl() {
		return spSyncUrl;
	}

	public long[] getFlowInfo() {
		return flowInfo;
	}

	public JSONObject getAddressJson() {
		return addressJson;
	}

	public void setAddressJson(JSONObject addressJson) {
		this.addressJson = addressJson;
	}
	
	public Long getFlowByte(){
		return flowByte;
	}
}
