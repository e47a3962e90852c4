/*
 * Reads a list of resource and version pairs from a response whose value field holds a JSON array
 * encoded as a string. parse returns the TagCode, or -1 when TagCode is absent or the JSON is
 * malformed; getApngList stays null unless a parse with TagCode 0 and a non-empty value has run.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;
import android.util.Log;

import com.galmeto.kkcommon.struct.ApngInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApngInfoParser extends BaseParser {

	private List<ApngInfo> apngList;
	
	public List<ApngInfo> getApngList() {
		return apngList;
	}

	@Override
	public long parse(String jsonStr) {
		Log.i("BoxApngInfoParser", "jsonStr =  "+jsonStr);
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
			
				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
				
				if (result == 0) {
					
					String value = json.optString("value");
					// optString gives the empty string for a missing key, so this early return
					// leaves apngList null while still reporting success (0).
					if (value == null || TextUtils.isEmpty(value)) {
						return result;
					}
					
					JSONArray array = new JSONArray(value);
					apngList = new ArrayList<ApngInfo>();
					int length = array.length();
					for (int i = 0; i < length; i++) {
						JSONObject json =  (JSONObject) array.get(i);
						
						ApngInfo apngInfo = new ApngInfo();
						
						apngInfo.resource = json.optString("resource");
						apngInfo.version = json.optString("version");
						apngList.add(apngInfo);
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
