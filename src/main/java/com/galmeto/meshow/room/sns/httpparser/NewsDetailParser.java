/*
 * Turns one news item of the reply into a ServerConfig. parse reads TagCode, then builds news from
 * the "news" object with parseNews, and leaves news null when that object is absent. parseNews is
 * static and is also called by the list reader for every item, so a change to it changes both
 * readers. Every path goes through url, which empties missing paths, keeps full urls and joins
 * relative ones to pathPrefix.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.MediaResource;
import com.galmeto.kkcommon.struct.ServerConfig;
import com.galmeto.meshow.room.util.RoomNavigator;

import org.json.JSONObject;

/**
 * 处理 获取新鲜事详情 数据接口: the item is in "news", its image paths relative to "pathPrefix".
 */
public class NewsDetailParser extends BaseParser {

    public ServerConfig news;

    @Override
    public long parse(String jsonStr) {
        long tagCode = parseTagCode(jsonStr);
        if (tagCode != 0) {
            return tagCode;
        }
        try {
            json = new JSONObject(jsonStr);
            JSONObject jo = json.optJSONObject("news");
            if (jo != null) {
                news = parseNews(jo, json.optString("pathPrefix"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A throw here is reported as 103 instead of -1, and news may still be null or hold an
            // older item.
            tagCode = 103;
        }
        return tagCode;
    }

    /** One news item; paths that are not urls are joined to pathPrefix. */
    public static ServerConfig parseNews(JSONObject jo, String pathPrefix) {
        ServerConfig news = new ServerConfig();
        news.newsId = jo.optLong("newsId");
        // dynamicId mirrors newsId.
        news.dynamicId = news.newsId;
        news.type = jo.optInt("type");
        news.mediaType = jo.optInt("mediaType");
        // newsType falls back to mediaType when its key is absent; e.g. mediaType 3 with no
        // newsType gives newsType 3.
        news.newsType = jo.optInt("newsType", news.mediaType);
        news.content = jo.optString("content");
        news.publishTime = jo.optLong("publishedTime");
        news.topicId = jo.optLong("topicId");
        news.topicName = jo.optString("topic");
        news.userId = jo.optLong("userId");
        news.nickname = jo.optString("nickname");
        news.avatarUrl = url(pathPrefix, jo.optString("portrait_path"));
        // gender defaults to -1 rather than 0, so a missing gender can be told apart from a sent
        // 0.
        news.gender = jo.optInt("gender", -1);
        news.roomSource = jo.optInt("roomSource");
        news.commentCount = jo.optInt("commentCount");
        news.zanCount = jo.optInt("praiseNum");
        // The praise count and state are copied under the like names too, and zanned and liked are
        // true only when isPraise is 1.
        news.likeCount = news.zanCount;
        news.zanState = jo.optInt("isPraise");
        news.zanned = news.zanState == 1;
        news.liked = news.zanned;
        JSONObject media = jo.optJSONObject("mediaSource");
        if (media != null) {
            MediaResource info = new MediaResource();
            info.videoUrl = url(pathPrefix, media.optString("mediaUrl"));
            info.imageUrl = url(pathPrefix, media.optString("imageUrl"));
            info.width = media.optInt("width");
            info.height = media.optInt("height");
            info.videoDuration = media.optInt("mediaDur");
            // Only mediaType 3 marks the resource as a video; the media object itself carries no
            // type.
            info.isVideo = news.mediaType == 3;
            news.mediaInfo = info;
        }
        return news;
    }

    private static String url(String pathPrefix, String path) {
        // The literal text "null" is treated like a missing path, since optString can give that
        // text for a JSON null.
        if (path == null || path.length() == 0 || "null".equals(path)) {
            return "";
        }
        // Paths starting with http, and any path when pathPrefix is empty, come back unchanged;
        // e.g. prefix P and path a.jpg go to joinUrl(P, "a.jpg").
        if (path.startsWith("http") || pathPrefix == null || pathPrefix.length() == 0) {
            return path;
        }
        return RoomNavigator.joinUrl(pathPrefix, path);
    }
}
