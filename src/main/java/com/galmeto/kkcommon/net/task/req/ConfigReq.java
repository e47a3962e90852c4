/*
 * Chooses the parser by key: only chatQuickReview gets a QuickReviewParser, and every other key
 * gets FriendRoomRequest's parser; the URL is FriendRoomRequest's.
 */
package com.galmeto.kkcommon.net.task.req;

import com.galmeto.kkcommon.net.http.parser.QuickReviewParser;
import com.galmeto.kkcommon.net.task.request.FriendRoomRequest;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.task.Callback2;

/**
 * A setting named by its key, as FriendRoomRequest asks it; the setting chatQuickReview (the room
 * chat's quick replies) is read by QuickReviewParser.
 */
public class ConfigReq extends FriendRoomRequest {
	private final String key;

	public ConfigReq(String key, Callback2<BaseParser> callback) {
		super(key, callback);
		// Keeps its own copy of the key, because FriendRoomRequest's field is private.
		this.key = key;
	}

	@Override
	public BaseParser createResult() {
		// The comparison starts from the literal, so a null key falls to super without an
		// exception.
		return "chatQuickReview".equals(key) ? new QuickReviewParser() : super.createResult();
	}
}
