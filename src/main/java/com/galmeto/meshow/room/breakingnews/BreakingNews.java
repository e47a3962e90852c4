/*
 * Wraps a JSON object: parse copies its "content" string into the field that a() returns, so a()
 * gives null until parse has run.
 */
package com.galmeto.meshow.room.breakingnews;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** A piece of breaking news of the platform, shown in the room's top line: its text (a). */
public class BreakingNews extends BaseParser {
    private String content;

    public BreakingNews(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        content = readString("content");
    }

    public String a() {
        return content;
    }
}
