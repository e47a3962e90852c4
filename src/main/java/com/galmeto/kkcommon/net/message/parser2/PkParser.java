/*
 * Wraps one PK message's JSON object and offers one getter per tag, each building a fresh result
 * object from the keys that tag carries. The caller picks the getter by the tag constants. No
 * getter checks the tag, so calling the wrong one yields an object of zeros, empty strings and
 * nulls. Nothing is cached: every call reads the JSON again and returns a new object.
 */
package com.galmeto.kkcommon.net.message.parser2;

import com.galmeto.kkcommon.net.socket.message.PkScoreInfo;
import com.galmeto.kkcommon.net.socket.message.PkUserGiftInfo;
import com.galmeto.kkcommon.struct.ComboInfo;
import com.galmeto.kkcommon.struct.ComboItem;
import com.galmeto.kkcommon.struct.PkGiftRecord;
import com.galmeto.kkcommon.struct.PkRankChange;
import com.galmeto.kkcommon.struct.PkRankUser;
import com.galmeto.kkcommon.struct.PropsItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room server's message: a PK's start or course, as the room hands it on. The tags: the PK's
 * state (PK_INFO: pkId, inPk, leftTime, totalTime, punishTime, punishLeftTime, urlPrefix,
 * firstPlayer and secondPlayer, each userId, nickname, portrait, score, rankDan, giftId), a side's
 * score (SCORE: pkId, userId, score), a gift to a side (GIFT: pkId, userId, record with the giver's
 * userId, nickname and amount), the fight's end (PUNISH_START: pkId), the loser's punishment
 * (PUNISHMENT: the loser's userId, the winner's name toName, msg), the actors on the ladder after it (RANK_LIST: pathPrefix,
 * rankList), their dans and points won (RANK_DAN: firstUserId, firstRankDan, firstScore, and the
 * same of second) and the PK's end (END: pkId). The tags are not known from the code.
 */
public class PkParser {
    public static final int PK_INFO = 10010501;
    public static final int SCORE = 10010502;
    public static final int PUNISH_START = 10010503;
    public static final int END = 10010504;
    public static final int GIFT = 10010507;
    public static final int PUNISHMENT = 10010508;
    public static final int RANK_LIST = 10010509;
    public static final int RANK_DAN = 10010510;

    /**
     * Must not be null, because every getter reads it without a check.
     */
    private final JSONObject json;

    public PkParser(JSONObject json) {
        this.json = json;
    }

    public long getPkId() {
        return json.optLong("pkId");
    }

    public long getUserId() {
        return json.optLong("userId");
    }

    public String getToName() {
        return json.optString("toName");
    }

    public String getMsg() {
        return json.optString("msg");
    }

    /**
     * Builds the PK_INFO state, and both players are always set even when their objects are
     * absent.
     */
    public ComboInfo getPkInfo() {
        ComboInfo info = new ComboInfo();
        info.pkId = getPkId();
        // Only exactly 1 means in a PK: inPk 0, 2 or a missing key all give false.
        info.inPk = json.optInt("inPk") == 1;
        info.leftTime = json.optLong("leftTime");
        info.totalTime = json.optLong("totalTime");
        info.punishTime = json.optLong("punishTime");
        info.punishLeftTime = json.optLong("punishLeftTime");
        info.urlPrefix = json.optString("urlPrefix");
        info.firstPlayer = player(json.optJSONObject("firstPlayer"));
        info.secondPlayer = player(json.optJSONObject("secondPlayer"));
        return info;
    }

    /**
     * Never returns null: with no object an empty ComboItem comes back, so callers can read both
     * sides without a check.
     */
    private static ComboItem player(JSONObject o) {
        ComboItem player = new ComboItem();
        if (o != null) {
            player.userId = o.optLong("userId");
            player.nickname = o.optString("nickname");
            // Unlike nickname, which falls back to an empty string, a missing portrait leaves
            // avatar null.
            player.avatar = o.optString("portrait", null);
            player.score = o.optLong("score");
            player.rankDan = o.optInt("rankDan");
            player.giftId = o.optInt("giftId");
        }
        return player;
    }

    public PkScoreInfo getScore() {
        PkScoreInfo score = new PkScoreInfo();
        score.pkId = getPkId();
        score.userId = getUserId();
        score.score = json.optLong("score");
        return score;
    }

    /**
     * record stays null when the message has no record object, so callers must check it before
     * reading the giver.
     */
    public PkUserGiftInfo getUserGift() {
        PkUserGiftInfo info = new PkUserGiftInfo();
        info.pkId = getPkId();
        info.userId = getUserId();
        JSONObject o = json.optJSONObject("record");
        if (o != null) {
            info.record = new PkGiftRecord();
            info.record.userId = o.optLong("userId");
            info.record.nickname = o.optString("nickname");
            info.record.amount = o.optLong("amount");
        }
        return info;
    }

    /**
     * Builds the RANK_LIST ladder. An absent rankList gives an empty list, never null, and entries
     * that are not objects are skipped, so the list may be shorter than the array.
     */
    public ArrayList<PropsItem> getRankList() {
        ArrayList<PropsItem> users = new ArrayList<PropsItem>();
        JSONArray list = json.optJSONArray("rankList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o == null) {
                continue;
            }
            PkRankUser user = new PkRankUser();
            user.userId = o.optLong("userId");
            user.nickname = o.optString("nickname");
            user.gender = o.optInt("gender");
            String portrait = o.optString("portrait");
            if (!portrait.isEmpty()) {
                // The prefix comes from the message's top level, not from the entry: pathPrefix
                // "p/" and portrait "a.png" give "p/a.png". An empty portrait leaves portraitUrl
                // unset.
                user.portraitUrl = json.optString("pathPrefix") + portrait;
            }
            user.ranking = o.optInt("ranking");
            user.integral = o.optInt("integral");
            user.gameDan = o.optInt("gameDan");
            user.matchCount = o.optInt("matchCount");
            users.add(user);
        }
        return users;
    }

    /**
     * Both sides' RANK_DAN values come from flat keys, and any missing key reads as 0.
     */
    public PkRankChange getRankChange() {
        PkRankChange change = new PkRankChange();
        change.firstUserId = json.optLong("firstUserId");
        change.firstRankDan = json.optInt("firstRankDan");
        change.firstScore = json.optInt("firstScore");
        change.secondUserId = json.optLong("secondUserId");
        change.secondRankDan = json.optInt("secondRankDan");
        change.secondScore = json.optInt("secondScore");
        return change;
    }
}
