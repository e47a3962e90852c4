package com.galmeto.kkcommon.message;

import org.json.JSONObject;

/**
 * A notice shown in the room (title, content and the link it opens), read from its message JSON
 * by parse().
 */
public class RoomNoticeMsg {
    private JSONObject json;

    private String title;
    private String content;
    private String link;
    private int linkType;

    public RoomNoticeMsg(JSONObject json) {
        this.json = json;
    }

    public void parse() {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        content = json.optString("content");
        link = json.optString("link");
        linkType = json.optInt("linkType");
    }

    /** Lets go of the message JSON; the fields read stay. */
    public void clear() {
        json = null;
    }
}
