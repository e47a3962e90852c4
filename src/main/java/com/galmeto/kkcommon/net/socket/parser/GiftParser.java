/*
 * Builds the sender and the receiver from keys that share a prefix, then reads the gift fields,
 * when parse runs. Name and suffix are never null afterwards, so chat text can be joined without
 * checks.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/**
 * A gift given in the room (10010208 from the room server), as the chat shows it: who gave
 * (sUserId, sNickname, sPortrait, sRichLevel) to whom (dUserId, dNickname), which gift (giftId,
 * giftName), how many (giftCount), in how many groups (groupCount) and the text after it (suffix).
 */
public class GiftParser extends BaseParser {
	private RankUser sender;
	private RankUser receiver;
	private int giftId;
	private String giftName;
	private int giftCount;
	private int groupCount;
	private String suffix;

	public GiftParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		sender = user("s");
		receiver = user("d");
		giftId = readInt("giftId");
		giftName = readString("giftName");
		giftCount = readInt("giftCount");
		groupCount = readInt("groupCount");
		suffix = readString("suffix");
		// A missing giftName or suffix becomes an empty string here.
		if (giftName == null) {
			giftName = "";
		}
		if (suffix == null) {
			suffix = "";
		}
	}

	/** The user whose keys start with the prefix (s: the sender, d: the receiver); null without an id. */
	private RankUser user(String prefix) {
		// With prefix "s" the keys read are sUserId, sNickname, sPortrait and sRichLevel; with "d"
		// they are the same keys starting with d.
		long id = readLong(prefix + "UserId");
		// A negative id means no user, so the getter returns null; id 0 still yields a user.
		if (id < 0) {
			return null;
		}
		RankUser user = new RankUser();
		user.setUserId(id);
		user.setNickname(readString(prefix + "Nickname"));
		user.setPortrait(readString(prefix + "Portrait"));
		// A negative rich level is clamped to 0.
		user.setRichLevel(Math.max(readInt(prefix + "RichLevel"), 0));
		return user;
	}

	public RankUser getSender() {
		return sender;
	}

	public RankUser getReceiver() {
		return receiver;
	}

	public int getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public String getSuffix() {
		return suffix;
	}
}
