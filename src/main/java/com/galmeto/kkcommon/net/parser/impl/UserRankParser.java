/*
 * Checks the result code, then parses the body again to build one ladder entry, returning -1 when
 * that second parse fails. The portrait becomes a full url by joining the top-level pathPrefix in
 * front of it.
 */
package com.galmeto.kkcommon.net.parser.impl;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.PkRankUser;
import com.galmeto.kkcommon.struct.RankMatchInfo;

import org.json.JSONObject;

/**
 * A user's place on the PK ladder: TagCode, pathPrefix, and the user (userId, nickname, gender,
 * portrait, ranking, integral, gameDan, matchCount); rankInfo is null unless the TagCode is 0.
 */
public class UserRankParser extends BaseParser {
    public RankMatchInfo rankInfo;

    @Override
    public long parse(String jsonStr) {
        long result = parseTagCode(jsonStr);
        if (result == 0) {
            try {
                json = new JSONObject(jsonStr);
            } catch (org.json.JSONException e) {
                return -1;
            }
            PkRankUser user = new PkRankUser();
            user.userId = json.optLong("userId");
            user.nickname = json.optString("nickname");
            user.gender = json.optInt("gender");
            String portrait = json.optString("portrait");
            // An empty portrait and the literal text "null" both leave portraitUrl unset.
            // Otherwise pathPrefix "p/" and portrait "u.png" give "p/u.png".
            if (!portrait.isEmpty() && !"null".equals(portrait)) {
                user.portraitUrl = json.optString("pathPrefix") + portrait;
            }
            user.ranking = json.optInt("ranking");
            user.integral = json.optInt("integral");
            user.gameDan = json.optInt("gameDan");
            user.matchCount = json.optInt("matchCount");
            // Assigned last; on a nonzero code rankInfo keeps whatever value it had.
            rankInfo = user;
        }
        return result;
    }
}
