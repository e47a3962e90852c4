/*
 * parse copies the "content" and "link" strings. Each stays null when the message lacks it or
 * holds JSON null.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/** A notice of the room's activity: its text and link. */
public class aw extends BaseParser {
    public String content;
    public String link;

    public aw(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        content = readString("content");
        link = readString("link");
    }
}
