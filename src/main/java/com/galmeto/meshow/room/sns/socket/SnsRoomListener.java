/*
 * Reads the audio room's mic messages before the base listener does: handle turns each recognised
 * tag into calls on abstract hooks that a subclass supplies. Every other tag, and the mic-mode
 * message once it has been handled, goes on to the base class's handle. roomSource is a plain
 * value set by the constructor or setRoomSource and read by getRoomSource; handle never reads it.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.message.MessageHandler;
import com.galmeto.kkcommon.sns.socket.SocketMessageListener;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The audio room's listener of the room server, over the room's own: the room's mic mode and
 * the count waiting (10010251, also handed on), a user going on a seat (10010295: userId,
 * nickname, portrait, openVoice, seat), leaving it (10010296: userId) and turning their voice on or off
 * (10010297: userId, openVoice). The rest goes to the room's listener.
 */
public abstract class SnsRoomListener extends SocketMessageListener {
	private int roomSource;

	public SnsRoomListener(SocketMessageListener delegate, int roomSource) {
		super(delegate);
		this.roomSource = roomSource;
	}

	public void setRoomSource(int roomSource) {
		this.roomSource = roomSource;
	}

	public int getRoomSource() {
		return roomSource;
	}

	@Override
	public boolean handle(int msgTag, JSONObject message) {
		switch (msgTag) {
			case 10010251:
				// Only modeNumber 2 gives true; any other value, or a missing key read as 0, gives
				// false. The mode hook runs before the count hook.
				onMicModeChanged(message.optInt("modeNumber") == 2);
				onMicCountChanged(message.optInt("count"));
				// break instead of return, so this message also reaches super.handle.
				break;
			case 10010295: {
				RankUser user = new RankUser();
				user.setUserId(message.optLong("userId"));
				user.setNickname(message.optString("nickname"));
				// The portrait defaults to null when absent and the seat defaults to -1.
				user.setPortrait(message.optString("portrait", null));
				user.seat = message.optInt("seat", -1);
				onUserOnMic(user);
				// A seated user whose message has no openVoice key is reported with voice on (1),
				// always after onUserOnMic has reported the seat.
				onUserVoiceChanged(user.getUserId(), message.optInt("openVoice", 1));
				return true;
			}
			case 10010296:
				// onlineType reads as 0 when missing.
				onUserOffMic(message.optLong("userId"), message.optInt("onlineType"));
				return true;
			case 10010297:
				onUserVoiceChanged(message.optLong("userId"), message.optInt("openVoice"));
				return true;
			default:
				break;
		}
		return super.handle(msgTag, message);
	}

	public abstract void onMicCountChanged(int count);

	public abstract void onMicModeChanged(boolean mode);

	public abstract void onMicListChanged(long duration, ArrayList<Long> speakers, ArrayList<Long> audience);

	public abstract void onMicMessage(String barrageMsg);

	public abstract void onMicTypeChanged(int type);

	public abstract void onUserOffMic(long liveId, int onlineType);

	public abstract void onMicClosed();

	public abstract void onMicFailed();

	public abstract void onMicNotice(String message);

	public abstract void onMicStateChanged(long liveId, int onlineType);

	protected abstract void onLeaveRoom();

	public abstract void onUserOnMic(RankUser rankUser);

	public abstract void onUserVoiceChanged(long uidToMute, int openVoice);
}
