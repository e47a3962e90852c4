package com.galmeto.bangim.message;

import android.text.TextUtils;

import com.tencent.TIMUserProfile;

/**
 * A friend as the friend list shows them.
 */
public class FriendProfile {
    private final TIMUserProfile profile;

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    public String getIdentifier() {
        return profile.getIdentifier();
    }

    /** The nickname, or the identifier when there is none. */
    public String getName() {
        return TextUtils.isEmpty(profile.getNickName()) ? profile.getIdentifier() : profile.getNickName();
    }
}
