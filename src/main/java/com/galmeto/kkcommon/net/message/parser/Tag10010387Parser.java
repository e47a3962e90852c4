/*
 * Keeps the Context it is built with in a final protected field for subclasses; all parsing is
 * left to BaseParser.
 */
package com.galmeto.kkcommon.net.message.parser;

import android.content.Context;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A room message (10010387) whose fields no built code reads yet: it is routed by its tag alone.
 */
public class Tag10010387Parser extends BaseParser {
	protected final Context context;

	public Tag10010387Parser(JSONObject json, Context context) {
		super(json);
		this.context = context;
	}
}
