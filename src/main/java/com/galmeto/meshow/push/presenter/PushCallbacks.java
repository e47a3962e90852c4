/*
 * Groups the callback interfaces through which the push room's panels reach the room. Each call is
 * a plain notification with no return value, and nothing here decides when it is made.
 */
package com.galmeto.meshow.push.presenter;

/**
 * What the push room's panels tell the room: the chat's actor name tapped, the bottom bar's mic
 * list, the mic seats' panel, and the refresh.
 */
public interface PushCallbacks {

    /** The chat panel: the actor's name in the notice was tapped. */
    interface Callback {
        void onNameClick();
    }

    /** The bottom bar: its buttons and the mic list. */
    interface ShowCallback {
        void onOpen();

        void onClose();

        void onShowMicList();

        void onHideMicList();

        void onReset();
    }

    /** The mic seats: their panel shows, hides, opens out or folds. */
    interface HideCallback {
        void onShowPanel();

        void onHidePanel();

        void onExpand();

        void onCollapse();
    }

    /** The room's refresh. */
    interface d {
        void a();
    }
}
