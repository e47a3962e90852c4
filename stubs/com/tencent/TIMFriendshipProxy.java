// Stand-in for the Tencent IM SDK (which can't be had here): the app's copy of the signed-in
// user's friend groups, fetched from the IM service at each sign-in and dropped at sign-out.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipProxy {
    private List<TIMFriendGroup> groups;
    private TIMFriendshipProxyListener listener;

    TIMFriendshipProxy() {
    }

    /** The app's client's friends. */
    public static TIMFriendshipProxy getInstance() {
        return TIMManager.getInstance().friendship;
    }

    public synchronized void setListener(TIMFriendshipProxyListener listener) {
        this.listener = listener;
    }

    /** The groups of those names (all when names is null); null while no user is signed in. */
    public synchronized List<TIMFriendGroup> getFriendsByGroups(List<String> names) {
        if (groups == null) {
            return null;
        }
        List<TIMFriendGroup> found = new ArrayList<>();
        for (TIMFriendGroup group : groups) {
            if (names == null || names.contains(group.getGroupName())) {
                found.add(group);
            }
        }
        return found;
    }

    /** The user's groups as the service has them now (null: no user), then tells the listener. */
    void sync(List<TIMFriendGroup> groups) {
        TIMFriendshipProxyListener told;
        synchronized (this) {
            this.groups = groups;
            told = listener;
        }
        if (told != null) {
            told.onFriendsSynced();
        }
    }
}
