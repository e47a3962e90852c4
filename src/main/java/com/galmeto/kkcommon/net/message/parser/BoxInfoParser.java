/*
 * parse fills a fresh BoxInfo from four fields through the readers of the parser2 BaseParser.
 * getBoxInfo returns null until parse has run, and each later parse replaces the earlier box.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.BoxInfo;

import org.json.JSONObject;

/**
 * A treasure box of the room (10010824): its type, name, whether it holds awards and their value.
 */
public class BoxInfoParser extends BaseParser {
	private BoxInfo boxInfo;

	public BoxInfoParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		boxInfo = new BoxInfo();
		boxInfo.setBoxType(readInt("boxType"));
		boxInfo.setBoxName(readString("boxName"));
		boxInfo.setHasAward(readInt("hasAward"));
		boxInfo.setTotalValue(readLong("totalValue"));
	}

	public BoxInfo getBoxInfo() {
		return boxInfo;
	}
}
