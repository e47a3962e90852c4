package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.struct.RankUser;

import java.util.ArrayList;

/**
 * The room's gift state shared by its panels: the users a gift may go to (giftUsers), kept while
 * the user is in rooms.
 */
public class GiftManager2 {
	private static final GiftManager2 instance = new GiftManager2();

	/** The users a gift may go to; null until the first is added. */
	public ArrayList<RankUser> giftUsers;

	public static GiftManager2 getInstance() {
		return instance;
	}
}
