/*
 * Adapts a BaseKKPushRoom to PushRoomEventReceiver by forwarding every query unchanged to the room
 * given at construction. Answers therefore always show the room's current state rather than a
 * snapshot taken here.
 */
package com.galmeto.kkpush.room.b;

import android.content.Context;

import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.kkpush.room.PushRoomEventReceiver;

/** The push room's event receiver: the room's context, as the push room gives it. */
public class a_2 implements PushRoomEventReceiver {
    /**
     * Set once and read by every method; if it is null, getRoom returns null and every other call
     * throws NullPointerException.
     */
    private final BaseKKPushRoom room;

    public a_2(BaseKKPushRoom room) {
        this.room = room;
    }

    @Override
    public BaseKKPushRoom getRoom() {
        return room;
    }

    @Override
    public Context getContext() {
        return room.getContext();
    }

    @Override
    public String getString(int resId) {
        return room.getString(resId);
    }

    @Override
    public long getRoomOwnerId() {
        return room.getRoomOwnerId();
    }

    @Override
    public int getRoomMode() {
        return room.getRoomMode();
    }

    @Override
    public int getRoomFlags(int roomMode) {
        return room.getRoomFlags(roomMode);
    }

    @Override
    public boolean isOwner() {
        return room.isOwner();
    }
}
