/*
 * On TagCode 0 stores whatever sits under reportResult, of any JSON type, without converting it. A
 * missing key leaves null, other codes return unread, and a throw gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the result of a report ("reportResult", as it came).
 */
public class ReportResultParser extends BaseParser {

	public Object reportResult;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			reportResult = json.opt("reportResult");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; the values read stay readable. */
	public void release() {
		json = null;
	}
}
