package com.galmeto.kkcommon.room;

/**
 * What holds the room's delegate for the rank manager.
 */
public interface RoomDelegateHolder {
}
