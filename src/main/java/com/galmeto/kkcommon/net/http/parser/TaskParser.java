/*
 * parse stores the reply, returns -1 when it has no TagCode, and fills summary and money only on
 * code 0. reset clears all three before the next reply.
 */
package com.galmeto.kkcommon.net.http.parser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads a daily-task reply (task list, task money, completion, status): the summary of the
 * user's tasks, and the money a task paid out when the reply carries one.
 */
public class TaskParser extends BaseParser {

	/** The user's task summary; state is the task state the settings keep. */
	public static class Summary {
		public int state;
	}

	public Summary summary = new Summary();
	public long money;

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			// Checked before getString, which would throw for a missing key; either way the result
			// is -1.
			if (!json.has("TagCode")) {
				return -1;
			}
			tagCode = Long.parseLong(json.getString("TagCode"));
			if (tagCode == 0) {
				summary.state = getInt("taskState");
				money = getLong("money");
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	/** Drops the reply; a summary already handed out stays as it is. */
	public void reset() {
		json = null;
		summary = new Summary();
		money = 0;
	}
}
