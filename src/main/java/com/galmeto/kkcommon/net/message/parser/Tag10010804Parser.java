/*
 * Only hands the JSON to BaseParser; there are no fields and no parse override, so all reading is
 * done by BaseParser.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A room message (10010804) whose fields no built code reads yet: it is routed by its tag alone.
 */
public class Tag10010804Parser extends BaseParser {

	public Tag10010804Parser(JSONObject json) {
		super(json);
	}
}
