/*
 * Returns just the response's TagCode via parseTagCode; clear nulls json.
 */
package com.galmeto.kkcommon.parser;

public class TagCodeParser extends BaseParser {

	@Override
	public long parse(String jsonStr) {
		return parseTagCode(jsonStr);
	}

	public void clear() {
		json = null;
	}

}
