/*
 * Reads batch news-state results. Each stateArray element becomes a NewsState with a news id and
 * state, collected in states, and toStateMap() turns the list into an id-to-state map.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.struct.NewsState;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理 批量查询新鲜事状态接口
 * 
 */
public class StateArrayParser extends BaseParser {

	private final String stateArrayKey = "stateArray";
	private final String newsIdKey = "newsId";
	private final String stateKey = "state";

	/**
	 * Never cleared by parse(), so reusing an instance appends to the earlier results.
	 */
	public ArrayList<NewsState> states = new ArrayList<NewsState>();
	public int status = 0;
	public int counter = 0;

	@Override
	public long parse(String jsonStr) {
		long TagCode = -1;
		try {
			String TagCodeStr;
			json = new JSONObject(jsonStr);
			if (json.has("TagCode") && (TagCodeStr = json.getString("TagCode")) != null)
				TagCode = Long.parseLong(TagCodeStr);
			else
				TagCode = -1;
			if (TagCode != 0)
				return TagCode;

			// A missing or non-array stateArray leaves states unchanged and returns 0.
			JSONArray jArray = json.optJSONArray(stateArrayKey);
			if (jArray != null) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jo = jArray.getJSONObject(i);
					NewsState state = new NewsState();
					state.newsId = jo.optLong(newsIdKey); // 新鲜事ID
					state.state = jo.optInt(stateKey); // 新鲜事状态
					
					states.add(state);
				}
			}

		} catch (Exception e) {
			// Any exception, including a non-numeric TagCode, is reported as 103.
			TagCode = 103;
			e.printStackTrace();
		}
		return TagCode;
	}

	/**
	 * Builds a new map on each call. A later entry with the same newsId overwrites an earlier one,
	 * so (7,1) followed by (7,2) gives {7=2}.
	 */
	public HashMap<Long,Integer> toStateMap()
	{
		HashMap<Long,Integer> map = new HashMap<Long, Integer>();
		
		for (int i = 0; i < states.size(); i++) 
		{
			map.put(states.get(i).newsId, states.get(i).state);
		}
		
		return map;
	}
}
