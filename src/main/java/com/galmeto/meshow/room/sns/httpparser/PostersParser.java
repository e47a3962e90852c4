/*
 * Reads TagCode itself instead of calling parseTagCode. On 0 it builds one PosterInfo per
 * posterList entry. A reply without TagCode, or with unreadable JSON, gives -1 through the catch,
 * and a non-zero code returns with posters untouched.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.struct.PosterInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the user's posters: the "posterList" array of {posterId, url, state, reason, tag}.
 */
public class PostersParser extends BaseParser {

    public ArrayList<PosterInfo> posters = new ArrayList<PosterInfo>();

    @Override
    public long parse(String jsonStr) {
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            tagCode = Long.parseLong(json.getString("TagCode"));
            if (tagCode == 0) {
                JSONArray list = json.optJSONArray("posterList");
                for (int i = 0; list != null && i < list.length(); i++) {
                    // getJSONObject throws for an entry that is not an object, so one such entry
                    // ends the loop and the call returns -1, with the earlier posters already
                    // added.
                    JSONObject item = list.getJSONObject(i);
                    PosterInfo poster = new PosterInfo();
                    poster.posterId = item.optLong("posterId");
                    poster.url = item.optString("url");
                    poster.state = item.optInt("state");
                    poster.reason = item.optString("reason");
                    // Missing keys give 0 or an empty string through the opt calls, so a partial
                    // entry still becomes a poster.
                    poster.tag = item.optInt("tag");
                    posters.add(poster);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            tagCode = -1;
        }
        return tagCode;
    }
}
