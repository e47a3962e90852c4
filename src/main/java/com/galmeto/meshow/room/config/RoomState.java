/*
 * One process-wide static flag, false until some code sets it.
 */
package com.galmeto.meshow.room.config;

/** The room screen's state that the room's parts share: whether it shows in landscape. */
public class RoomState {
	public static boolean isLandscape;
}
