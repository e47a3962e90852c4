package com.galmeto.bangim.im.business.event;

import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMFriendshipProxyListener;

import java.util.Observable;

/**
 * The friendship notices of the IM: observers get a Notification whose type tells what changed.
 */
public class FriendshipEvent extends Observable implements TIMFriendshipProxyListener {
    /** The signed-in user's friends were fetched anew (at sign-in) or dropped (at sign-out). */
    public static final int FRIENDS_SYNCED = 7;

    private static FriendshipEvent instance;

    public static class Notification {
        public final int type;

        Notification(int type) {
            this.type = type;
        }
    }

    private FriendshipEvent() {
    }

    public static synchronized FriendshipEvent getInstance() {
        if (instance == null) {
            instance = new FriendshipEvent();
        }
        return instance;
    }

    /** Listens to the SDK's friend list from now on. */
    public void init() {
        TIMFriendshipProxy.getInstance().setListener(this);
    }

    @Override
    public void onFriendsSynced() {
        setChanged();
        notifyObservers(new Notification(FRIENDS_SYNCED));
    }
}
