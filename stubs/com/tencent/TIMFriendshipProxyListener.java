// Stand-in for the Tencent IM SDK (which can't be had here): told when the signed-in user's
// friends have been fetched anew (at sign-in) or dropped (at sign-out), on the main thread.
package com.tencent;

public interface TIMFriendshipProxyListener {
    void onFriendsSynced();
}
