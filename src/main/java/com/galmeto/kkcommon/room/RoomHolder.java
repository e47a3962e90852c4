/*
 * Adds the RankFetcher that a manager sends its own requests through to the delegate holder.
 */
package com.galmeto.kkcommon.room;

/**
 * What holds the room for a manager that asks the room server itself: the room's delegate, and
 * what sends the room's messages (its data source).
 */
public interface RoomHolder extends RoomDelegateHolder {
    RankFetcher getRoomData();
}
