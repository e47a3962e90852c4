/*
 * Reads one dynamic from a reply. A nonzero TagCode returns at once; otherwise
 * DynamicListParser.parseDynamic turns the "dynamic" object into a UserDynamic, using the reply's
 * pathPrefix.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.struct.UserDynamic;

import org.json.JSONObject;

/**
 * Reads one dynamic ("dynamic"); dynamic stays null when the reply holds none.
 */
public class UserDynamicDetailParser extends BaseParser {

	public UserDynamic dynamic;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONObject jo = json.optJSONObject("dynamic");
			// A missing or non-object "dynamic" leaves the field as it was, so a reused parser
			// keeps its older value.
			if (jo != null) {
				dynamic = DynamicListParser.parseDynamic(jo, getString("pathPrefix"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; the dynamic already handed out stays as it is. */
	public void release() {
		json = null;
		dynamic = null;
	}
}
