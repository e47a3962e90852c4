/*
 * Parses the hall's column list: parse checks the TagCode and appends what parseColumns builds
 * from "columnList". parseColumns is static and also serves CatalogueCompositionParser, and it
 * always returns a new list.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.struct.ColumnComposition;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the columns of the room hall ("columnList").
 */
public class ColumnCompositionParser extends BaseParser {

	public ArrayList<ColumnComposition> columns = new ArrayList<ColumnComposition>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			columns.addAll(parseColumns(json.optJSONArray("columnList")));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** The columns of a JSON array (id, title, cdnState); items that are not objects are skipped. */
	static ArrayList<ColumnComposition> parseColumns(JSONArray list) {
		ArrayList<ColumnComposition> columns = new ArrayList<ColumnComposition>();
		// A null array yields an empty list instead of an error.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject jo = list.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			ColumnComposition column = new ColumnComposition();
			// Missing keys fall back to 0 for catalogueId and cdnState and to an empty string for
			// title.
			column.catalogueId = jo.optInt("catalogueId");
			column.title = jo.optString("title");
			// cdnState itself is not kept; only the PayInfo built from it is stored.
			column.payInfo = ColumnComposition.PayInfo.of(jo.optInt("cdnState"));
			columns.add(column);
		}
		return columns;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		columns = new ArrayList<ColumnComposition>();
	}
}
