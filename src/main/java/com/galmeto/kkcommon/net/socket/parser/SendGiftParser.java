/*
 * Reads a room gift message into RoomGiftParser's fields plus a flow id, and can present the gift
 * as a RankUser so code that lists users can list gifts too.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/**
 * A gift sent in the room (10010208) as the game room's combos read it: RoomGiftParser's fields,
 * the gift as a user entry (getGift: its id as the id, its name as the name) and the send's flow
 * (flowId: a send from the store house carries one; -1 when the message has none).
 */
public class SendGiftParser extends RoomGiftParser {
	public long flowId;

	public SendGiftParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		super.parse();
		// Read after super.parse(), so the inherited gift fields are already filled.
		flowId = readLong("flowId");
	}

	public RankUser getGift() {
		return new RankUser(getGiftId(), getGiftName());
	}
}
