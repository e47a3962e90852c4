/*
 * Parses a guard ranking reply into GuardUser objects appended to rankUsers, each paired with a
 * GuardInfo built from fields on the same rank entry. TagCode is returned when present; a missing
 * TagCode or any exception gives -1, while users added before a failure stay. reset clears the
 * list and drops the held JSON.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.GuardUser;

/**
 * 护航排名列表的解析器
 */
public class UserGuardRankParser extends BaseParser {

    /**
     * Grows with every parse; callers reusing the parser must call reset first.
     */
    public ArrayList<GuardUser> rankUsers = new ArrayList<GuardUser>();

    @Override
    public long parse(String jsonStr) {
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCodeStr = json.getString("TagCode");
                if (tagCodeStr != null) {
                    tagCode = Long.parseLong(tagCodeStr);
                }
                if (tagCode == 0) {
                    // list
                    if(json.has("rankList")) {
                        // getJSONArray throws if rankList is not an array, turning the result into
                        // -1.
                        JSONArray rankList = json.getJSONArray("rankList");
                        int rankLen = rankList.length();
                        for (int j = 0; j < rankLen; j++) {
                            // A non-object entry throws ClassCastException and ends the parse with
                            // -1.
                            JSONObject tmpRankObject = (JSONObject) rankList.get(j);
                            if (tmpRankObject != null) {
                                // Identity fields come from userId, nickName, portrait and gender
                                // on the entry itself.
                                GuardUser rankUser = new GuardUser();
                                // userId
                                rankUser.setUserId(getLongFrom(tmpRankObject, "userId"));
                                // nickName
                                rankUser.setNickName(getStringFrom(tmpRankObject, "nickName"));
                                // portrait
                                rankUser.setPortrait(getStringFrom(tmpRankObject, "portrait"));
                                // gender
                                rankUser.setGender(getIntFrom(tmpRankObject, "gender"));

                                // Unlike the user guard list reply, the guard fields here sit flat
                                // on the rank entry rather than in a nested guardInfo object; only
                                // the icon and car URL fields are nested.
                                GuardInfo guardInfo = new GuardInfo();
                                // 消费数
                                guardInfo.setConsumeCount((long) getIntFrom(tmpRankObject, "consumeCount"));

                                //guardId
                                guardInfo.setGuardId(getIntFrom(tmpRankObject, "guardId"));
                                //guardName
                                guardInfo.setGuardName(getStringFrom(tmpRankObject, "guardName"));
                                //guardLevel
                                guardInfo.setGuardLevel(getIntFrom(tmpRankObject, "guardLevel"));
                                // 黄金守护
                                guardInfo.setGoldGuardLevel(getIntFrom(tmpRankObject, "goldGuardLevel"));
                                // Gold guard name and level are set even when the entry has no
                                // gold icon.
                                guardInfo.setGoldGuardName(getStringFrom(tmpRankObject, "goldGuardName"));
                                // 黄金守护icon
                                if (tmpRankObject.has("goldGuardIcon")) {
                                    // Each icon field is JSON text re-parsed into an object whose
                                    // phone URL is the only part kept.
                                    JSONObject guardGoldIconJson = new JSONObject(tmpRankObject.getString("goldGuardIcon"));
                                    guardInfo.setGoldGuardIcon(getStringFrom(guardGoldIconJson, "phone"));
                                }
                                //guardIcon
                                if (tmpRankObject.has("guardIcon")) {
                                    JSONObject guardIconJson = new JSONObject(tmpRankObject.getString("guardIcon"));
                                    guardInfo.setGuardIcon(getStringFrom(guardIconJson, "phone"));
                                }
                                //guardCarId
                                guardInfo.setGuardCarId(getIntFrom(tmpRankObject, "guardCarId"));
                                //guardCarUrl
                                if (tmpRankObject.has("guardCarUrl")) {
                                    // guardCarUrl is handled the same way, keeping only the phone
                                    // URL.
                                    JSONObject guardCarUrlJson = new JSONObject(tmpRankObject.getString("guardCarUrl"));
                                    guardInfo.setGuardCarPhoneUrl(getStringFrom(guardCarUrlJson, "phone"));
                                }
                                //guardExpireTime
                                guardInfo.setGuardExpireTime(getLongFrom(tmpRankObject, "guardExpireTime"));
                                //guardYearIcon
                                if (tmpRankObject.has("guardYearIcon")) {
                                    // A year icon is set only when guardYearIcon exists; otherwise
                                    // the GuardInfo keeps its default.
                                    JSONObject guardYearIconJson = new JSONObject(tmpRankObject.getString("guardYearIcon"));
                                    guardInfo.setGuardYearIcon(getStringFrom(guardYearIconJson, "phone"));
                                }
                                // Every rank entry gets a GuardInfo, even when none of the guard
                                // keys are present.
                                rankUser.setGuardInfo(guardInfo);
                                rankUsers.add(rankUser);
                            }
                        }
                    }
                }
            } else {
                tagCode = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tagCode = -1;
        }
        return tagCode;
    }

    /**
     * Empties rankUsers and releases the parsed JSON so the next parse starts fresh.
     */
    public void reset() {
        if(rankUsers != null){
            rankUsers.clear();
        }

        json = null;
    }
}
