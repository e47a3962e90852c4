package com.galmeto.bangim.app.im;

import com.galmeto.kkcommon.util.Logger;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * The user's session with the IM service: one per process. Logging out ends it, so no messages
 * are taken for the old user.
 */
public class ImManager {
    private static final String TAG = "ImManager";

    private static ImManager instance;

    private boolean loggedIn;

    private ImManager() {
    }

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /** Signs the IM in as the user (its identifier is the user id); a user signed in already stays. */
    public synchronized void login(long userId) {
        String identifier = String.valueOf(userId);
        if (identifier.equals(TIMManager.getInstance().getLoginUser())) {
            return;
        }
        TIMManager.getInstance().login(identifier, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.error(TAG, "IM login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                synchronized (ImManager.this) {
                    loggedIn = true;
                }
                ImChatManager.getInstance().refresh();
            }
        });
    }

    public synchronized void logout() {
        loggedIn = false;
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                ImChatManager.getInstance().refresh();
            }
        });
    }

    /** Ends the session, so that the IM started again signs in anew. */
    public void reset() {
        logout();
    }
}
