/*
 * Plain holder for one voice-channel member; isOwner and isOnMic are separate flags.
 */
package com.galmeto.kkcommon.struct;

/** A member of the audio room's voice channel: the owner (actor) or another user, on the mic or not. */
public class RoomMember {
	public long userId;
	public String nickname;
	public boolean isOwner;
	public boolean isOnMic;
}
