package com.galmeto.kkpush.room;

import com.galmeto.kkcommon.room.RoomContext;

/** What the push room's events are told through: the room as the room's parts see it. */
public interface PushRoomEventReceiver extends RoomContext {
    /** The push room the events are for. */
    BaseKKPushRoom getRoom();
}
