/*
 * Reads the result code first, and only on zero parses the body again for the balance; a missing
 * money key reads as 0.
 */
package com.galmeto.kkcommon.net.parser.common;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the user's money ("money") into info on success; info stays null otherwise.
 */
public class MoneyParser extends BaseParser {

	public Info info;

	public static class Info {
		public long money;
	}

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode == 0) {
			try {
				info = new Info();
				info.money = new JSONObject(jsonStr).optLong("money");
			} catch (Exception e) {
				e.printStackTrace();
				// A body that fails to parse drops the half-built Info, so callers never get a
				// zero balance from a broken reply.
				info = null;
			}
		}
		return tagCode;
	}
}
