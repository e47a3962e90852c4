/*
 * Parses the zan reply: on TagCode 0 it reads "newsId" into data.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

/**
 * The result of a zan, or of taking it back, on a news item: data is the item's id ("newsId").
 */
public class CommentLikeResponse extends BaseParser {

	public long data;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode == 0) {
			try {
				json = new org.json.JSONObject(jsonStr);
				data = getLong("newsId");
			} catch (Exception e) {
				// A JSON failure is only printed: the TagCode is still returned, and data keeps
				// its old value.
				e.printStackTrace();
			}
		}
		return tagCode;
	}
}
