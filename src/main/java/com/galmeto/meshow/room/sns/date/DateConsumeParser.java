/*
 * Reads a consumption message (index, userId, totalConsume, roomId) into private fields through
 * BaseParser's getString and getLong, holding a private lock so concurrent parse calls on one
 * instance do not interleave.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public class DateConsumeParser extends BaseParser {
	
	private String index;
	private long userId;
	private String totalConsume;
	private long roomId;
	
	//json key
	private final String indexKey = "index";
	private final String userIdKey = "userId";
	private final String totalConsumeKey = "totalConsume";
	private final String roomIdKey = "roomId";
	
	private Object lock = new Object();
	
	public DateConsumeParser(JSONObject jo) {
		super(jo);
	}

	public void parse() {
		synchronized (lock) {
			try {
				index = getString(indexKey);
				userId = getLong(userIdKey);
				totalConsume = getString(totalConsumeKey);
				roomId = getLong(roomIdKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
