/*
 * Parses a room-notice message: parse reads the "notice" key into a private field, and a() returns
 * it unchanged.
 */
package com.galmeto.meshow.room.sns.d;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** The room's notice changed: the new notice (a). */
public class ae extends BaseParser {
    private String notice;

    public ae(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        notice = readString("notice");
    }

    public String a() {
        return notice;
    }
}
