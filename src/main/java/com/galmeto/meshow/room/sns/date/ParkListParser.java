/*
 * Turns the "ParkList" entry of a JSON response into a list of ParkInfo slots, one per array
 * element and in array order, logging each step. A slot whose "state" is missing or 0 is added as
 * a fresh ParkInfo with nothing set. Any other state fills in the parked car's price, owner, time,
 * images, name and price increment where present. Call parseParks, then getParks.
 */
package com.galmeto.meshow.room.sns.date;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.struct.ParkInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkListParser extends BaseParser {
	
	private ArrayList<ParkInfo> parks;
	private final String logTag = "RoomParkParser";
	public ParkListParser(JSONObject jsonObject) {
		super(jsonObject);
		parks = new ArrayList<ParkInfo>();
	}
	
	public void parseParks(){
		// A missing or empty value is logged as an error and leaves parks empty.
		String parkListStr = getString("ParkList");
		if (!TextUtils.isEmpty(parkListStr)) {
			try {
				JSONArray parkList = new JSONArray(parkListStr);
				int len = parkList.length();
				Logger.info(logTag, "parkList len="+len);
				for (int i = 0; i < len; i++) {
					JSONObject parkJo = (JSONObject) parkList.get(i);
					Logger.info(logTag, "parkJo="+parkJo);
					ParkInfo park = new ParkInfo();
					// A missing state counts as 0 and is treated as an empty slot.
					int state =0;
					if (parkJo.has("state")) {
						state = parkJo.getInt("state");
					}
					// Empty slots are still added, so index i of parks matches element i of the
					// array. For example, states [0, 2, 0] yield three entries with only the
					// middle one filled.
					if (state == 0) {
						//没车
						parks.add(park);
					} else {
						park.state = state;
						if (parkJo.has("parkPrice")) {
							park.parkPrice = parkJo.getInt("parkPrice");
						}
						if (parkJo.has("userId")) {
							// userId is read as a long here.
							park.userId = parkJo.getLong("userId");
						}
						if (parkJo.has("doTime")) {
							park.doTime = parkJo.getLong("doTime");
						}
						if (parkJo.has("carPhotoUrl")) {
							park.carPhotoUrl = parkJo.getString("carPhotoUrl");
						}
						if (parkJo.has("carIconUrl")) {
							park.carIconUrl = parkJo.getString("carIconUrl");
						}
						if (parkJo.has("nickname")) {
							park.nickname = parkJo.getString("nickname");
						}
						if (parkJo.has("carPrice")) {
							park.carPrice = parkJo.getLong("carPrice");
						}
						if (parkJo.has("carName")) {
							park.carName = parkJo.getString("carName");
						}
						if (parkJo.has("priceIncrement")) {
							park.priceIncrement = parkJo.getInt("priceIncrement");
						}
						Logger.info(logTag, "add "+park);
						parks.add(park);
					}
				}
			} catch (JSONException e) {
				// A JSONException stops the loop, and slots added before it stay in parks. A
				// ClassCastException from a non-object element is not caught here and leaves the
				// method.
				Logger.error(logTag, "json e:"+e.getMessage());
				e.printStackTrace();
			}
		} else {
			Logger.error(logTag, "parkListStr null");
		}
	}
	public ArrayList<ParkInfo> getParks() {
		return parks;
	}
	


	

}
