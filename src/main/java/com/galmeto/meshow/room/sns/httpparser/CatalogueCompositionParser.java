/*
 * Parses a catalogue composition reply: after a zero TagCode it reads "title" and hands "itemList"
 * to ColumnCompositionParser.parseColumns, so items share the column shape (catalogueId, title,
 * cdnState).
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.struct.ColumnComposition;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads a catalogue's composition: its title and the sub-columns it is made of ("itemList").
 */
public class CatalogueCompositionParser extends BaseParser {

	public String title;
	public ArrayList<ColumnComposition> items = new ArrayList<ColumnComposition>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			title = getString("title");
			// parseColumns returns an empty list for a missing array, and each parse appends its
			// result to items.
			items.addAll(ColumnCompositionParser.parseColumns(json.optJSONArray("itemList")));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		items = new ArrayList<ColumnComposition>();
	}
}
