/*
 * Plain Serializable profile data for registering a third-party account.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * The profile a third-party account registers with: nickname, gender (1 man, 0 woman), avatar
 * url, and the app's user id and token of the session that registers it. Serializable because the
 * loginer holding it travels in an intent.
 */
public class RegisterInfo implements Serializable {

    /**
     * A fixed UID means the runtime does not reject a serialized form on a UID check after the
     * fields change.
     */
    private static final long serialVersionUID = 1L;

    public String nickname;
    /**
     * Starts at 1, so an instance whose gender is never set reads as a man.
     */
    public int gender = 1;
    public String avatarUrl;
    public long userId;
    public String token;

    @Override
    public String toString() {
        // avatarUrl and token are left out, so the token does not appear in this string.
        return "RegisterInfo[userId=" + userId + ", nickname=" + nickname + ", gender=" + gender + "]";
    }
}
