/*
 * Collects a room status update through setters only: a status code, extra text, and a room id
 * kept as a String rather than a number.
 */
package com.galmeto.kkcommon.struct;

/**
 * A room's status update: the status code, its extra text and the room id.
 */
public class StatusInfo {

	private int status;
	private String extraInfo;
	private String roomId;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
