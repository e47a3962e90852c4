/*
 * Parses the home-page plate list into HomeItem objects returned by getPlates(). When TagCode is
 * 0, a fresh list is created. Each plateList entry gets its title, an id that also serves as its
 * type, a position and a prefixed icon path. The list is replaced on each successful parse, so
 * getPlates() is null until then.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.struct.HomeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlateListParser extends BaseParser {
    private static final String logTag = PlateListParser.class
            .getSimpleName();

    private List<HomeItem> plates;

    public List<HomeItem> getPlates() {
        return plates;
    }

    @Override
    public long parse(String jsonStr) {
        Logger.log(logTag, "jsonStr->" + jsonStr);
        long TagCode = -1;
        JSONArray jArr;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode"))
            {
                String TagCodeStr = json.getString("TagCode");
                if (TagCodeStr != null)
                    TagCode = Long.parseLong(TagCodeStr);
                else
                    TagCode = -1;
                // A non-zero code returns before the list is replaced, so getPlates() keeps the
                // previous result.
                if (TagCode != 0)
                {
                    return TagCode;
                }

                // The list is created before plateList is read, so a reply with no plates still
                // gives an empty, non-null list.
                plates = new ArrayList<HomeItem>();
                String pathPrefix = getString("pathPrefix");
                String plateListStr = getString("plateList");
                if (plateListStr != null) {
                    jArr = new JSONArray(plateListStr);
                    if (jArr == null || jArr.length() <= 0) {
                        // An empty array returns 0 with that empty list.
                        return TagCode;
                    }

                    int size = jArr.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject plateJson = jArr.getJSONObject(i);
                        if (plateJson == null) {
                            continue;
                        }
                        HomeItem item = new HomeItem();

                        // 板块名字
                        if (plateJson.has("titleName")) {
                            item.title = plateJson.getString("titleName");
                        }
                        // 板块id
                        if (plateJson.has("titleId")) {
                            // The same titleId value is stored as both id and type.
                            item.id = item.type = plateJson.getInt("titleId");
                        }
                        // 板块位置
                        item.order = plateJson.optInt("position", 100);
                        if (plateJson.has("icon")) {
                            // The icon path is appended to pathPrefix with no separator added.
                            item.icon = pathPrefix + plateJson.getString("icon");
                        }
                        plates.add(item);

                    }
                }
            }
        } catch (Exception e) {
            // Any exception reports -1, while plates keeps the entries added before it.
            TagCode = -1;
            e.printStackTrace();
        }

        return TagCode;
    }
}
