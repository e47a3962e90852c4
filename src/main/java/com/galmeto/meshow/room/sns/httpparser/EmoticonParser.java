/*
 * Reads an emoticon list reply into Emoticon objects collected in emoticons, which getEmoticons
 * also returns. Only TagCode 0 reads the list; the TagCode value is returned, or -1 when it is
 * missing or the outer parse fails. Entries are appended, so repeated calls add to the same list.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.struct.Emoticon;

public class EmoticonParser extends BaseParser {
    private final String logTag = EmoticonParser.class.getSimpleName();
    public ArrayList<Emoticon> emoticons = new ArrayList<Emoticon>();

    public List<Emoticon> getEmoticons() {
        return emoticons;
    }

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
                    // List
                    String jsonList = getString("emoticonList");
                    // An empty or missing list only logs, and code 0 is still returned.
                    if (!TextUtils.isEmpty(jsonList)) {
                        // This inner catch keeps a bad entry from changing the result: the loop
                        // stops at the failing element, emoticons already added stay, and the
                        // method still returns 0.
                        try {
                            JSONArray array = new JSONArray(jsonList);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = (JSONObject) array.get(i);
                                Emoticon emoticon = new Emoticon();
                                emoticon.desc = data.optString("desc");
                                emoticon.keyword = data.optString("keyword");
                                // optLong gives 0 when startTime or endTime is absent.
                                emoticon.startTime = data.optLong("startTime");
                                emoticon.endTime = data.optLong("endTime");
                                // The URL field holds a JSON array of image strings, read as text
                                // and re-parsed; when it is empty, urls is left unset on that
                                // emoticon.
                                String emoticonUrl = data.optString("emoticonURL");
                                if (!TextUtils.isEmpty(emoticonUrl)) {
                                    List<String> list = new ArrayList<>();
                                    JSONArray image = new JSONArray(emoticonUrl);
                                    for (int j = 0; j < image.length(); j++) {
                                        String url = image.getString(j);
                                        list.add(url);
                                    }
                                    emoticon.urls = list;
                                }
                                // Added even when it has no URLs.
                                emoticons.add(emoticon);
                            }
                        } catch (Exception e) {
                            Logger.debug(logTag, "get flutter failed");
                            e.printStackTrace();
                        }
                    } else {
                        Logger.debug(logTag, "flutter List null");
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
}
