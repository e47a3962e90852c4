/*
 * Declares what a portrait date room gives its parts on top of kkcommon's room context. That
 * covers the room's ids, its data and sending objects, the user's mic manager, the actor, the
 * video's top offset, and the date room's listener and panel. Two actions sit beside these:
 * forgetting the current date and opening a user's profile. Only methods are declared; how each
 * result is reached is left to the class that implements it.
 */
package com.galmeto.meshow.room.UI.vert;

import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.RoomHost;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCallbacks;
import com.galmeto.meshow.room.UI.vert.mgr.date.DatePanel;
import com.galmeto.meshow.room.onmic.OnMicManager;

/**
 * The portrait room as its date room's parts see it: the room (kkcommon's RoomContext), its data
 * and sender, the user's mic, the actor, where the video sits, and the date room's listener.
 */
public interface RoomContext extends com.galmeto.kkcommon.room.RoomContext {

	/**
	 * The id the other getters describe; the owner, actor id and data all refer to this same room.
	 */
	long getRoomId();

	int getRoomSource();

	/** The room's data (a DateRoomData in a date room). */
	RoomHost getRoomData();

	/** What sends the room's messages (a RoomSender). */
	RankFetcher getRoomSender();

	/** The user's own mic in the room. */
	OnMicManager getMicManager();

	/** The room's owner (its actor) as the room server described the room; null before. */
	RoomInfo getRoomOwner();

	long getActorId();

	/** Whether the user is the room's actor. */
	boolean isActor();

	/** How far from the top the room's video (and the date area under it) starts. */
	int getVideoTopMargin();

	/** The date room's listener (its controller, its results). */
	RoomCallbacks.DateRoomListener getRoomListener();

	/** The date room's panel (its seats). */
	DatePanel getDateRoom();

	/** The current date (its sponsor) is forgotten. */
	void clearDateState();

	/** A user's profile over the room. */
	void openProfile(long userId);
}
