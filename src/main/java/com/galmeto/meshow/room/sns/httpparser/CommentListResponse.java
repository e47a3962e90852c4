/*
 * Parses a page of video news: on TagCode 0 it reads totalCount and, when "newsList" is present,
 * builds a new list by passing each entry and "pathPrefix" to NewsDetailParser.parseNews.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a page of a user's playbacks: the video news items of "newsList" and "totalCount", the
 * number of them in all.
 */
public class CommentListResponse extends BaseParser {

	public int totalCount;
	private List<ServerConfig> list;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode == 0) {
			try {
				json = new JSONObject(jsonStr);
				totalCount = getInt("totalCount");
				JSONArray items = json.optJSONArray("newsList");
				if (items != null) {
					list = new ArrayList<ServerConfig>();
					for (int i = 0; i < items.length(); i++) {
						// getJSONObject throws on a non-object entry, which ends the parse with
						// -1.
						list.add(NewsDetailParser.parseNews(items.getJSONObject(i), getString("pathPrefix")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On -1, list holds the entries built before the failure, or its earlier value if
				// it had not yet been replaced.
				return -1;
			}
		}
		return tagCode;
	}

	/** null when the reply had no "newsList". */
	public List<ServerConfig> getList() {
		return list;
	}
}
