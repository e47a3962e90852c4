/*
 * Builds one EmoPackage per object in emoList, taking its id and version, and appends it to
 * emoPackages. A non-zero TagCode returns before anything is read, and a throw gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.struct.EmoPackage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the emoticon packages offered in rooms ("emoList": id and version of each).
 */
public class MucEmoParser extends BaseParser {

	public ArrayList<EmoPackage> emoPackages = new ArrayList<EmoPackage>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONArray list = json.optJSONArray("emoList");
			// A missing emoList ends the loop at once, leaving the list unchanged while the result
			// stays 0.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject jo = list.optJSONObject(i);
				// Entries that are not objects are skipped rather than failing the call; optInt
				// gives 0 for a missing id or version.
				if (jo != null) {
					EmoPackage pkg = new EmoPackage();
					pkg.setId(jo.optInt("id"));
					pkg.setVersion(jo.optInt("version"));
					emoPackages.add(pkg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}
}
