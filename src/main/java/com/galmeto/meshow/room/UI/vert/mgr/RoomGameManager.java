/*
 * Declares the callbacks a game manager uses to tell the room that a game started, changed, ended
 * or closed.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

/** The room's game: what its manager tells the room. */
public interface RoomGameManager {

    interface LoadingCallback {
        void onGameEnd();

        void onGameClosed();

        void onGameStart(long gameId);

        void onGameChanged(long gameId);
    }
}
