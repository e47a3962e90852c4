/*
 * Extracts the gameListMD5 value from a reply, returning 0 once it is read and -1 when the key is
 * absent or the JSON fails to parse; TagCode is not consulted.
 */
package com.galmeto.meshow.room.sns.httpparser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;

public class GameListMd5Parser extends BaseParser {

	public String gameListMd5;

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("gameListMD5")) {
				gameListMd5 = getString("gameListMD5");
				tagCode = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

}
