/*
 * Adds no fields or parse logic of its own: the constructor only hands the JSON object to the
 * shared base parser.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A room message (40000001) whose fields no built code reads yet: it is routed by its tag alone.
 */
public class Tag40000001Parser extends BaseParser {

	public Tag40000001Parser(JSONObject json) {
		super(json);
	}
}
