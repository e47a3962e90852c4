/*
 * The constructor only keeps the JSON, and nothing is read until parse() copies each key into a
 * field; before that the getters return null, 0 or false. clear() drops the JSON, after which
 * parse() returns at once and the fields keep their last values.
 */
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
    public int linkType;
    private long senderId;
    private String senderName;
    private long userId;
    private boolean mystery;
    /** The flag the notice gives its user (a notice about a user of the room). */
    public boolean flag;
    public String iconUrl;
    public String extra;

    public RoomNoticeMsg(JSONObject json) {
        this.json = json;
    }

    public void parse() {
        if (json == null) {
            return;
        }
        // optString, optInt and optLong give "", 0 and 0 for a missing key, so an incomplete
        // notice still parses; for example, a missing title reads as an empty string.
        title = json.optString("title");
        content = json.optString("content");
        link = json.optString("link");
        linkType = json.optInt("linkType");
        senderId = json.optLong("senderId");
        senderName = json.optString("senderName");
        userId = json.optLong("userId");
        // Only 1 counts as true; 0, a missing key or any other number gives false, and the same
        // holds for flag below.
        mystery = json.optInt("isMys") == 1;
        flag = json.optInt("flag") == 1;
        iconUrl = json.optString("iconUrl");
        extra = json.optString("extra");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    /** The user the notice is about. */
    public long getUserId() {
        return userId;
    }

    public boolean isMystery() {
        return mystery;
    }

    /** Lets go of the message JSON; the fields read stay. */
    public void clear() {
        json = null;
    }
}
