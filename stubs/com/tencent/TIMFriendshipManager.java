// Stand-in for the Tencent IM SDK (which can't be had here): asks the IM service for users'
// profiles on behalf of the app's signed-in user.
package com.tencent;

import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** The profiles of those of the users that the service knows; refused while nobody is signed in. */
    public void getUsersProfile(final List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> callback) {
        final boolean signedIn = TIMManager.getInstance().getLoginUser() != null;
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    callback.onError(TIMManager.NOT_LOGGED_IN, "not logged in");
                } else {
                    callback.onSuccess(ImService.get().profiles(identifiers));
                }
            }
        });
    }
}
