package com.galmeto.bangim.app.common;

import com.galmeto.bangim.im.util.ImLog;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM users whose profiles have been loaded, by identifier.
 */
public class ImUserCache {
    private static final String TAG = "ImUserCache";
    private static ImUserCache instance;
    private final Map<String, ImUser> users = new HashMap<>();

    public interface Callback {
        void onLoaded(ImUser user);
    }

    public static synchronized ImUserCache getInstance() {
        if (instance == null) {
            instance = new ImUserCache();
        }
        return instance;
    }

    /**
     * The cached user; else a user with an empty name at once, while the profile is asked for:
     * when it comes, the loaded user is cached and handed to the callback.
     */
    public synchronized ImUser get(String identifier, final Callback callback) {
        ImUser user = users.get(identifier);
        if (user != null) {
            return user;
        }
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identifier), new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                ImLog.error(TAG, "profile not loaded: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                for (TIMUserProfile profile : profiles) {
                    ImUser loaded = new ImUser(profile.getIdentifier(), profile.getNickName());
                    synchronized (ImUserCache.this) {
                        users.put(profile.getIdentifier(), loaded);
                    }
                    if (callback != null) {
                        callback.onLoaded(loaded);
                    }
                }
            }
        });
        return new ImUser(identifier, "");
    }
}
