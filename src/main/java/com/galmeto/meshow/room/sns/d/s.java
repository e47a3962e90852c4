/*
 * Parses a news-feed post message: parse copies the "userId", "nickname" and "content" keys into
 * public fields of the same names.
 */
package com.galmeto.meshow.room.sns.d;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** A new post of the news (dynamic) feed: its author and text, for the red dot and a chat line. */
public class s extends BaseParser {
    public long userId;
    public String nickname;
    public String content;

    public s(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        userId = readLong("userId");
        nickname = readString("nickname");
        content = readString("content");
    }
}
