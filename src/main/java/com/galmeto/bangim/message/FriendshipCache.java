/*
 * Keeps an in-memory copy of friend groups and their member profiles. The copy is rebuilt from the
 * friendship proxy when the singleton is created and whenever FriendshipEvent reports one of the
 * handled notification types. Group names stay in the order the proxy returns them, while profiles
 * are looked up by group name. getInstance is synchronized, but a reload runs on whichever thread
 * delivers the notification.
 */
package com.galmeto.bangim.message;

import com.galmeto.bangim.im.business.event.FriendshipEvent;
import com.galmeto.kkcommon.util.Logger;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FriendshipCache implements Observer {
    private final String TAG = "FriendshipInfo";
    private static FriendshipCache instance;
    private List<String> friendGroupNames = new ArrayList<>();
    private Map<String, List<FriendProfile>> friendsByGroup = new HashMap<>();

    private FriendshipCache() {
        // Registers as an observer before the first load, so any later change notification
        // rebuilds the cache.
        FriendshipEvent.getInstance().addObserver(this);
        reloadFriends();
    }

    public static synchronized FriendshipCache getInstance() {
        if (instance == null) {
            instance = new FriendshipCache();
        }
        return instance;
    }

    /**
     * 维护更新好友分组缓存
     *
     * @param o   监听端
     * @param arg 监听的通知类型
     */
    @Override
    public void update(Observable o, Object arg) {
        // Ignores updates from other observables and updates whose argument is not a
        // FriendshipEvent.Notification.
        if (!(o instanceof FriendshipEvent) || !(arg instanceof FriendshipEvent.Notification))
            return;

        FriendshipEvent.Notification notification = (FriendshipEvent.Notification) arg;
        Logger.info(TAG, "get notify type:" + notification.type);

        switch (notification.type) {
            // Codes 1, 2 and 4 to 7 trigger a full rebuild; 3 and any other code leave the cache
            // unchanged.
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
                reloadFriends();
                break;
            default:
                break;
        }
    }

    private void reloadFriends() {
        // Both collections are cleared first, so a null result from the proxy leaves the cache
        // empty rather than holding the old data.
        friendGroupNames.clear();
        friendsByGroup.clear();

        List<TIMFriendGroup> groups = TIMFriendshipProxy.getInstance().getFriendsByGroups(null);
        if (groups != null) {
            for (TIMFriendGroup group : groups) {
                friendGroupNames.add(group.getGroupName());
                List<FriendProfile> friendList = new ArrayList<>();
                List<TIMUserProfile> profileList = group.getProfiles();
                for (TIMUserProfile userProfile : profileList) {
                    FriendProfile profile = new FriendProfile(userProfile);
                    friendList.add(profile);
                }
                // A repeated group name replaces the earlier list in the map but appears twice in
                // friendGroupNames.
                friendsByGroup.put(group.getGroupName(), friendList);
            }
        }
    }

    /**
     * Clears the data and drops the singleton, so the next getInstance builds a new cache that
     * registers itself and reloads.
     */
    public void release() {
        if (instance != null) {
            friendGroupNames.clear();
            friendsByGroup.clear();
            instance = null;
        }
    }
}
