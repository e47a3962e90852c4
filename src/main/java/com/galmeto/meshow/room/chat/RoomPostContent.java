/*
 * A plain holder for one announcement piece, filled through setters. Only the content has a
 * getter, so type, color and the mobile link are written but never read in this class.
 */
package com.galmeto.meshow.room.chat;

/**
 * One piece of a room announcement: its text, type, color and the link it opens on mobile.
 */
public class RoomPostContent {
    private String content;
    private int type;
    private String color;
    private String mobileUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }
}
