/*
 * id, title, iconUrl and gameType are public for the room's views. The other fields are private
 * and only written through setters. Several setters map the game list's names onto the public
 * fields: setName writes title, setIcon writes iconUrl, and setType writes gameType. Whichever
 * source filled them, readers see one set of values.
 */
package com.galmeto.kkcommon.struct;

/**
 * A game of the game list: how it is shown and where its package is downloaded from.
 */
public class GameInfo {
    /** The game's id (0: none), its title and its icon's address, as the room's menu shows them. */
    public long id;
    public String title;
    public String iconUrl;
    /**
     * The private fields have no getter in this class. Each setter below stores its argument as
     * given.
     */
    private int recommendType;
    private int roomSource;
    /** The game's kind, as the room's game panel shows it. */
    public int gameType;
    private int onlineCount;
    private int supportVersion;
    private String downloadUrl;
    private String packageName;
    private String startName;
    private String description;

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setRoomSource(int roomSource) {
        this.roomSource = roomSource;
    }

    /**
     * Writes gameType, so the list's "type" and the panel's kind are the same value.
     */
    public void setType(int type) {
        this.gameType = type;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    /** The lowest client version that can run the game. */
    public void setSupportVersion(int supportVersion) {
        this.supportVersion = supportVersion;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** The game list's name is the title. */
    public void setName(String name) {
        // Overwrites title, so a later setName replaces any title set directly.
        this.title = name;
    }

    /** The game list's icon is the icon's address. */
    public void setIcon(String icon) {
        // Overwrites iconUrl in the same way.
        this.iconUrl = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** The activity that starts the game. */
    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
