/*
 * Holds one eagerly created instance whose public fields are read and written directly by the
 * room's panels and popups. The four receiver names are aliases of one list object. Tab, gift,
 * count and picked receiver are popup choices that reset clears together. The ranking list and the
 * panel's current receiver lie outside reset.
 */
package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.struct.RankUser;

import java.util.ArrayList;

/**
 * The room's gift state shared by its panels and the gift popup: the users a gift may go to (one
 * list, which the panels call userGifts, the popups receivers or receiverList and the user
 * managers giftUsers), the panel's current receiver, and what the popup has chosen: the tab, the
 * gift, how many, and the receiver picked from the list.
 */
public class GiftManager2 {
	private static final GiftManager2 instance = new GiftManager2();

	/** The users a gift may go to, the room's actor among them. */
	public final ArrayList<RankUser> userGifts = new ArrayList<RankUser>();
	/**
	 * This is another name for the same list object, as is receiverList, so adding or clearing
	 * through any name changes all of them.
	 */
	public final ArrayList<RankUser> receivers = userGifts;
	public final ArrayList<RankUser> receiverList = userGifts;
	/**
	 * Not final, so assigning a new list here breaks the link to userGifts and the other names.
	 */
	public ArrayList<RankUser> giftUsers = userGifts;
	/** The users of the room's gift ranking. */
	public final ArrayList<RankUser> giftRankList = new ArrayList<RankUser>();

	/** The panel's receiver: the room's actor, or the user chosen on a card. */
	public RankUser currentUser = new RankUser();
	/** The receiver picked in the popup's list; null until one is. */
	public RankUser selectedReceiver;

	/** The popup's tab, and a tab to open next (-1: none). */
	public int currentTab;
	public int targetTab = -1;
	/** The gift chosen in the popup and its place in the tab. */
	public Gift selectedGift;
	public int selectedPosition;
	/** How many of the gift a send sends. */
	public int sendNum = 1;

	public static GiftManager2 getInstance() {
		return instance;
	}

	/** Opens the tab asked for, if one is: it becomes the current tab. */
	public void applyTargetTab() {
		// For example, targetTab 2 makes currentTab 2 and targetTab -1, so a second call changes
		// nothing.
		if (targetTab != -1) {
			currentTab = targetTab;
			targetTab = -1;
		}
	}

	/** The count goes back to one. */
	public void resetSendNum() {
		sendNum = 1;
	}

	/** Forgets what the popup chose (tab, gift, count, picked receiver), as a room is left or entered. */
	public void reset() {
		// The receiver list, the ranking and currentUser are left as they are.
		currentTab = 0;
		targetTab = -1;
		selectedGift = null;
		selectedPosition = 0;
		selectedReceiver = null;
		resetSendNum();
	}
}
