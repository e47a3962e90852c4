/*
 * Holds the actor's game state and turns its changes into LoadingCallback events. setGameId starts
 * or switches a game, setGaming ends one on a change from true to false, and showMenu sends a game
 * query only while no game runs. gaming is the shared flag: setGameId sets it and setGaming can
 * clear it.
 */
package com.galmeto.meshow.push.presenter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGameManager;

/**
 * The game the actor runs in their room: its id and whether it runs; a start, change or end is
 * told to the game listener.
 */
public class PushLiveController {
    private final Fragment fragment;
    private final View rootView;
    private final boolean isActor;
    private final BaseKKRoom msgSender;
    private RoomGameManager.LoadingCallback gameListener;
    private long gameId;
    private boolean gaming;

    public PushLiveController(Fragment fragment, View rootView, boolean isActor, BaseKKRoom msgSender) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.isActor = isActor;
        this.msgSender = msgSender;
    }

    public void setGameListener(RoomGameManager.LoadingCallback listener) {
        gameListener = listener;
    }

    public boolean isGaming() {
        return gaming;
    }

    /** A game id above 0 starts that game (or changes to it); 0 leaves the game to setGaming. */
    public void setGameId(long id) {
        long old = gameId;
        gameId = id;
        // The id is stored even when no event fires, so the next compare uses it. With no
        // listener, gaming isn't set either.
        if (id <= 0 || gameListener == null) {
            return;
        }
        // Example: with game 5 running, id 7 gives onGameChanged(7), and id 5 again gives nothing.
        // While no game runs, any id above 0 sets gaming and gives onGameStart.
        if (gaming && old != id) {
            gameListener.onGameChanged(id);
        } else if (!gaming) {
            gaming = true;
            gameListener.onGameStart(id);
        }
    }

    public void setGaming(boolean gaming) {
        boolean was = this.gaming;
        this.gaming = gaming;
        // Only the change from running to stopped fires onGameEnd; setGaming(true) fires nothing.
        if (was && !gaming && gameListener != null) {
            gameListener.onGameEnd();
        }
    }

    /** Closes the game menu; the game popup is the bar's (GamePopup), so none is open from here. */
    public void dismissMenu() {
        // onGameClosed fires only while no game runs.
        if (gameListener != null && !gaming) {
            gameListener.onGameClosed();
        }
    }

    /** Opens the game menu: the room is asked for its games (the answer lists them), unless one runs. */
    public void showMenu() {
        if (!gaming && msgSender != null) {
            msgSender.sendMessage(com.galmeto.kkcommon.message.MsgBuilder.gameQueryMsg());
        }
    }
}
