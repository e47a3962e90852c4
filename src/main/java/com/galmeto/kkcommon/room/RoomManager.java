/*
 * Combines voice events and entry info with the send and leave-mic calls that audio managers need;
 * BaseKKRoom implements stopMic by sending a fixed message.
 */
package com.galmeto.kkcommon.room;

/**
 * The room as its audio managers see it: it sends to the room server (send), takes the user off
 * the mic (stopMic), and hears the user's voice (RoomSnsListener).
 */
public interface RoomManager extends RoomSnsListener, RoomHost {

	void send(String message);

	void stopMic();
}
