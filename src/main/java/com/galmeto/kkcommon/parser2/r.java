package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/** A user's level rose: the user and the new level. */
public class r extends BaseParser {
    public long userId;
    public int level;

    public r(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        userId = readLong("userId");
        level = readInt("level");
    }
}
