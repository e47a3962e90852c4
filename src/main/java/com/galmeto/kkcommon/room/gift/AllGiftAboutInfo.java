/*
 * Holds the catalog file's top-level object as Gson reads it. The version and the two JSON-text
 * fields can be read and replaced, and the gift entries can only be read.
 */
package com.galmeto.kkcommon.room.gift;

import java.util.ArrayList;

/**
 * The whole gift catalog as cached in gift.txt, mapped by Gson: its version, the resource url
 * prefixes/suffixes and the mark icons (both JSON text as sent by the server) and the gifts.
 */
public class AllGiftAboutInfo {
    private int giftVersion;
    private String giftListResourceURL;
    private String iconUrl;
    /**
     * This field has a getter only, because Gson fills it by reflection; it stays null when the
     * JSON has no giftList key.
     */
    private ArrayList<AllGiftInfo> giftList;

    public int getGiftVersion() {
        return giftVersion;
    }

    public void setGiftVersion(int giftVersion) {
        this.giftVersion = giftVersion;
    }

    public String getGiftListResourceURL() {
        return giftListResourceURL;
    }

    public void setGiftListResourceURL(String giftListResourceURL) {
        this.giftListResourceURL = giftListResourceURL;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public ArrayList<AllGiftInfo> getGiftList() {
        return giftList;
    }
}
