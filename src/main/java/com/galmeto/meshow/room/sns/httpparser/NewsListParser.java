/*
 * Fills two lists from one reply: newsList goes into latestNews and hotNewsList into hotNews. Each
 * item is built with NewsDetailParser.parseNews, using the pathPrefix shared by the whole reply.
 * The lists are final and the getters return them live, so items added by a later parse appear in
 * a list a caller already holds.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理 新鲜事列表 数据接口: the latest items ("newsList") and the hot ones ("hotNewsList").
 */
public class NewsListParser extends BaseParser {

    private final List<ServerConfig> latestNews = new ArrayList<ServerConfig>();
    private final List<ServerConfig> hotNews = new ArrayList<ServerConfig>();

    public List<ServerConfig> getLatestNews() {
        return latestNews;
    }

    public List<ServerConfig> getHotNews() {
        return hotNews;
    }

    @Override
    public long parse(String jsonStr) {
        long tagCode = parseTagCode(jsonStr);
        if (tagCode != 0) {
            return tagCode;
        }
        try {
            json = new JSONObject(jsonStr);
            String pathPrefix = json.optString("pathPrefix");
            read(json.optJSONArray("newsList"), pathPrefix, latestNews);
            read(json.optJSONArray("hotNewsList"), pathPrefix, hotNews);
        } catch (Exception e) {
            e.printStackTrace();
            // As in the detail reader, a throw becomes 103, and items added before the throw stay
            // in the lists.
            tagCode = 103;
        }
        return tagCode;
    }

    private static void read(JSONArray array, String pathPrefix, List<ServerConfig> out) {
        // A missing array adds nothing, so one list can be empty while the other is filled.
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (jo != null) {
                out.add(NewsDetailParser.parseNews(jo, pathPrefix));
            }
        }
    }
}
