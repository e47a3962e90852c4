/*
 * On TagCode 0 hands the propList array to CommonUtils.parsePropList and appends what it returns
 * to props. A missing array leaves props unchanged and still returns 0. Other codes return unread,
 * and a throw gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the props a user holds ("propList").
 */
public class MyPropsParser extends BaseParser {

	public ArrayList<PropInfo> props = new ArrayList<PropInfo>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONArray list = json.optJSONArray("propList");
			if (list != null) {
				// addAll appends, so a second parse without release keeps the first reply's props
				// as well.
				props.addAll(CommonUtils.parsePropList(list));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		props = new ArrayList<PropInfo>();
	}
}
