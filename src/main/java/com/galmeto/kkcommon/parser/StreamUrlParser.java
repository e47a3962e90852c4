/*
 * Parses the pull-stream reply into the stream URL, the URL's path without its query, a redirect
 * flag and a CDN type. The stream type is fixed at construction and never changed by parse. The
 * code travels through the inherited setCode and getCode.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get Pull Stream url.<br />
 * 解析数据是否需要跳转才播放.<br />
 */
public class StreamUrlParser extends BaseParser {

    /**
     get 拉流地址返回结果.<br />
     */
    public boolean redirect = true;

    /**
     get 拉流地址返回结果.<br />
     */
    public String liveStream;

    public String streamPath;

    /**
     * 流类型
     */
    public int streamType;

    public int cdnType;

    public StreamUrlParser(int streamType){
        this.streamType = streamType;
    }

    @Override
    public long parse(String jsonStr) {
        try {
            // Empty input skips everything and returns the code already stored.
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String tagCode = jsonObject.optString("TagCode", null);
                if (!TextUtils.isEmpty(tagCode)) {
                    try {
                        // Stored only when the text is a number; otherwise the earlier code is
                        // kept and returned.
                        setCode(Long.parseLong(tagCode));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // A missing cdnType becomes 1, and a missing redirect counts as true; only the
                // value 1 makes redirect true.
                cdnType = jsonObject.optInt("cdnType", 1);
                this.redirect = jsonObject.optInt("redirect", 1) == 1;
                liveStream = jsonObject.optString("liveStream", null);
                if(!TextUtils.isEmpty(liveStream)) {
                    // Keeps everything before the first "?"; for example, "a/b.flv?t=1" gives
                    // "a/b.flv".
                    streamPath = liveStream.split("\\?")[0];
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getCode();
    }

    public String getLiveStream() {
        return liveStream;
    }
}
