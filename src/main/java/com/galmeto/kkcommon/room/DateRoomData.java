/*
 * Holds a date room's state: the entry point, fixed when the object is made, and a date-room flag
 * that starts false and can be changed later.
 */
package com.galmeto.kkcommon.room;

/**
 * The room's data as a date room keeps it: whether the room shows as a date room, and where the
 * user came into it from.
 */
public class DateRoomData implements RoomHost {
    private final String enterFrom;
    private boolean dateRoom;

    public DateRoomData(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public void setDateRoom(boolean dateRoom) {
        this.dateRoom = dateRoom;
    }

    public boolean isDateRoom() {
        return dateRoom;
    }

    @Override
    public String getEnterFrom() {
        return enterFrom;
    }
}
