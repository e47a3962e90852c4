/*
 * Reads a room broadcast from JSON through the BaseParser getters into a sender, a receiver, a
 * content string and an interval. parse must run before the getters, which return null or 0 until
 * then.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.BadgeLevelParser;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

public class RoomBroadcastParser extends BaseParser {
	private RankUser srcUser;
	private RankUser destUser;
	private String content;
	private int interval;
	
	public RoomBroadcastParser(JSONObject jParam) {
		super(jParam);
	}
	
	public void parse(){
		srcUser = new RankUser();
		destUser = new RankUser();
		// The sender gets only an id, a nickname and the admin flag, and no badge level.
		srcUser.setUserId(getInt("sUserId"));
		srcUser.setNickname(getString("sNickname"));
		srcUser.setRoomAdmin(getInt("sIsRoomAdmin"));
		
		// The badge level is read only from dBLevel, set only on the receiver, and skipped when it
		// is empty.
		String bLevelStr = getString("dBLevel");
        if(!TextUtils.isEmpty(bLevelStr)) {
            BadgeLevelParser bLevelParser = new BadgeLevelParser();
            bLevelParser.parse(bLevelStr);
            destUser.setBadgeLevel(bLevelParser.getBadgeLevel());
        }
        
		destUser.setUserId(getInt("dUserId"));
		destUser.setNickname(getString("dNickname"));
		content = getString("content");
		interval = getInt("interval");
	}
	
	public RankUser getSrcUser() {
		return srcUser;
	}

	public RankUser getDestUser() {
		return destUser;
	}

	public String getContent() {
		return content;
	}

	public int getInterval() {
		return interval;
	}
}
