/*
 * Only passes the JSON on to BaseParser; it adds no fields and no parse of its own.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A room message of no tag of its own whose fields no built code reads yet: it is routed by its tag alone.
 */
public class ExtraMessageParser extends BaseParser {

	public ExtraMessageParser(JSONObject json) {
		super(json);
	}
}
