/*
 * Holds one shared reference to the open push room. a records a room, and c clears it only while
 * that same room is still held, so an older room closing late cannot clear a newer one.
 */
package com.galmeto.kkpush.room;

/** The push room that is open now (one at a time): set when it is created, cleared when it goes. */
public class e {
    private static final e INSTANCE = new e();
    private BaseKKPushRoom room;

    public static e b() {
        return INSTANCE;
    }

    /** The open push room, or null. */
    public BaseKKPushRoom a() {
        return room;
    }

    void a(BaseKKPushRoom room) {
        this.room = room;
    }

    void c(BaseKKPushRoom room) {
        if (this.room == room) {
            this.room = null;
        }
    }
}
