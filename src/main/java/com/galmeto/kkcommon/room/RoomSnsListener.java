/*
 * Two voice callbacks that come in order: setSnsInfo stores the info and onSnsReady sends it;
 * BaseKKRoom sends nothing if no info was set.
 */
package com.galmeto.kkcommon.room;

/**
 * The room as the audio room's voice sees it: told the voice info of the user (setSnsInfo), and
 * told when the user's voice channel is joined (onSnsReady), which the room then announces.
 */
public interface RoomSnsListener {

	void setSnsInfo(String snsInfo);

	void onSnsReady();
}
