/*
 * Adds no fields or parse logic of its own: the constructor only passes the JSON object to the
 * base parser.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A room message (21) whose fields no built code reads yet: it is routed by its tag alone.
 */
public class Tag21Parser extends BaseParser {

	public Tag21Parser(JSONObject json) {
		super(json);
	}
}
