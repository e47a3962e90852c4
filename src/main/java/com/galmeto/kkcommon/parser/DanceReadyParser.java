/*
 * Reads a dance-ready response. parse takes the ranking, new-record flag and percentage, each only
 * when its key is present. getDanceReadyInfo builds the package description from the same stored
 * json on demand. parse checks no TagCode: it returns 0 for any JSON object and -1 for empty input
 * or invalid JSON.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.struct.DanceReadyInfo;
import com.galmeto.kkcommon.struct.DanceReadyItem;
import com.galmeto.kkcommon.util.Logger;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：后台接口返回数据，解析成对象Parser
 */

public class DanceReadyParser extends BaseParser {
	private static final String TAG = DanceReadyParser.class.getSimpleName();

	private String rankingKey = "ranking"; // 当前房间排名
	private String newRecordKey = "newRecord";
	private String percentageKey = "percentage";

	/**
	 * These keep their previous values when a key is absent from the response.
	 */
	private int rank;
	private boolean newRecord;
	private String percentage;

	public int getRank() {
		return rank;
	}

	public boolean getNewRecord() {
		return newRecord;
	}

	public String getPercentage() {
		return percentage;
	}

	@Override
	public long parse(String jsonStr) {
		Logger.debug("GetDanceReadyDataParser", "jsonStr:" + jsonStr);

		long code = -1;
		if (StringUtils.isEmpty(jsonStr))
			return code;

		try {
			json = new JSONObject(jsonStr);

			if (json.has(rankingKey))
				rank = getInt(rankingKey);

			if (json.has(newRecordKey))
				newRecord = getBoolean(newRecordKey);

			if (json.has(percentageKey))
				percentage = getString(percentageKey);

			code = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return code;
	}

	/**
	 * Cached result of getDanceReadyInfo, valid for the json instance held in danceReadyJson.
	 */
	private DanceReadyInfo danceReadyInfo;
	private JSONObject danceReadyJson;

	/**
	 * The dance package of the last parsed response ("url", "version", "flag") with its "items"
	 * (each "id", "url", "version", "flag"). Null when the response has no package url.
	 */
	public DanceReadyInfo getDanceReadyInfo() {
		// The comparison is by reference, so the info is rebuilt once after each parse and reused
		// on later calls.
		if (danceReadyJson != json) {
			danceReadyJson = json;
			danceReadyInfo = null;
			String url = json.optString("url");
			if (!StringUtils.isEmpty(url)) {
				DanceReadyInfo info = new DanceReadyInfo();
				info.url = url;
				info.version = json.optInt("version");
				info.flag = json.optInt("flag");
				info.items = new ArrayList<DanceReadyItem>();
				JSONArray array = json.optJSONArray("items");
				// Missing or non-array items leave an empty list rather than null.
				int len = array == null ? 0 : array.length();
				for (int i = 0; i < len; i++) {
					JSONObject o = array.optJSONObject(i);
					// Entries that are not objects are skipped.
					if (o == null)
						continue;
					DanceReadyItem item = new DanceReadyItem();
					item.id = o.optLong("id");
					item.url = o.optString("url");
					item.version = o.optInt("version");
					item.flag = o.optInt("flag");
					info.items.add(item);
				}
				danceReadyInfo = info;
			}
		}
		return danceReadyInfo;
	}
}
