package com.galmeto.kkcommon.net.parser.common;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.parser.BaseParser;

/**
 * Result of following a user. The id is the one the request named; once the server accepts, the
 * user counts as followed (AppConfig.isFollowing).
 */
public class FollowParser extends BaseParser {

    private final long userId;

    public FollowParser(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public long parse(String jsonStr) {
        long code = parseTagCode(jsonStr);
        if (code == 0) {
            AppConfig.getInstance().setFollowing(userId, true);
        }
        return code;
    }
}
