/*
 * Reads one "content" string from the message on parse. content is null when the key is absent or
 * holds JSON null.
 */
package com.galmeto.kkcommon.o.e.a;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** A notice of the room that shows as a line of the chat. */
public class at extends BaseParser {
    public String content;

    public at(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        content = readString("content");
    }
}
