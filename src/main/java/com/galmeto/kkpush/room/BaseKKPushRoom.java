package com.galmeto.kkpush.room;

/** The actor's push room, as its preview controllers see it. */
public abstract class BaseKKPushRoom {

    /** What the room tells its preview controller: the games and the PK it runs. */
    public interface RoomListener {
        boolean hasDanceGame();

        boolean isDanceGameMode();

        boolean isPKMode();

        boolean isDancePKMode();
    }
}
