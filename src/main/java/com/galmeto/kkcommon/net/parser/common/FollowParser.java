/*
 * Reads no body fields of its own: it is built with the user id and the direction, and parse reads
 * only the reply's result code. On a zero code it records the new follow state in AppConfig, so
 * that shared state changes only after success.
 */
package com.galmeto.kkcommon.net.parser.common;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.parser.BaseParser;

/**
 * Result of following a user (or of no longer following them). The id is the one the request
 * named; once the server accepts, the user counts as followed, or no longer (AppConfig.isFollowing).
 */
public class FollowParser extends BaseParser {

    private final long userId;
    private final boolean follow;

    public FollowParser(long userId) {
        // The one-argument form means following.
        this(userId, true);
    }

    /** The result of following the user (follow) or of no longer following them. */
    public FollowParser(long userId, boolean follow) {
        this.userId = userId;
        this.follow = follow;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public long parse(String jsonStr) {
        long code = parseTagCode(jsonStr);
        if (code == 0) {
            AppConfig.getInstance().setFollowing(userId, follow);
        }
        return code;
    }

    /** Whether this is the result of following (true) or of no longer following. */
    public boolean isFollow() {
        return follow;
    }
}
