// Stand-in for the Tencent IM SDK (which can't be had here): one named group of the user's
// friends, with their profiles.
package com.tencent;

import java.util.List;

public class TIMFriendGroup {
    private final String groupName;
    private final List<TIMUserProfile> profiles;

    TIMFriendGroup(String groupName, List<TIMUserProfile> profiles) {
        this.groupName = groupName;
        this.profiles = profiles;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<TIMUserProfile> getProfiles() {
        return profiles;
    }
}
