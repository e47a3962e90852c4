/*
 * Turns a charm ranking reply into RankUser objects appended to the public charmUsers list,
 * returning the TagCode as the result. A nonzero TagCode stops before the list is read, and any
 * parse failure gives -1. The list keeps growing across parse calls, so a reused parser holds
 * entries from earlier replies.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.Logger;

public class CharmListParser extends BaseParser {
    private static final String logTag = CharmListParser.class.getSimpleName();
    private final String charmListKey = "charmList";
    private final String userIdKey = "userId";
    private final String actorLevelKey = "actorLevel";
    private final String richLevelKey = "richLevel";
    private final String charmValueKey = "charmValue";
    private final String nicknameKey = "nickname";
    private final String genderKey = "gender";
    private final String portraitKey = "portrait";

    /**
     * Public copy of the result, reset to -1 at the start of each parse so a code from a previous
     * call is never returned.
     */
    public long tagCode;

    public ArrayList<RankUser> charmUsers = new ArrayList<RankUser>();

    @Override
    public long parse(String jsonStr) {
        tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tagCodeStr = json.getString("TagCode");
                if (tagCodeStr != null) {
                    tagCode = Long.parseLong(tagCodeStr);
                }

                // Code 0 continues to the list; any other code is returned at once. Without a
                // TagCode key this check is skipped, so the list is still read but the result
                // stays -1.
                if (tagCode != 0)
                    return tagCode;
            }

            String jsonList = getString(charmListKey);
            if (!TextUtils.isEmpty(jsonList)) {
                JSONArray array = new JSONArray(jsonList);
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element throws ClassCastException, caught below, which sets -1
                    // while users added before it remain in charmUsers.
                    JSONObject data = (JSONObject) array.get(i);

                    // Each field is set only when its key is present, so absent keys leave the
                    // RankUser defaults in place.
                    RankUser user = new RankUser();
                    if (data.has(userIdKey)) {
                        user.setUserId(getLongFrom(data, userIdKey));
                    }

                    if (data.has(actorLevelKey)) {
                        user.setActorLevel(getIntFrom(data, actorLevelKey));
                    }

                    if (data.has(richLevelKey)) {
                        user.setRichLevel(getIntFrom(data, richLevelKey));
                    }

                    if (data.has(charmValueKey)) {
                        user.setCharmValue(getLongFrom(data, charmValueKey));
                    }

                    if (data.has(nicknameKey)) {
                        user.setNickName(getStringFrom(data, nicknameKey));
                    }

                    if (data.has(genderKey)) {
                        user.setGender(getIntFrom(data, genderKey));
                    }

                    if (data.has(portraitKey)) {
                        user.setPortrait(getStringFrom(data, portraitKey));
                    }
                    charmUsers.add(user);
                    Logger.info(logTag,""+charmUsers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            tagCode = -1;
        }

        return tagCode;
    }

}
