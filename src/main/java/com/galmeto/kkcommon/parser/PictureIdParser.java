/*
 * Reads pictureId from a response, but only when TagCode is 0; it returns the TagCode, or -1 when
 * it is absent or not a number.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONObject;

public class PictureIdParser extends BaseParser {

	private int pictureId;

	public PictureIdParser() {
		super();
	}

	public JSONObject getJson() {
		return json;
	}

	@Override
	public long parse(String jsonStr) {
		long code = -1;
		try {
			json = new JSONObject(jsonStr);

			if (json.has("TagCode")) {
				String valStr = json.getString("TagCode");
				if (valStr != null) {
					// Parsed as an int, so a value outside int range throws and -1 is returned.
					code = Integer.parseInt(valStr);
				}
				if (0 == code) {
					pictureId = getInt("pictureId");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

}
