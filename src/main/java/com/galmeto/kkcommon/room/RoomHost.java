package com.galmeto.kkcommon.room;

/**
 * The room screen as its panels see it: where the user came into it from.
 */
public interface RoomHost {
	/** The entry the room was opened from (as the opening screen named it), or null. */
	String getEnterFrom();
}
