/*
 * parse reads an int "type" and a string "content", giving -1 or null when either is absent.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/** A word of the room's game: its type and text. */
public class bg extends BaseParser {
    public int type;
    public String content;

    public bg(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        type = readInt("type");
        content = readString("content");
    }
}
